// Stand-in (stubs/): fake Spotify app, a bound Service speaking the WAMP-like protocol over a Messenger, for tests.
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.spotify.protocol.types.Message;
import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Track;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles only HELLO, SUBSCRIBE to player state or context, the queue CALL and GOODBYE from its
 * one stored client, while tests move playback with play and next; the Spotify app also serves
 * calls such as play and skip.
 */
public final class SpotifyAppService extends Service {
    private static final String KEY = "MESSAGE_BODY";
    private static final String PLAYER_STATE = "com.spotify.player_state";
    private static final String CONTEXT = "com.spotify.current_context";

    /** HELLO is answered with ABORT (wamp.error.not_authorized). */
    public boolean refuseHello;
    /** HELLO gets no answer at all. */
    public boolean silent;
    /** Track uris the app queued, in order; next() consumes the head. */
    public final List<String> queue = new ArrayList<>();

    private final Gson gson = new Gson();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            receive(msg);
        }
    });
    private final Map<Long, String> subscriptions = new LinkedHashMap<>(); // subscription id -> topic
    private final List<String> contextTracks = new ArrayList<>();
    private Messenger client;
    private long nextId = 1;
    private String contextUri, contextType, current;
    private int position;

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public String currentTrack() {
        return current;
    }

    /** Sets the context and its tracks, plays the first, and tells subscribers. */
    public void play(String contextUri, String contextType, String... trackUris) {
        if (trackUris.length == 0) throw new IllegalArgumentException("no tracks");
        this.contextUri = contextUri;
        this.contextType = contextType;
        contextTracks.clear();
        contextTracks.addAll(List.of(trackUris));
        position = 0;
        current = trackUris[0];
        publish(CONTEXT);
        publish(PLAYER_STATE);
    }

    /** Plays the head of the queue (removing it), else the next context track (wrapping). */
    public void next() {
        if (!queue.isEmpty()) current = queue.remove(0);
        else if (!contextTracks.isEmpty()) current = contextTracks.get(position = (position + 1) % contextTracks.size());
        else return;
        publish(PLAYER_STATE);
    }

    public void shutdown() {
        send(6, new JsonObject(), "wamp.error.system_shutdown");
    }

    /** Sends a raw message (Gson-serialized as a JSON array) to the client; dropped if there is none. */
    public void send(Object... message) {
        if (client == null) return;
        Bundle data = new Bundle();
        data.putByteArray(KEY, gson.toJson(message).getBytes(StandardCharsets.UTF_8));
        android.os.Message m = android.os.Message.obtain();
        m.setData(data);
        try {
            client.send(m);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private void receive(android.os.Message msg) {
        if (msg.replyTo != null) client = msg.replyTo;
        byte[] body = msg.getData().getByteArray(KEY);
        if (body == null) return;
        JsonArray m = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray();
        switch (m.get(0).getAsInt()) {
            // A second HELLO is answered again like the first, where WAMP has a peer fail the
            // session on it.
            case 1 -> {
                if (refuseHello) send(3, new Message("Refused by the stand-in"), "wamp.error.not_authorized");
                else if (!silent) send(2, nextId++, JsonParser.parseString("{\"roles\":{}}"));
            }
            case 32 -> subscribe(m.get(1).getAsLong(), m.get(3).getAsString());
            case 48 -> call(m.get(1).getAsLong(), m.get(3).getAsString(), m.size() > 5 ? m.get(5) : null);
            case 6 -> {
                send(6, new JsonObject(), "wamp.close.goodbye_and_out");
                client = null;
                subscriptions.clear();
            }
            // Here UNSUBSCRIBE and every other message get no reply at all, where WAMP answers
            // UNSUBSCRIBE with UNSUBSCRIBED or ERROR.
            default -> { } // not handled by the stand-in
        }
    }

    private void subscribe(long request, String topic) {
        if (!topic.equals(PLAYER_STATE) && !topic.equals(CONTEXT)) {
            send(8, 32, request, new JsonObject(), "wamp.error.no_such_subscription");
            return;
        }
        long id = nextId++;
        subscriptions.put(id, topic);
        send(33, request, id);
        event(id, topic);
    }

    private void call(long request, String procedure, JsonElement kwargs) {
        if (!procedure.equals("com.spotify.queue_spotify_uri")) {
            send(8, 48, request, new JsonObject(), "wamp.error.no_such_procedure");
        } else if (kwargs == null || !kwargs.isJsonObject() || !kwargs.getAsJsonObject().has("id")) {
            send(8, 48, request, new JsonObject(), "wamp.error.invalid_argument");
        } else {
            queue.add(kwargs.getAsJsonObject().get("id").getAsString());
            send(50, request, new JsonObject(), new JsonObject());
        }
    }

    private void publish(String topic) {
        for (Map.Entry<Long, String> s : List.copyOf(subscriptions.entrySet())) {
            if (s.getValue().equals(topic)) event(s.getKey(), topic);
        }
    }

    /** Sends the topic's current value, if something is playing. */
    private void event(long subscription, String topic) {
        Object payload = topic.equals(PLAYER_STATE)
                ? current == null ? null : new PlayerState(new Track(current, last(current)), false)
                : contextUri == null ? null : new PlayerContext(contextUri, last(contextUri), contextType);
        if (payload != null) send(36, subscription, nextId++, new JsonObject(), new JsonArray(), gson.toJsonTree(payload));
    }

    private static String last(String uri) {
        return uri.substring(uri.lastIndexOf(':') + 1);
    }
}
