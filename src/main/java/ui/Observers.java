/*
 * Small UI helpers: posting to the main thread, plain-text message formatting, the two app dialogs
 * and a log line for subscriptions.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.text.MessageFormat;
import java.util.Arrays;

import app.adapters.IncomingMessage;
import app.billing.Action;
import app.billing.ButtonClickListener;
import app.billing.DismissListener;
import app.wamp.Logger;
import app.wamp.Subscription;

public abstract class Observers {
    public static void runOnMainThread(Runnable task) {
        // A new Handler is made for each call, and the task runs later on the main looper, even
        // when this is called from the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * MessageFormat with each argument as plain text, so numbers carry no grouping (1234, not 1,234).
     */
    public static String format(String pattern, Object... args) {
        // Each argument goes through String.valueOf first, so format("{0} tracks", 1234) gives
        // "1234 tracks", not "1,234 tracks".
        return MessageFormat.format(pattern, Arrays.stream(args).map(String::valueOf).toArray());
    }

    /**
     * A message with an OK button; closing it runs onDismiss.
     */
    public static void showMessageDialog(Activity activity, String title, String message, IncomingMessage onDismiss) {
        // The dialog can't be cancelled, so only OK closes it; the dismiss listener then runs
        // onDismiss.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(android.R.string.ok, null).create();
        dialog.setOnDismissListener(new DismissListener(onDismiss, 0));
        dialog.show();
    }

    public static AlertDialog showBillingDialog(Activity activity, String title, View view, int style,
                                                String positiveText, Action positive, String negativeText, Action negative) {
        // The dialog is shown before it is returned and can't be cancelled; each button's Action
        // is wrapped in a ButtonClickListener.
        return new AlertDialog.Builder(activity, style).setTitle(title).setView(view).setCancelable(false)
                .setPositiveButton(positiveText, new ButtonClickListener(positive, 2))
                .setNegativeButton(negativeText, new ButtonClickListener(negative, 1)).show();
    }

    public static void onSubscription(Subscription subscription) {
        // A null subscription logs "nothing known" instead of throwing.
        Logger.info("Subscribed to %s", subscription == null ? "nothing known" : subscription.type.getSimpleName());
    }
}
