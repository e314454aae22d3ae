/*
 * Writes each line both to Android's log under the tag Shuffle and to an in-memory buffer marked E
 * or I. saveLogs appends the buffer to shuffle.log in the app's files directory and clears it only
 * after the write succeeds, so a failed save keeps the lines for the next try. uploadLogs saves
 * first, then posts each file the filter accepts.
 */
package c3;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;

import app.billing.LogFileFilter;
import common.Response;
import network.RequestBuilder;

/**
 * The app's log: lines gather in memory, saveLogs appends them to a .log file, uploadLogs posts
 * every .log file to the logs server.
 */
public abstract class Logger {
    public static final String TAG = "Shuffle";
    public static final String LOGS_URL = "https://logs.example/api/logs";
    /**
     * Shared by all threads; add and saveLogs are both static synchronized, so they hold the same
     * class lock and no line is interleaved or lost between write and clear.
     */
    public static final StringBuilder lines = new StringBuilder();

    private static synchronized void add(int priority, String message) {
        Log.println(priority, TAG, message);
        // ERROR lines get the prefix "E ", every other priority "I ".
        lines.append(priority == Log.ERROR ? "E " : "I ").append(message).append('\n');
    }

    public static void info(String message) {
        add(Log.INFO, message);
    }

    public static void infoFormat(String pattern, Object... args) {
        // MessageFormat uses {0}-style placeholders, not %s; ("{0} tracks", 3) gives "3 tracks".
        add(Log.INFO, MessageFormat.format(pattern, args));
    }

    public static void error(String message) {
        add(Log.ERROR, message);
    }

    public static void errorFormat(String pattern, Object... args) {
        add(Log.ERROR, MessageFormat.format(pattern, args));
    }

    public static void logException(Exception exception) {
        add(Log.ERROR, Log.getStackTraceString(exception));
    }

    public static void logObject(Object object) {
        add(Log.INFO, String.valueOf(object));
    }

    public static synchronized void saveLogs(Context context) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "shuffle.log"), true)) {
            writer.write(lines.toString());
            lines.setLength(0);
        } catch (IOException e) {
            Log.e(TAG, "Could not save the log", e);
        }
    }

    /**
     * Posts each .log file; one that was taken is deleted unless keep is set.
     */
    public static void uploadLogs(Context context, String url, boolean keep) {
        saveLogs(context);
        File[] files = context.getFilesDir().listFiles(new LogFileFilter());
        // listFiles returns null when the directory can't be read, and that case is treated as no
        // files.
        for (File file : files == null ? new File[0] : files) {
            try {
                Response response = new RequestBuilder(url).addFormField("name", file.getName())
                        .addFormField("log", new String(Files.readAllBytes(file.toPath()), "UTF-8")).build().execute();
                if (response.isSuccess() && !keep) {
                    file.delete();
                }
            } catch (IOException e) {
                Log.e(TAG, "Could not read " + file, e);
            }
        }
    }
}
