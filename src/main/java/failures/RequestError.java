package failures;

/**
 * A failed HTTP request: errorCode is the status, or 0 when no connection was made.
 */
public final class RequestError extends Exception {
    public final int errorCode;

    public RequestError(int errorCode) {
        super("Request failed with code " + errorCode);
        this.errorCode = errorCode;
    }
}
