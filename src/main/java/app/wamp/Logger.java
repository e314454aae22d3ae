/*
 * Static logging front end that forwards to a replaceable sink. It also holds the listener that
 * the dispatcher alerts when a subscription record is missing. Both fields are public and not
 * final, so they can be swapped at runtime.
 */
package app.wamp;

import handlers.DefaultHandlers;

public abstract class Logger {
  public static LogSink sink = DefaultHandlers.logSink;
  public static MissingSubscriptionListener errorListener = DefaultHandlers.missingSubscriptionListener;

  public static void debug(String message, Object... args) {
    sink.logDebug();
  }

  public static void info(String message, Object... args) {
    sink.logInfo(message, args);
  }
}
