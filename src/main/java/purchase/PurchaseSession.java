package purchase;

import android.app.Activity;

import app.billing.Action;
import app.core.Logger;

/**
 * What the trial-over dialog buys or licenses with; callback runs once a licence is valid.
 */
public final class PurchaseSession {
    public final Activity activity;
    public final Logger billingClient;
    public final String productId;
    public final Action callback;

    public PurchaseSession(Activity activity, Logger billingClient, String productId, Action callback) {
        this.activity = activity;
        this.billingClient = billingClient;
        this.productId = productId;
        this.callback = callback;
    }
}
