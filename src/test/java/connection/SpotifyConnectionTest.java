/*
 * Tests SpotifyHandler's connection to the Spotify app under Robolectric, with SpotifyAppService
 * bound for RemoteConnection.SPOTIFY_SERVICE. start builds a fresh handler and waits until it is
 * connected, has picked up the current track and is idle, or until it has stopped itself. until
 * and settle idle the main looper while polling, and settle turns a PendingResult into its value
 * or error. The tests cover connecting and queueing, failed connects, error replies, reconnecting
 * and the message codec.
 */
package connection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ForegroundServiceStartNotAllowedException;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;
import com.spotify.protocol.types.Uri;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.virock.virtualshufflev2.SpotifyHandler;

import app.adapters.IncomingMessage;
import app.wamp.Logger;
import app.wamp.MissingSubscriptionListener;
import app.wamp.PendingResult;
import app.wamp.QueueResult;
import app.wamp.WampClientImpl;
import app.wamp.WampSession;
import app.wamp.ResultValue;
import codec.MessageEncoder;
import constants.MessageConstants;
import errors.DisconnectedException;
import failures.ErrorDetails;
import standin.SpotifyAppService;
import transport.RemoteConnection;

@RunWith(RobolectricTestRunner.class)
public class SpotifyConnectionTest {
    SpotifyAppService app;
    ServiceController<SpotifyHandler> sc;
    SpotifyHandler service;

    @Before
    public void spotifyApp() {
        app = Robolectric.setupService(SpotifyAppService.class);
        // Unbinding will not call onServiceDisconnected, so only the explicit call in the
        // reconnect test looks like a lost service.
        shadowOf(application()).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(application()).setComponentNameAndServiceForBindService(RemoteConnection.SPOTIFY_SERVICE, app.onBind(null));
        // The app already plays show s1 at track a, and start waits for the handler to pick this
        // up.
        app.play("spotify:show:s1", "show", "spotify:track:a", "spotify:track:b");
    }

    static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * An optional exception is thrown from startForeground; returns whether the handler stopped
     * itself, rather than connecting, within the given seconds.
     */
    boolean start(Exception foreground, long seconds) {
        sc = Robolectric.buildService(SpotifyHandler.class).create();
        service = sc.get();
        if (foreground != null) shadowOf(service).setThrowInStartForeground(foreground);
        sc.startCommand(0, 1);
        until(() -> service.connected && "spotify:track:a".equals(service.currentTrack) && !service.working
                || shadowOf(service).isStoppedBySelf(), seconds);
        return shadowOf(service).isStoppedBySelf();
    }

    /**
     * Polls every 5 ms until done and fails after the given seconds; an interrupt during the sleep
     * becomes an AssertionError.
     */
    static void until(BooleanSupplier done, long seconds) {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 5 seconds for r.result, then returns the throwable when the ResultValue code is
     * 0 and its value otherwise.
     */
    static Object settle(PendingResult r) {
        until(() -> r.result != null, 5);
        ResultValue v = (ResultValue) r.result;
        return v.code == 0 ? v.getThrowable() : v.value;
    }

    @Test
    public void serviceConnectsSubscribesHearsEventsAndQueues() {
        assertFalse(start(null, 5));
        assertEquals("Connected to Spotify", ShadowToast.getTextOfLatestToast());
        assertEquals("show", service.collectionType);
        assertEquals("spotify:show:s1", service.collectionUri);
        assertTrue(settle(service.controller.b().a("spotify:track:z")) instanceof Empty);
        assertEquals("spotify:track:z", app.queue.get(0));
        app.next();
        until(() -> "spotify:track:z".equals(service.currentTrack), 5);
        // After destroy, a further track change must not reach the handler, so currentTrack stays
        // z.
        sc.destroy();
        app.next();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("spotify:track:z", service.currentTrack);
    }

    @Test
    public void failedConnectsStopTheService() {
        // Each start builds a new handler, which must stop itself when startForeground throws,
        // when the hello is refused, when the app stays silent, or when the component can't be
        // bound.
        assertTrue(start(new ForegroundServiceStartNotAllowedException("background"), 5));
        app.refuseHello = true;
        assertTrue(start(null, 5));
        app.refuseHello = false;
        app.silent = true;
        // A silent app is given up on only after HELLO_TIMEOUT_SECONDS, so this wait runs five
        // seconds past that.
        assertTrue(start(null, ConnectionController.HELLO_TIMEOUT_SECONDS + 5));
        shadowOf(application()).declareComponentUnbindable(RemoteConnection.SPOTIFY_SERVICE);
        assertTrue(start(null, 5));
    }

    @Test
    public void errorRepliesFailTheirCallsOnly() {
        start(null, 5);
        WampClientImpl client = service.controller.client;
        // An unknown topic and a null track each come back as ErrorDetails carrying the error URI.
        ErrorDetails e = (ErrorDetails) settle(client.subscribe(PlayerState.class, "com.spotify.lyrics"));
        assertEquals("wamp.error.no_such_subscription", e.error);
        assertEquals("wamp.error.invalid_argument", ((ErrorDetails) settle(client.queue(new Uri(null)))).error);
        int id = ((AtomicInteger) client.sessionState.helloOrRequestIds).get();
        QueueResult queued = client.queue(new Uri("spotify:track:q"));
        // An error reply carrying the counter value read before this call must not fail it; the
        // queue call still settles as Empty.
        app.send(8, 34, id, new JsonObject(), "wamp.error.x");
        assertTrue(settle(queued) instanceof Empty);
        int[] missing = {0};
        MissingSubscriptionListener listener = Logger.errorListener;
        // Swaps in a counting listener to check that one event for an unknown subscription is
        // reported once, then restores the original listener.
        Logger.errorListener = () -> missing[0]++;
        app.send(33, 999, 77);
        shadowOf(Looper.getMainLooper()).idle();
        Logger.errorListener = listener;
        assertEquals(1, missing[0]);
        // A client over a RemoteConnection that was never connected fails a queue call with
        // DisconnectedException.
        RemoteConnection idle = new RemoteConnection(service);
        QueueResult refused = new WampClientImpl(new WampSession(service.connectionParams, new MessageEncoder(), idle),
                new WampSession()).queue(new Uri("spotify:track:q"));
        assertTrue(settle(refused) instanceof DisconnectedException);
    }

    @Test
    public void shutdownAndLostServiceReconnect() {
        start(null, 5);
        ConnectionController first = service.controller;
        // Shutting the app down makes the handler replace its controller, and calls on the old
        // controller then fail with DisconnectedException.
        app.shutdown();
        until(() -> service.controller != first && service.connected, 5);
        assertFalse(first.connected);
        assertTrue(settle(first.b().a("spotify:track:q")) instanceof DisconnectedException);
        // Reporting the service as lost directly must also produce a new connected controller
        // whose calls work.
        ConnectionController second = service.controller;
        ((RemoteConnection) second.connector).onServiceDisconnected(RemoteConnection.SPOTIFY_SERVICE);
        until(() -> service.controller != second && service.connected, 5);
        assertFalse(second.connected);
        assertTrue(settle(service.controller.b().a("spotify:track:q")) instanceof Empty);
        // Only the last call reached the app, and reconnecting never stops the service.
        assertEquals(List.of("spotify:track:q"), app.queue);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void codecRoundTripsMessagesThroughTheRegisteredFactories() {
        MessageEncoder codec = new MessageEncoder();
        // Encoding keeps null, writes callOptions as {} and a Uri as an object with id; decoding
        // reads the same positions back.
        String json = codec.encode(Arrays.asList(48, 7, MessageConstants.callOptions, "q", null, new Uri("spotify:track:z")));
        assertEquals("[48,7,{},\"q\",null,{\"id\":\"spotify:track:z\"}]", json);
        IncomingMessage m = codec.decode(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(7, m.intAt(1));
        assertEquals("q", m.stringAt(3));
        assertEquals("spotify:track:z", ((Uri) m.objectAt(5).convert(Uri.class)).id);
        Gson gson = codec.gson;
        // Gson's int adapter must come from the codec's own factory.
        assertTrue((Object) gson.getAdapter(int.class) instanceof serialization.TypeAdapterFactory);
        Object[][] cases = {{int.class, "3"}, {AtomicInteger.class, "5"}, {AtomicInteger.class, "null"},
                {StringBuilder.class, "\"s\""}, {JsonArray.class, "[1]"}, {JsonElement.class, "{\"a\":[true]}"},
                {Object.class, "{\"a\":[1.5,\"b\"]}"},
                {GregorianCalendar.class, "{\"year\":2024,\"month\":1,\"dayOfMonth\":2,\"hourOfDay\":3,\"minute\":4,\"second\":5}"}};
        for (Object[] c : cases) {
            // Each JSON text must come out character for character the same after being decoded
            // and encoded as the listed type, null included.
            assertEquals(c[1], gson.toJson(gson.fromJson((String) c[1], (Class) c[0]), (Class) c[0]));
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        assertEquals(loopback, gson.fromJson(gson.toJson(loopback), InetAddress.class));
    }
}
