/*
 * Sets up and greets one connection to the Spotify app. connect wires an encoder, a
 * RemoteConnection transport, a session and a client, then sends the hello once the transport
 * reports it is connected. hello registers a tracked request, sends the hello message, and waits
 * on a separate thread for up to ten seconds before reporting to the listener.
 */
package connection;

import android.content.Context;

import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.Uri;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.shuffle.SpotifyConnectionCallbacks;
import app.wamp.QueueResult;
import app.wamp.RequestKey;
import app.wamp.ResultValue;
import app.wamp.SessionConfig;
import app.wamp.WampClientImpl;
import app.wamp.WampSession;
import codec.MessageEncoder;
import constants.MessageConstants;
import ids.RequestId;
import messaging.SendException;
import remote.Reconnector;
import transport.ConnectionCallback;
import transport.RemoteConnection;

/**
 * One connection to the Spotify app: its client, its transport, and whether the hello was answered.
 */
public final class ConnectionController {
    public static final long HELLO_TIMEOUT_SECONDS = 10;

    /**
     * Volatile because the waiting thread sets it while other threads read it.
     */
    public volatile boolean connected;
    public final WampClientImpl client;
    public final ConnectionCallback connector;

    public ConnectionController(WampClientImpl client, ConnectionCallback connector) {
        this.client = client;
        this.connector = connector;
    }

    public boolean c() {
        return connected;
    }

    public ConnectionController b() {
        return this;
    }

    public QueueResult a(String uri) {
        return client.queue(new Uri(uri));
    }

    public static void connect(Context context, SessionConfig config, SpotifyConnectionCallbacks listener) {
        MessageEncoder encoder = new MessageEncoder();
        RemoteConnection connection = new RemoteConnection(context);
        WampSession session = new WampSession(config, encoder, connection);
        WampClientImpl client = new WampClientImpl(session, new WampSession());
        ConnectionController controller = new ConnectionController(client, connection);
        client.reconnector = new Reconnector(controller, listener);
        // The hello is sent only from the transport's connected callback, so the session never
        // greets before the link exists.
        connection.connect(() -> controller.hello(session.helloOrRequestIds, listener), listener);
    }

    /**
     * The hello is a tracked call: WELCOME completes it, ABORT fails it, silence times it out.
     */
    public void hello(Object details, SpotifyConnectionCallbacks listener) {
        // Ids come from the session's shared counter; getAndIncrement hands out each value once,
        // even across threads.
        RequestId requestId = new RequestId(((AtomicInteger) client.sessionState.helloOrRequestIds).getAndIncrement());
        QueueResult result = new QueueResult();
        client.lastRequestId = requestId;
        ((Map) client.sessionState.codecOrCalls).put(requestId, new RequestKey(requestId, result, Empty.class));
        try {
            // A WAMP HELLO: message type 1, then the realm and the details.
            client.session.send(new Object[]{1, MessageConstants.realm, details});
        } catch (SendException e) {
            result.fail(e);
        }
        new Thread(() -> {
            ResultValue value = (ResultValue) result.await(HELLO_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            // A code of 0 is reported as an error; any other code marks this controller connected
            // and passes it to the listener, which then subscribes to player events.
            if (value.code == 0) {
                listener.onError(value.getThrowable());
            } else {
                connected = true;
                listener.onResult(this);
            }
        }).start();
    }
}
