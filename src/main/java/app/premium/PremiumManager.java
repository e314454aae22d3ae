/*
 * Stores purchases and decides whether a premium-only action may run: premium users always pass,
 * others pass during a seven-day trial counted from the first check.
 */
package app.premium;

import android.app.Activity;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import app.billing.Action;
import app.billing.FlagTask;
import app.core.Logger;
import callbacks.CallbackPair;
import state.AppState;

public abstract class PremiumManager {
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    public static final long TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000;
    public static volatile boolean isPremium;

    public static void savePurchase(Purchase purchase) {
        AppState.editor.putString("PURCHASE", purchase.parsedJson.toString());
        AppState.editor.apply();
    }

    /**
     * Premium, or within the trial that starts at the first check: callback; else failureCallback.
     */
    public static void checkPremium(Activity activity, Action callback, Logger billing, String productId, Action failureCallback) {
        SharedPreferences preferences = activity.getSharedPreferences("PREFS", 0);
        long now = System.currentTimeMillis();
        if (!preferences.contains("FIRST_START")) {
            preferences.edit().putLong("FIRST_START", now).apply();
        }
        // On the very first check the stored start equals now, so the elapsed time is 0 and the
        // trial passes; isPremium skips the clock entirely.
        boolean allowed = isPremium || now - preferences.getLong("FIRST_START", now) < TRIAL_MILLIS;
        activity.runOnUiThread(new FlagTask(new CallbackPair(callback, failureCallback), allowed ? 0 : 1));
    }
}
