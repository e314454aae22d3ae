package app.shuffle;

import org.virock.virtualshufflev2.SpotifyHandler;

import app.billing.TokenPollTask;
import ui.Observers;

/**
 * Shows a message from the service, on the main thread (TokenPollTask 2).
 */
public final class ToastTask implements Runnable {
    public final SpotifyHandler service;
    public final String message;

    public ToastTask(SpotifyHandler service, String message) {
        this.service = service;
        this.message = message;
    }

    @Override
    public void run() {
        Observers.runOnMainThread(new TokenPollTask(this, message, 2));
    }
}
