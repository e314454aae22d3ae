/*
 * Pending call result with an empty completion hook; callers read the outcome through await.
 */
package app.wamp;

public class QueueResult extends PendingResult {
  @Override
  public final void onComplete() {
  }
}
