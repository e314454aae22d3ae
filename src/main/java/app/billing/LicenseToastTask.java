/*
 * Reports the outcome of a license check on the UI thread. Mode 0 dismisses the billing dialog,
 * shows Valid License and runs the owner's callback. Any other value only shows Invalid License
 * and leaves the dialog open. The task's context must be the BillingPurchaseTask that started the
 * check.
 */
package app.billing;

import android.widget.Toast;

import state.AppState;

public final class LicenseToastTask implements Runnable {
    public final int taskType;
    public final TokenPollTask task;

    @Override
    public final void run() {
        switch (taskType) {
            default:
                Toast.makeText(((BillingPurchaseTask) task.context).owner.activity, "Invalid License", Toast.LENGTH_LONG).show();
                return;
            case 0:
                AppState.billingDialog.dismiss();
                Toast.makeText(((BillingPurchaseTask) task.context).owner.activity, "Valid License", Toast.LENGTH_LONG).show();
                ((BillingPurchaseTask) task.context).owner.callback.run();
                return;
        }
    }

    public LicenseToastTask(TokenPollTask task, int taskType) {
        this.taskType = taskType;
        this.task = task;
    }
}
