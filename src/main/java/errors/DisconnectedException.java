/*
 * A SendException with a fixed not-connected message.
 */
package errors;

import messaging.SendException;

public final class DisconnectedException extends SendException {
    public DisconnectedException() {
        super("Not connected to the Spotify app", null);
    }
}
