/*
 * Runs one deferred job picked by taskType, casting context to the type that job needs; a type
 * paired with the wrong context fails with ClassCastException when run.
 */
package androidx.activity;

import app.billing.PurchaseVerifier;
import app.billing.TokenPollTask;
import app.shuffle.SpotifyConnectionCallbacks;
import app.shuffle.TrackInjector;

/**
 * A task by type: 20 checks the billing client's purchases, 21 reconnects to the Spotify app.
 */
public final class ConnectionTask implements Runnable {
    public final int taskType;
    public final Object context;

    public ConnectionTask(int taskType, Object context) {
        this.taskType = taskType;
        this.context = context;
    }

    @Override
    public void run() {
        if (taskType == 20) {
            PurchaseVerifier verifier = (PurchaseVerifier) context;
            verifier.verifyPurchases(verifier.billing.queryPurchases());
        } else {
            // Any type other than 20 lands here; the injector runs on its own thread, so the
            // thread calling run is not held up.
            new Thread(new TrackInjector(((SpotifyConnectionCallbacks) ((TokenPollTask) context).context).service, 1)).start();
        }
    }
}
