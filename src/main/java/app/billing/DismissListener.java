/*
 * Runs an Action when a dialog is dismissed and logs any exception it throws instead of letting it
 * escape the dismiss callback; a null action does nothing.
 */
package app.billing;

import android.content.DialogInterface;

import app.adapters.IncomingMessage;
import app.util.AppUtils;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final Action action;
    public final int mode;

    /**
     * Takes an IncomingMessage, which this assignment requires to be an Action. Mode is stored,
     * but both branches of onDismiss behave identically and log the same message.
     */
    public DismissListener(IncomingMessage action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        switch (mode) {
            case 0:
                if (action != null) {
                    try {
                        action.run();
                    } catch (final Exception ex) {
                        AppUtils.log("Error occurred in onDismissHandler");
                        AppUtils.logException(null, ex);
                    }
                }
                break;
            default:
                if (action != null) {
                    try {
                        action.run();
                    } catch (final Exception ex) {
                        AppUtils.log("Error occurred in onDismissHandler");
                        AppUtils.logException(null, ex);
                    }
                }
                break;
        }
    }
}
