package app.adapters;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import org.virock.virtualshufflev2.R;

import app.billing.Action;
import app.billing.BillingPurchaseTask;
import app.billing.DialogTask;
import purchase.PurchaseSession;
import remote.MessageResponse;
import state.AppState;

/**
 * Either a message decoded from the Spotify app (body: its JSON array and the codec's Gson), or an
 * Action built as (type, value): 3 retries a DialogTask's internet check, any other type is the
 * trial-over dialog's listener for a PurchaseSession.
 */
public final class IncomingMessage implements Action {
    public final MessageResponse body;
    public final int type;
    public final Object value;

    public IncomingMessage(MessageResponse body) {
        this.body = body;
        this.type = 0;
        this.value = null;
    }

    public IncomingMessage(int type, Object value) {
        this.body = null;
        this.type = type;
        this.value = value;
    }

    private JsonElement at(int index) {
        JsonArray array = (JsonArray) body.first;
        return index < array.size() ? array.get(index) : JsonNull.INSTANCE;
    }

    public int intAt(int index) {
        return at(index).getAsInt();
    }

    public String stringAt(int index) {
        return at(index).getAsString();
    }

    public MessageResponse objectAt(int index) {
        return new MessageResponse(body.second, at(index));
    }

    @Override
    public void run() {
        if (type == 3) {
            new Thread(((DialogTask) value).host).start();
            return;
        }
        EditText license = AppState.billingView.findViewById(R.id.licenseEditText);
        new BillingPurchaseTask((PurchaseSession) value, this, license.getText().length() > 0 ? 0 : 1).run();
    }
}
