package androidx.fragment.app;

import android.app.Activity;

import app.billing.DialogTask;
import common.Response;
import q.RequestFactory;
import state.AppState;

/**
 * The internet check: blocks touches and shows "Working" while the backend is asked, then runs r
 * (DialogTask 2) or offers a retry (DialogTask 3).
 */
public final class t0_2 implements Runnable {
    public final Object p;
    public final Object r;

    public t0_2(Object p, Object r) {
        this.p = p;
        this.r = r;
    }

    @Override
    public void run() {
        Activity activity = (Activity) p;
        activity.runOnUiThread(new DialogTask(this, 0));
        activity.runOnUiThread(new DialogTask(this, 1));
        Response response = RequestFactory.get(AppState.baseUrl).build().execute();
        activity.runOnUiThread(new DialogTask(this, response.httpResponse != null ? 2 : 3));
    }
}
