/*
 * An unchecked wrapper for a decoding failure; RemoteConnection catches and logs it.
 */
package serialization;

public final class SerializationException extends RuntimeException {
    public SerializationException(Throwable cause) {
        super(cause);
    }
}
