package app.billing;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.fragment.app.t0_2;

import org.virock.virtualshufflev2.R;

import app.adapters.IncomingMessage;
import logging.Logger;
import state.AppState;
import ui.Observers;

public final class DialogTask implements Runnable {
    public final int taskType;
    public final t0_2 host;

    @Override
    public final void run() {
        int type = this.taskType;
        t0_2 host = this.host;
        // Flag 16 blocks touches on the window while work is running.
        switch (type) {
            default:
                ((Activity) host.p).getWindow().clearFlags(16);
                AppState.progressDialog.dismiss();
                ((Action) host.r).run();
                return;
            case 0:
                ((Activity) host.p).getWindow().setFlags(16, 16);
                return;
            case 1:
                Activity activity = (Activity) host.p;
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
                ((Activity) host.p).getWindow().clearFlags(16);
                IncomingMessage incomingMessage = new IncomingMessage(3, this);
                Activity hostActivity = (Activity) host.p;
                Observers.showMessageDialog(hostActivity, hostActivity.getResources().getString(R.string.Could_not_access_the_internet), "", incomingMessage);
                return;
            case 2:
                ((Activity) host.p).getWindow().clearFlags(16);
                AppState.progressDialog.dismiss();
                ((Action) host.r).run();
                return;
        }
    }

    public DialogTask(t0_2 host, int taskType) {
        this.taskType = taskType;
        this.host = host;
    }
}
