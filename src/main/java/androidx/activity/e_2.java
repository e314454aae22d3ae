package androidx.activity;

import app.billing.PurchaseVerifier;
import app.billing.TokenPollTask;
import app.shuffle.SpotifyConnectionCallbacks;
import app.shuffle.TrackInjector;

/**
 * A runnable by case: 20 checks the billing client's purchases, 21 reconnects to the Spotify app.
 */
public final class e_2 implements Runnable {
    public final int a;
    public final Object b;

    public e_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (a == 20) {
            PurchaseVerifier verifier = (PurchaseVerifier) b;
            verifier.verifyPurchases(verifier.billing.queryPurchases());
        } else {
            new Thread(new TrackInjector(((SpotifyConnectionCallbacks) ((TokenPollTask) b).context).service, 1)).start();
        }
    }
}
