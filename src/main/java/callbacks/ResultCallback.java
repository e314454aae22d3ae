package callbacks;

/**
 * Set on a pending result so that its failure reaches the error handler.
 */
public final class ResultCallback {
    public final Object errorHandler;

    public ResultCallback(Object errorHandler) {
        this.errorHandler = errorHandler;
    }
}
