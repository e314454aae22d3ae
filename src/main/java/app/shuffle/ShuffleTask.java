/*
 * Shows how the sign-in poll ended as a long toast, using the poll task's context as the Android
 * Context.
 */
package app.shuffle;

import android.widget.Toast;

import app.billing.TokenPollTask;

/**
 * Tells the user how the sign-in poll ended: 0 denied, 1 no connection, 2 service busy (503),
 * 3 timed out.
 */
public final class ShuffleTask implements Runnable {
    public static final String[] MESSAGES = {
            "Access to Spotify was denied",
            "Network error: the server could not be reached",
            "Spotify can't handle the request right now, try again later",
            "The sign-in request timed out"};

    public final TokenPollTask task;
    public final int mode;

    public ShuffleTask(TokenPollTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void run() {
        // mode indexes MESSAGES directly, so it must be 0 to 3; the cast fails unless the poll
        // task holds a Context.
        Toast.makeText((android.content.Context) task.context, MESSAGES[mode], Toast.LENGTH_LONG).show();
    }
}
