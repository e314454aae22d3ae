/*
 * A checked exception for a failed send, with an optional message and cause.
 */
package messaging;

public class SendException extends Exception {
    public SendException() {
    }

    public SendException(String message, Throwable cause) {
        super(message, cause);
    }

    public SendException(Throwable cause) {
        super(cause);
    }
}
