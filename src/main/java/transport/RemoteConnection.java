/*
 * Manages the binding to the Spotify app's remote service and the Messenger pair used to talk to
 * it. connect sets state 2 and binds. onServiceConnected wraps the binder as the outgoing
 * Messenger, sends a register message carrying the incoming Messenger as replyTo, then sets state
 * 3 and runs onConnected. Each failure path sets state 4 and reports through errorHandler. Answers
 * arrive on the main looper and are decoded and dispatched through session, which must be set
 * before the first answer arrives.
 */
package transport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.wamp.Logger;
import app.wamp.MessageDispatcher;
import app.wamp.WampSession;
import codec.MessageEncoder;
import errors.DisconnectedException;
import remote.ErrorHandler;
import serialization.SerializationException;
import spotify.errors.SpotifyConnectionException;
import spotify.errors.SpotifyEmptyException;
import spotify.errors.SpotifyException;

/**
 * Binds the Spotify app's remote service and talks to it through two Messengers: outgoing to its
 * binder, incoming (sent first as replyTo) for its answers. States: 1 not connected, 2 binding,
 * 3 connected, 4 disconnected; 1 and 4 refuse sending.
 */
public final class RemoteConnection implements ConnectionCallback {
    public static final ComponentName SPOTIFY_SERVICE =
            new ComponentName("com.spotify.music", "com.spotify.music.AppRemoteService");

    public final Context context;
    public final Messenger incomingMessenger;
    public volatile Messenger outgoingMessenger;
    /**
     * Starts at 1; only connect moves it to 2.
     */
    public volatile int state = 1;
    public WampSession session;
    public Runnable onConnected;
    public ErrorHandler errorHandler;

    public RemoteConnection(Context context) {
        this.context = context;
        // Answers are handled on the main thread, whatever thread the Spotify app sends them from.
        this.incomingMessenger = new Messenger(new Handler(Looper.getMainLooper(), this::receive));
    }

    public void connect(Runnable onConnected, ErrorHandler errorHandler) {
        this.onConnected = onConnected;
        this.errorHandler = errorHandler;
        // State 2 is set before binding, so disconnect can unbind even before the service
        // connects.
        state = 2;
        // A false result from bindService means the service could not be bound, and the error goes
        // straight to the handler.
        if (!context.bindService(new Intent().setComponent(SPOTIFY_SERVICE), this, Context.BIND_AUTO_CREATE)) {
            state = 4;
            errorHandler.onError(new SpotifyConnectionException(new Exception("The Spotify app's service could not be bound")));
        }
    }

    private boolean receive(Message message) {
        // Messages without MESSAGE_BODY are ignored but still count as handled.
        byte[] body = message.getData().getByteArray("MESSAGE_BODY");
        if (body != null) {
            // The session's fields are cast to the codec and the dispatcher; a decoding failure is
            // logged and the message is dropped.
            try {
                ((MessageDispatcher) session.dispatcherOrSubscriptionIds)
                        .dispatch(((MessageEncoder) session.codecOrCalls).decode(body));
            } catch (SerializationException e) {
                Logger.sink.logError(e, "Couldn't read message from Spotify App");
            }
        }
        // Returning true tells the Handler that the message was handled.
        return true;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // With no binder there is nothing to send to, so the attempt ends in state 4.
        if (binder == null) {
            state = 4;
            errorHandler.onError(new SpotifyEmptyException());
            return;
        }
        outgoingMessenger = new Messenger(binder);
        Message register = Message.obtain();
        // This first message carries only replyTo, which gives the Spotify app the Messenger for
        // its answers.
        register.replyTo = incomingMessenger;
        try {
            outgoingMessenger.send(register);
        } catch (RemoteException e) {
            state = 4;
            errorHandler.onError(new SpotifyException("Couldn't reach the Spotify app", e));
            return;
        }
        // State 3 is set only after the register message has gone out, and before onConnected
        // runs.
        state = 3;
        onConnected.run();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The old Messenger is dropped and state 4 refuses sending until a new connection is made.
        state = 4;
        outgoingMessenger = null;
        errorHandler.onError(new DisconnectedException());
    }

    @Override
    public void disconnect() {
        // Only a binding or connected instance unbinds, so a second disconnect, or one after a
        // failed bind, does nothing; unbindService on a connection that isn't bound would throw
        // IllegalArgumentException.
        if (state == 2 || state == 3) {
            state = 4;
            outgoingMessenger = null;
            context.unbindService(this);
        }
    }
}
