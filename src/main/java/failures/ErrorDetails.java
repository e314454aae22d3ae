package failures;

/**
 * An error reply from the Spotify app: its error name and its details as JSON text.
 */
public final class ErrorDetails extends Exception {
    public final String details;
    public final String error;

    public ErrorDetails(String details, String error) {
        super(error + ": " + details);
        this.details = details;
        this.error = error;
    }
}
