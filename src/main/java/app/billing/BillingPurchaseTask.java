/*
 * Handles the two actions of the billing dialog, chosen by taskType. For 0 it saves the license
 * the user typed and starts a background license check. For any other value it asks the billing
 * client for details of the owner's single in-app product, or shows a toast if the client is not
 * ready. Both branches then inflate a fresh billing view, show the billing dialog again through
 * Observers and store both in AppState. The license check is a TokenPollTask that gets this object
 * as its context; its result task later casts it back to reach owner.activity and owner.callback.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;

import org.virock.virtualshufflev2.R;

import app.adapters.IncomingMessage;
import common.ProductQuery;
import remote.MessageResponse;
import app.core.Logger;
import network.RequestSettings;
import products.Product;
import purchase.PurchaseSession;
import query.ProductQueryBuilder;
import state.AppState;
import ui.Observers;
import util.ListUtils;

public final class BillingPurchaseTask implements Action {
    public final PurchaseSession owner;
    public final int taskType;
    public final Action listener;

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                {
                    // Must be read before the view is replaced below, because the text lives in
                    // the view the user typed into.
                    String license = ((EditText) AppState.billingView.findViewById(R.id.licenseEditText)).getText().toString();
                    SharedPreferences.Editor editor = owner.activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
                    editor.putString("LICENSE", license);
                    editor.apply();
                    // The network check runs on a new thread, and TokenPollTask mode 0 posts the
                    // outcome back to the activity's UI thread.
                    new Thread(new TokenPollTask(this, license, 0)).start();
                    Activity activity = owner.activity;
                    AppState.billingView = activity.getLayoutInflater().inflate(R.layout.activity_billing_view, null);
                    // The Buy_app label is paired with the listener this task was built with, and
                    // the Exit label with AppState.exitAction.
                    AppState.billingDialog = Observers.showBillingDialog(activity, activity.getResources().getString(R.string.Trial_period_is_over),
                            AppState.billingView, AppState.dialogStyle,
                            activity.getResources().getString(R.string.Buy_app), this.listener,
                            activity.getResources().getString(R.string.Exit), AppState.exitAction);
                    return;
                }
            default:
                {
                    boolean ready = owner.billingClient.isReady();
                    Object activityObject = owner.activity;
                    if (ready) {
                        Logger billingClient = owner.billingClient;
                        Activity activity = (Activity) activityObject;
                        String productId = owner.productId;
                        ArrayList<Product> list = new ArrayList<>();
                        Product.Builder productBuilder = new Product.Builder();
                        productBuilder.productId = productId;
                        productBuilder.productType = "inapp";
                        // Checked after the builder is filled but before any Product is built, so
                        // a null id fails with IllegalArgumentException and no query is sent.
                        if (productId == null) {
                            throw new IllegalArgumentException("Product id must be provided.");
                        }
                        list.add(new Product(productBuilder));
                        ProductQueryBuilder queryBuilder = new ProductQueryBuilder((RequestSettings) null);
                        if (list.isEmpty()) {
                            throw new IllegalArgumentException("Product list cannot be empty.");
                        }
                        // play_pass_subs products are left out of the type set. With the single
                        // inapp product here the set has size 1, so the check below passes.
                        HashSet<Object> productTypes = new HashSet<>();
                        for (Product product : list) {
                            if (!"play_pass_subs".equals(product.productType)) {
                                productTypes.add(product.productType);
                            }
                        }
                        if (productTypes.size() > 1) {
                            throw new IllegalArgumentException("All products should be of the same product type.");
                        }
                        queryBuilder.productList = ListUtils.copyOf(list);
                        // The product details reply is handed to a MessageResponse built with the
                        // same client and the activity.
                        billingClient.queryProductDetails(new ProductQuery(queryBuilder), new MessageResponse(billingClient, activity));
                    } else {
                        Context context = (Activity) activityObject;
                        Toast.makeText(context,
                                context.getResources().getString(R.string.Billing_client_is_not_yet_ready), Toast.LENGTH_LONG).show();
                    }
                    // Reached whether or not the client was ready, so this branch shows the dialog
                    // again whenever it does not throw.
                    Activity activity = (Activity) activityObject;
                    AppState.billingView = activity.getLayoutInflater().inflate(R.layout.activity_billing_view, null);
                    AppState.billingDialog = Observers.showBillingDialog(activity, activity.getResources().getString(R.string.Trial_period_is_over),
                            AppState.billingView, AppState.dialogStyle, activity.getResources().getString(R.string.Buy_app), this.listener,
                            activity.getResources().getString(R.string.Exit), AppState.exitAction);
                    return;
                }
        }
    }

    public BillingPurchaseTask(PurchaseSession owner, IncomingMessage listener, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.listener = listener;
    }
}
