/*
 * Attaches one throwable to another as suppressed, through the reflected method from
 * SuppressionMethods, and does nothing when that method was not found. It also creates
 * DefaultReporter instances.
 */
package app.errors;

import java.lang.reflect.Method;

import reporting.DefaultReporter;
import reporting.Reporter;
import runtime.Intrinsics;

public class ThrowableSuppressor {
    /**
     * Any throwable from the null checks or from the reflective call, such as
     * InvocationTargetException, escapes to the caller through rethrow.
     */
    public void addSuppressed(Throwable primaryException, Throwable secondaryException) {
        try {
            Intrinsics.checkNotNullParameter(primaryException, "cause");
            Intrinsics.checkNotNullParameter(secondaryException, "exception");
            Method method = SuppressionMethods.addSuppressedMethod;
            if (method != null) {
                method.invoke(primaryException, secondaryException);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a new DefaultReporter on each call.
     */
    public Reporter newReporter() {
        return new DefaultReporter();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
