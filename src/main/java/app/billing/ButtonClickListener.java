/*
 * Adapts an Action to a dialog button click: the action runs on click, and any exception it throws
 * is logged instead of escaping the dialog callback. The mode fixed at construction only selects
 * which handler name appears in the log message.
 */
package app.billing;

import android.content.DialogInterface;

import app.util.AppUtils;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Action action;

    public ButtonClickListener(Action action, int mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The dialog's which argument is ignored, and every branch runs the same action the same
        // way, so mode 0, 1 and any other value differ only in the logged text.
        switch (mode) {
            case 0:
                // A null action turns the click into a no-op.
                if (action != null) {
                    try {
                        action.run();
                    } catch (final Exception ex) {
                        AppUtils.log("Error occurred in onNeutralButtonHandler");
                        AppUtils.logException(null, ex);
                    }
                }
                break;
            case 1:
                if (action != null) {
                    try {
                        action.run();
                    } catch (final Exception ex) {
                        AppUtils.log("Error occurred in onNegativeButtonHandler");
                        AppUtils.logException(null, ex);
                    }
                }
                break;
            default:
                if (action != null) {
                    try {
                        action.run();
                    } catch (final Exception ex) {
                        AppUtils.log("Error occurred in onPositiveButtonHandler");
                        AppUtils.logException(null, ex);
                    }
                }
                break;
        }
    }
}
