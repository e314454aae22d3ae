/*
 * Shows the long "could not verify premium" toast on the owning verifier's activity.
 * PurchaseVerifier posts it through runOnUiThread, so it runs on the UI thread and needs a
 * non-null activity. Modes 0, 1 and 2 come from the server-error, no-response and exception paths,
 * but every branch shows the same text.
 */
package app.billing;

import android.widget.Toast;

import org.virock.virtualshufflev2.R;

public final class ToastRunnable implements Runnable {
    public final int mode;
    public final PurchaseVerifier owner;

    public ToastRunnable(PurchaseVerifier owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.Could_not_verify_if_you_have_paid_for_premium_services), Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.Could_not_verify_if_you_have_paid_for_premium_services), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(owner.activity, owner.activity.getResources().getString(R.string.Could_not_verify_if_you_have_paid_for_premium_services), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
