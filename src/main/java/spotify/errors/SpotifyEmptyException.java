/*
 * A SendException built with no arguments, so it supplies no message or cause of its own.
 */
package spotify.errors;

import messaging.SendException;

public final class SpotifyEmptyException extends SendException {
    public SpotifyEmptyException() {
    }
}
