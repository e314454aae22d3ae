/*
 * Default handlers that write to Android's log under the tag AppRemote: a log sink for debug, info
 * and error lines, and a listener for acknowledgements that match no subscription.
 */
package handlers;

import android.util.Log;

import app.wamp.LogSink;
import app.wamp.MissingSubscriptionListener;
import serialization.SerializationException;

public abstract class DefaultHandlers {
    public static final String TAG = "AppRemote";

    public static final LogSink logSink = new LogSink() {
        @Override
        public void logDebug() {
            // The debug call takes no arguments, so it logs the same word each time.
            Log.d(TAG, "debug");
        }

        @Override
        public void logInfo(String message, Object... objects) {
            // String.format uses %-style placeholders; ("%d events", 2) logs "2 events".
            Log.i(TAG, String.format(message, objects));
        }

        @Override
        public void logError(SerializationException e, String message, Object... objects) {
            Log.e(TAG, String.format(message, objects), e);
        }

        @Override
        public void flush() {
            // android.util.Log writes each line at once: nothing is held back
        }
    };

    public static final MissingSubscriptionListener missingSubscriptionListener =
            () -> Log.w(TAG, "A subscription was acknowledged that has no record");
}
