/*
 * Looks up Throwable's public addSuppressed(Throwable) by reflection once, when the class
 * initializes. The method is stored in addSuppressedMethod for ThrowableSuppressor to invoke, and
 * the field is null if no such method is found.
 */
package app.errors;

import java.lang.reflect.Method;

import runtime.Intrinsics;

public abstract class SuppressionMethods {
    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
        int length = throwableMethods.length;
        int suppressedIndex = 0;
        int index = 0;
        Method method;
        while (true) {
            // method is reset on every pass, so if the scan runs off the end the field gets null
            // rather than the last method examined.
            method = null;
            Object firstParameter = null;
            if (index >= length) {
                break;
            }
            method = throwableMethods[index];
            boolean matches;
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                // firstParameter stays null for any other number of parameters, so an overload
                // without exactly one Throwable parameter never matches.
                if (parameterTypes.length == 1) {
                    firstParameter = parameterTypes[0];
                }
                matches = Intrinsics.areEqual(firstParameter, Throwable.class);
            } else {
                matches = false;
            }
            if (matches) {
                break;
            }
            index++;
        }
        addSuppressedMethod = method;
        // Scans for getSuppressed; the position found is not kept.
        int methodCount = throwableMethods.length;
        for (; suppressedIndex < methodCount
                && !Intrinsics.areEqual(throwableMethods[suppressedIndex].getName(), "getSuppressed"); suppressedIndex++) {}
    }
}
