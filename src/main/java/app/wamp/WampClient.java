/*
 * Client contract implemented by WampClientImpl; each request returns a pending result.
 */
package app.wamp;

import com.spotify.protocol.types.Uri;

public interface WampClient {

  ResultFuture subscribe(Class type, String topic);

  void shutdown();

  QueueResult queue(Uri uri);
}
