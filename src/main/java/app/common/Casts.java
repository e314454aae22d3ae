/*
 * Throws NullPointerException with the message "value" when given null.
 */
package app.common;

import java.util.Objects;

public abstract class Casts {
    public static void verify(Object value) {
        Objects.requireNonNull(value, "value");
    }
}
