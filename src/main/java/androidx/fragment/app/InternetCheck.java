package androidx.fragment.app;

import android.app.Activity;

import app.billing.Action;
import app.billing.DialogTask;
import common.Response;
import q.RequestFactory;
import state.AppState;

/**
 * The internet check: blocks touches and shows "Working" while the backend is asked, then runs the action
 * (DialogTask 2) or offers a retry (DialogTask 3).
 */
public final class InternetCheck implements Runnable {
    public final Activity activity;
    public final Action action;

    public InternetCheck(Activity activity, Action action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new DialogTask(this, 0));
        activity.runOnUiThread(new DialogTask(this, 1));
        Response response = RequestFactory.get(AppState.baseUrl).build().execute();
        activity.runOnUiThread(new DialogTask(this, response.httpResponse != null ? 2 : 3));
    }
}
