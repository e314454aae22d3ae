// Stand-in (stubs/) for Play Billing's purchase: its parsed JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject parsedJson;

    public Purchase(String json) throws JSONException {
        this.parsedJson = new JSONObject(json);
    }
}
