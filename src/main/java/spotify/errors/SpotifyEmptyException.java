package spotify.errors;

import e4.SendException;

public final class SpotifyEmptyException extends SendException {
    /**
     * Carries no message or cause; the type itself is the signal.
     */
    public SpotifyEmptyException() {
    }
}
