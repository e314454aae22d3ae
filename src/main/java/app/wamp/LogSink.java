/*
 * Output target for the logger; an implementation decides where debug, info and
 * serialization-error messages go.
 */
package app.wamp;

import serialization.SerializationException;

public interface LogSink {

  void logDebug();

  void logInfo(String message, Object... objects);

  void logError(SerializationException e, String message, Object... objects);

  void flush();
}
