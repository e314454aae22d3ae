/*
 * Declares one callback that receives a result as a plain Object.
 */
package app.wamp;

public interface ResultListener {

  void onResult(Object value);
}
