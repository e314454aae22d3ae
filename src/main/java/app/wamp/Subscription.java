/*
 * Record of a subscribe request: the request id it was sent under, the future that each event
 * completes, and the type event payloads are converted to. Equality and hash use only that id.
 */
package app.wamp;

import ids.RequestId;

public final class Subscription {
  public final Class type;
  public final RequestId subscriptionId;
  public final ResultFuture result;

  public Subscription(RequestId subscriptionId, ResultFuture result, Class type) {
    this.type = type;
    this.subscriptionId = subscriptionId;
    this.result = result;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof Subscription) {
      return this.subscriptionId.equals(((Subscription) obj).subscriptionId);
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return this.subscriptionId.id;
  }
}
