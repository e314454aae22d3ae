/*
 * Wraps a failed connection to Spotify as a SendException with a fixed message, keeping the
 * underlying exception as its cause.
 */
package spotify.errors;

import messaging.SendException;

public final class SpotifyConnectionException extends SendException {
    public SpotifyConnectionException(Exception cause) {
        super("Unable to connect to Spotify service", cause);
    }
}
