/*
 * A callback that receives the error ending a connection attempt or session.
 */
package remote;

public interface ErrorHandler {
    void onError(Throwable error);
}
