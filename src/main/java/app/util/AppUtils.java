/*
 * Small helpers: the app's label from the package manager, and log calls routed to c3.Logger;
 * logException ignores its tag.
 */
package app.util;

import android.content.Context;

public abstract class AppUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void log(String message) {
        c3.Logger.info(message);
    }

    public static void logException(Object tag, Exception exception) {
        c3.Logger.logException(exception);
    }
}
