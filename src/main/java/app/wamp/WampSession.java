/*
 * Each instance plays the role its constructor picks. A configured instance builds hello details
 * from the config, creates a dispatcher, links the transport back to itself and sends frames. A
 * no-argument instance supplies the id counter and the lookup maps that clients and the dispatcher
 * share. Sending encodes the frame list to text and then to UTF-8 bytes, refuses two connection
 * states, and posts the bytes to the remote messenger inside an Android Message.
 */
package app.wamp;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.HelloDetails;
import com.spotify.protocol.types.Info;
import com.spotify.protocol.types.Roles;

import codec.MessageEncoder;
import errors.DisconnectedException;
import messaging.SendException;
import serialization.SerializationException;
import transport.ConnectionCallback;
import transport.RemoteConnection;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WampSession {
  // A session holds hello details, encoder, transport and dispatcher;
  // a session state holds the id counter and the three lookup maps.
  public final Object helloOrRequestIds;
  /**
   * Users cast each Object field according to the constructor that built the instance; casting to
   * the wrong role throws ClassCastException.
   */
  public final Object codecOrCalls;
  public final Object transportOrSubscriptions;
  public final Object dispatcherOrSubscriptionIds;

  public WampSession(SessionConfig config, MessageEncoder codec, ConnectionCallback transport) {
    this.codecOrCalls = codec;
    this.transportOrSubscriptions = transport;
    // Each configured session owns its own dispatcher, and clients register on it.
    this.dispatcherOrSubscriptionIds = new MessageDispatcher();
    Roles roles = new Roles(null, null, new Empty(), new Empty());
    Info info = new Info(1, config.supportedTypes, config.appName, config.appVersion, null, config.packageName, config.packageVersion, null, 0, 0, 0, 0);
    Map metadata = config.metadata;
    String[] features = config.features;
    String token = config.token;
    HelloDetails details = new HelloDetails(roles, info, features, token, metadata);
    // The hello details sit in the slot that the state role uses for its counter.
    this.helloOrRequestIds = details;

    ((RemoteConnection) transport).session = this;
  }

  /**
   * Encoding runs before the connection check, so a serialization error surfaces as SendException
   * even while disconnected.
   */
  public final void send(Object[] messageData) throws SendException {
    byte[] bytes;
    try {
      String message = ((MessageEncoder) this.codecOrCalls).encode(Arrays.asList(messageData));
      bytes = message.getBytes(StandardCharsets.UTF_8);
    } catch (SerializationException serializationException) {
      throw new SendException(serializationException);
    }
    RemoteConnection connection = (RemoteConnection) this.transportOrSubscriptions;
    int state = connection.state;
    // States 4 and 1 throw DisconnectedException before any delivery is tried.
    if (state == 4) {
      throw new DisconnectedException();
    }
    if (state == 1) {
      throw new DisconnectedException();
    }
    // Without a messenger, or when the remote send fails, the frame is dropped after an info log
    // and the caller sees no error.
    if (connection.outgoingMessenger != null) {
      Bundle bundle = new Bundle();
      // The bytes travel under the MESSAGE_BODY key of the bundle.
      bundle.putByteArray("MESSAGE_BODY", bytes);
      // Message.obtain takes a message from Android's pool instead of allocating a new one.
      Message message = Message.obtain();
      message.setData(bundle);
      try {
        connection.outgoingMessenger.send(message);
      } catch (RemoteException e) {
        Logger.info("Couldn't send message to Spotify App: %s", e.getMessage());
      }
    } else {
      Logger.info("No outgoing messenger");
    }
  }

  /**
   * The counter starts at 0, so the first request id is 0. Concurrent maps let the dispatching
   * thread and calling threads use the maps at the same time.
   */
  public WampSession() {
    this.helloOrRequestIds = new AtomicInteger(0);
    this.codecOrCalls = new ConcurrentHashMap<>();
    this.transportOrSubscriptions = new ConcurrentHashMap<>();
    this.dispatcherOrSubscriptionIds = new ConcurrentHashMap<>();
  }
}
