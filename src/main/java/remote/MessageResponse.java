package remote;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

import app.core.Logger;
import app.store.SetupResult;
import products.Product;

/**
 * A pair: a decoded message (its JSON array and the Gson), a value with the Gson that converts it,
 * or the product-details listener (billing client, activity) that launches the billing flow.
 */
public final class MessageResponse {
    public final Object first;
    public final Object second;

    public MessageResponse(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object convert(Class type) {
        return ((Gson) first).fromJson((JsonElement) second, type);
    }

    public void onProductDetailsResponse(SetupResult result, List<Product> products) {
        if (result.responseCode == 0 && !products.isEmpty()) {
            ((Logger) first).launchBillingFlow((Activity) second, products.get(0));
        }
    }
}
