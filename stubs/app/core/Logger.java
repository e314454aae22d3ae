// Stand-in (stubs/) for the Play Billing client: there is no store here, so nothing is ever paid
// for; only a test adds a purchase (purchases).
package app.core;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.store.SetupListener;
import app.store.SetupResult;
import common.ProductQuery;
import products.Product;
import remote.MessageResponse;

public final class Logger {
    public static final List<Purchase> purchases = new ArrayList<>();

    public final Context context;
    public final List<Product> launched = new ArrayList<>();
    private boolean ready;

    public Logger(Context context) {
        this.context = context;
    }

    public void startConnection(SetupListener listener) {
        ready = true;
        listener.onSetupFinished(new SetupResult(0));
    }

    /** The store connection is closed (as when its service disconnects): not ready until restarted. */
    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public List<Purchase> queryPurchases() {
        return new ArrayList<>(purchases);
    }

    public void queryProductDetails(ProductQuery query, MessageResponse listener) {
        listener.onProductDetailsResponse(new SetupResult(0), query.products);
    }

    /** The flow is shown and left unpaid: result 1, the user cancelled. */
    public SetupResult launchBillingFlow(Activity activity, Product product) {
        launched.add(product);
        return new SetupResult(1);
    }
}
