package logging;

import android.content.Context;

/**
 * The activity side's log, written to the same log as the service's (c3.Logger).
 */
public abstract class Logger {
    public static void log(String message) {
        c3.Logger.info(message);
    }

    public static void logFormat(String pattern, Object... args) {
        c3.Logger.infoFormat(pattern, args);
    }

    public static void logError(String message) {
        c3.Logger.error(message);
    }

    public static void reportError(Context context) {
        c3.Logger.uploadLogs(context, c3.Logger.LOGS_URL, false);
    }
}
