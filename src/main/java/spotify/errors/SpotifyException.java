/*
 * A SendException created either bare or with a message and cause that go unchanged to
 * SendException.
 */
package spotify.errors;

import messaging.SendException;

public final class SpotifyException extends SendException {
    public SpotifyException() { }
    public SpotifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
