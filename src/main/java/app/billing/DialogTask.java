package app.billing;

import android.app.Activity;
import android.app.ProgressDialog;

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
        // Flag 16 blocks touches on the window while work is running.
        switch (taskType) {
            default:
                host.activity.getWindow().clearFlags(16);
                AppState.progressDialog.dismiss();
                host.action.run();
                return;
            case 0:
                host.activity.getWindow().setFlags(16, 16);
                return;
            case 1:
                Activity activity = host.activity;
                String workingText = activity.getResources().getString(R.string.Working);
                ProgressDialog pb = new ProgressDialog(activity);
                pb.setMessage(workingText);
                pb.setCancelable(false);
                pb.setInverseBackgroundForced(false);
                pb.show();
                AppState.progressDialog = pb;
                return;
            case 3:
                Logger.log("Removing dialog. Showing new dialog asking the user to access the internet");
                AppState.progressDialog.dismiss();
                host.activity.getWindow().clearFlags(16);
                IncomingMessage incomingMessage = new IncomingMessage(3, this);
                Activity hostActivity = host.activity;
                Observers.showMessageDialog(hostActivity, hostActivity.getResources().getString(R.string.Could_not_access_the_internet), "", incomingMessage);
                return;
            case 2:
                host.activity.getWindow().clearFlags(16);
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
