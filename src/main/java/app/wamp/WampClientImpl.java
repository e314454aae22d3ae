/*
 * Turns subscribe and queue requests into outgoing frames, registering a pending record in the
 * session state before each send so the dispatcher can settle it when the reply arrives. Request
 * ids come from the state's shared counter, so requests get distinct increasing ids. The session
 * object sends the frames and owns the dispatcher, and the client registers with that dispatcher
 * when constructed. Send failures become failed results rather than thrown exceptions.
 */
package app.wamp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.Message;
import com.spotify.protocol.types.Uri;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import constants.MessageConstants;
import failures.ErrorDetails;
import ids.RequestId;
import messaging.SendException;
import remote.MessageResponse;
import remote.Reconnector;
import serialization.SerializationException;

public final class WampClientImpl implements WampClient {
  /**
   * The dispatcher uses this id to find the call settled by frames of type 2 and 3, which carry no
   * request id of their own.
   */
  public volatile RequestId lastRequestId;
  public Reconnector reconnector;
  public final WampSession session;
  public final WampSession sessionState;

  /**
   * session must come from the configured constructor and sessionState from the no-argument one,
   * because each field is cast according to that role.
   */
  public WampClientImpl(WampSession session, WampSession sessionState) {
    // The handle is added to the session's dispatcher, so every frame dispatched afterwards
    // reaches this client.
    final ClientHandle handle = new ClientHandle(this);
    this.session = session;
    this.sessionState = sessionState;
    ((MessageDispatcher) session.dispatcherOrSubscriptionIds).listeners.add(handle);
  }

  /**
   * Writes the details element back to JSON text using the Gson instance carried in the response,
   * then pairs that text with the error string. An IOException from writing escapes as the
   * unchecked JsonIOException, while a SerializationException becomes a message text.
   */
  public static ErrorDetails toErrorResult(WampClientImpl client, MessageResponse details, String error) {
    String json;
    try {
      Gson serializer = (Gson) details.first;
      JsonElement element = (JsonElement) details.second;
      StringWriter writer = new StringWriter();
      try {
        serializer.toJson(element, serializer.newJsonWriter(writer));
      } catch (IOException e) {
        throw new JsonIOException(e);
      }
      json = writer.toString();
    } catch (SerializationException e) {
      json = String.format("Could not parse error details: %s", e.getMessage());
    }
    return new ErrorDetails(json, error);
  }

  @Override
  public final ResultFuture subscribe(Class type, String topic) {
    WampSession sessionState = this.sessionState;
    // getAndIncrement makes the first request id 0, the next 1, and so on.
    int requestId = ((AtomicInteger) sessionState.helloOrRequestIds).getAndIncrement();
    RequestId rid = new RequestId(requestId);
    ResultFuture result = new ResultFuture();
    // The record is stored before sending, so a reply that arrives at once still finds it.
    Subscription subscription = new Subscription(rid, result, type);
    ((Map) sessionState.transportOrSubscriptions).put(rid, subscription);
    try {
      this.session.send(new Object[]{32, requestId, null, topic});
    } catch (SendException exception) {
      // A failed send is reported through the returned future instead of being thrown.
      result.fail(exception);
    }
    return result;
  }

  @Override
  public final void shutdown() {
    try {
      // Best effort: a send failure is swallowed, and no pending record is created.
      this.session.send(new Object[]{6, new Message("The client is shutting down"),
          "wamp.client_request.system_shutdown"});
    } catch (SendException ignore) {
    }
  }

  @Override
  public final QueueResult queue(Uri uri) {
    WampSession sessionState = this.sessionState;
    int requestId = ((AtomicInteger) sessionState.helloOrRequestIds).getAndIncrement();
    RequestId requestId2 = new RequestId(requestId);
    QueueResult result = new QueueResult();
    // The reply converts to Empty, so the caller learns only success or failure.
    RequestKey requestKey = new RequestKey(requestId2, result, Empty.class);
    ((Map) sessionState.codecOrCalls).put(requestId2, requestKey);
    try {
      // The frame carries the id, fixed call options, the procedure name, a null slot, and then
      // the URI.
      this.session.send(
          new Object[]{48, requestId, MessageConstants.callOptions, "com.spotify.queue_spotify_uri", null,
              uri});
    } catch (SendException exception) {
      result.fail(exception);
    }
    return result;
  }
}
