/*
 * Checks the user's first store purchase against a server and updates PremiumManager's premium
 * flag from the reply. Once store setup reports response code 0, onSetupFinished starts a thread
 * running a ConnectionTask that holds this verifier. verifyPurchases then runs the HTTP request
 * synchronously, records the verdict and hands off to PremiumManager.checkPremium with the stored
 * callbacks. When no verdict can be reached it shows a toast: through ToastRunnable on the
 * activity's UI thread when an activity exists, or directly with the context otherwise.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import app.core.Logger;
import app.premium.PremiumManager;
import app.store.SetupListener;
import app.store.SetupResult;
import app.util.AppUtils;

import com.android.billingclient.api.Purchase;

import common.Response;
import network.Request;
import network.RequestBuilder;

import java.util.List;

import org.json.JSONObject;
import org.virock.virtualshufflev2.R;

public final class PurchaseVerifier implements SetupListener {
    public final Action failureCallback;
    public final Action callback;
    public final String baseUrl;
    public final Logger billing;
    public final Activity activity;
    public final String productId;
    public final Context context;

    public PurchaseVerifier(Logger billing, Activity activity, String baseUrl,
                            Action callback, String productId, Action failureCallback,
                            Context context) {
        this.billing = billing;
        this.activity = activity;
        this.baseUrl = baseUrl;
        this.callback = callback;
        this.productId = productId;
        this.failureCallback = failureCallback;
        this.context = context;
    }

    /**
     * Fills the same fields as the other constructor, taking the parameters in a different order.
     */
    public PurchaseVerifier(String baseUrl, Activity activity, Context context,
                            Action callback, Logger billing, String productId,
                            Action failureCallback) {
        this.baseUrl = baseUrl;
        this.activity = activity;
        this.context = context;
        this.callback = callback;
        this.billing = billing;
        this.productId = productId;
        this.failureCallback = failureCallback;
    }

    @Override
    public final void onSetupFinished(SetupResult result) {
        if (result.responseCode == 0) {
            new Thread(new androidx.activity.ConnectionTask(20, this)).start();
        }
    }

    public final void verifyPurchases(final List<Purchase> purchases) {
        try {
            // An empty list clears premium at once, and the verification request below is skipped.
            if (purchases.size() == 0) {
                PremiumManager.isPremium = false;
            }
            // Only the first purchase is checked; later entries are ignored.
            final Purchase purchase = purchases.size() > 0 ? purchases.get(0) : null;
            if (purchase != null) {
                final JSONObject jsonObj = purchase.parsedJson;
                // A missing purchaseState defaults to 1, which counts as unprocessed, so the
                // request is still made.
                final boolean unprocessed = jsonObj.optInt("purchaseState", 1) != 4;
                if (unprocessed) {
                    // The token is read from "token", falling back to "purchaseToken", and is
                    // appended as a path segment: for example, baseUrl "/v" and token "abc" give
                    // "/v/abc".
                    final String token = jsonObj.optString("token", jsonObj.optString("purchaseToken"));
                    final Request request = new Request(new RequestBuilder(this.baseUrl + "/" + token));
                    request.responseType = 4;
                    final Response body = request.execute();
                    String errorMessage = null;
                    if (body.httpResponse != null) {
                        // Status 400 is the only status that saves the purchase and grants
                        // premium. Other statuses below 500 revoke premium silently, and statuses
                        // of 500 or above revoke it and warn the user.
                        if (body.httpResponse.code == 400) {
                            PremiumManager.savePurchase(purchases.get(0));
                            PremiumManager.isPremium = true;
                        } else if (body.httpResponse.code < 500) {
                            PremiumManager.isPremium = false;
                        } else {
                            PremiumManager.isPremium = false;
                            if (activity != null) {
                                activity.runOnUiThread(new ToastRunnable(this, 0));
                            } else {
                                // Without an activity, this thread is given a looper so a Toast
                                // can be created here; Looper.prepare throws if the thread already
                                // has one.
                                Looper.prepare();
                                errorMessage = context.getResources().getString(R.string.Could_not_verify_if_you_have_paid_for_premium_services);
                                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (activity != null) {
                        activity.runOnUiThread(new ToastRunnable(this, 1));
                    } else {
                        Looper.prepare();
                        errorMessage = context.getResources().getString(R.string.Could_not_verify_if_you_have_paid_for_premium_services);
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Reached on every path that does not throw, including the empty-list case and the
            // case where the purchase state skips the request.
            PremiumManager.checkPremium(activity, callback, billing, productId, failureCallback);
        } catch (Exception ex) {
            if (activity != null) {
                activity.runOnUiThread(new ToastRunnable(this, 2));
            } else {
                Looper.prepare();
                String errorMessage = context.getResources().getString(R.string.Could_not_verify_if_you_have_paid_for_premium_services);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
