/*
 * Callback the dispatcher fires when an acknowledgement names a request that has no subscription
 * record.
 */
package app.wamp;

public interface MissingSubscriptionListener {

  void onError();
}
