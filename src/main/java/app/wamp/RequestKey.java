/*
 * Record of an outstanding call: the request id it was sent under, the result to settle, and the
 * type the reply payload is converted to. Equality and hash use only the request id.
 */
package app.wamp;

import ids.RequestId;

public final class RequestKey {
  public final Class type;
  public final RequestId requestId;
  public final QueueResult result;

  public RequestKey(RequestId requestId, QueueResult result, Class type) {
    this.type = type;
    this.requestId = requestId;
    this.result = result;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof RequestKey) {
      return this.requestId.equals(((RequestKey) obj).requestId);
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return this.requestId.id;
  }
}
