/*
 * Drives a blocking progress state on the host InternetCheck's activity, chosen by taskType. Mode
 * 1 shows a non-cancelable progress dialog and stores it in AppState.progressDialog, and mode 0
 * makes the window ignore touches. Mode 3 reports that the internet could not be reached through a
 * message dialog. Mode 2 and any unlisted value end the wait and run host.action. Modes 2 and 3
 * and the default all dismiss AppState.progressDialog, so mode 1 must have run before them.
 */
package app.billing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.WindowManager;

import androidx.fragment.app.InternetCheck;

import org.virock.virtualshufflev2.R;

import app.adapters.IncomingMessage;
import logging.Logger;
import state.AppState;
import ui.Observers;

public final class DialogTask implements Runnable {
    public final int taskType;
    public final InternetCheck host;

    @Override
    public final void run() {
        // Touches on the window are blocked while work is running.
        switch (taskType) {
            // Does the same as case 2: touches are restored and the dialog is dismissed before
            // host.action runs.
            default:
                host.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                AppState.progressDialog.dismiss();
                host.action.run();
                return;
            case 0:
                host.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                return;
            case 1:
                Activity activity = host.activity;
                String workingText = activity.getResources().getString(R.string.Working);
                ProgressDialog pb = new ProgressDialog(activity);
                pb.setMessage(workingText);
                pb.setCancelable(false);
                pb.setInverseBackgroundForced(false);
                pb.show();
                // Kept in shared state so that a different DialogTask instance can dismiss it
                // later.
                AppState.progressDialog = pb;
                return;
            case 3:
                Logger.log("Removing dialog. Showing new dialog asking the user to access the internet");
                AppState.progressDialog.dismiss();
                host.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // The message dialog's callback is an IncomingMessage that holds this task.
                IncomingMessage incomingMessage = new IncomingMessage(3, this);
                Activity hostActivity = host.activity;
                Observers.showMessageDialog(hostActivity, hostActivity.getResources().getString(R.string.Could_not_access_the_internet), "", incomingMessage);
                return;
            case 2:
                host.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                AppState.progressDialog.dismiss();
                host.action.run();
                return;
        }
    }

    public DialogTask(InternetCheck host, int taskType) {
        this.taskType = taskType;
        this.host = host;
    }
}
