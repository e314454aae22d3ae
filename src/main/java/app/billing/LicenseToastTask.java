package app.billing;

import android.app.Activity;
import android.widget.Toast;

import state.AppState;

public final class LicenseToastTask implements Runnable {
    public final int taskType;
    public final TokenPollTask task;

    @Override
    public final void run() {
        int type = this.taskType;
        TokenPollTask task = this.task;
        switch (type) {
            default:
                Toast.makeText((Activity) ((BillingPurchaseTask) task.context).owner.activity, "Invalid License", 1).show();
                return;
            case 0:
                AppState.billingDialog.dismiss();
                Toast.makeText((Activity) ((BillingPurchaseTask) task.context).owner.activity, "Valid License", 1).show();
                ((Action) ((BillingPurchaseTask) task.context).owner.callback).run();
                return;
        }
    }

    public LicenseToastTask(TokenPollTask task, int taskType) {
        this.taskType = taskType;
        this.task = task;
    }
}
