/*
 * Exercises sign-in, the shuffle service and track injection under Robolectric, with WebStandIn
 * serving the webapi.json fixture and SpotifyAppService's binder registered where SpotifyHandler
 * binds. Helpers sign in through the backend and store the tokens in PREFS, start the handler and
 * wait for its connect toast, then run TrackInjector directly and read back the queue and the
 * Realm rows. Expected ids come from the same fixture through ids. Every wait idles the main
 * looper so that posted work runs.
 */
package app.shuffle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import io.realm.Realm;
import java.io.File;
import java.net.URL;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.virock.virtualshufflev2.MainActivity;
import org.virock.virtualshufflev2.SpotifyHandler;
import standin.SpotifyAppService;
import standin.WebStandIn;
import transport.RemoteConnection;
import v5.CollectionInfo;
import v5.TrackEntry;

@RunWith(RobolectricTestRunner.class)
public class ShuffleServiceTest {
    WebStandIn web;
    JSONObject data;
    SpotifyAppService spotify;
    /**
     * Same PREFS file where the app keeps TOKEN, REFRESH_TOKEN, SAVE_TIME and SHUFFLE, as the
     * sign-in test checks, so tests seed and read it directly.
     */
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("PREFS", 0);

    @Before
    public void setUp() throws Exception {
        // The fixture text is parsed into data for expected values and handed unchanged to
        // WebStandIn, so both use the same content.
        String json = new String(getClass().getResourceAsStream("/webapi.json").readAllBytes());
        data = new JSONObject(json);
        web = WebStandIn.start(json);
    }

    @After
    public void tearDown() {
        web.stop();
    }

    /**
     * Polls done every 2 ms and fails with "timed out" after 10 seconds; the condition is checked
     * before any sleep.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(2)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass interrupts every thread that is running code of a class whose name ends in
            // TokenPollTask or TrackInjector, so any sleep or wait it is in ends early.
            for (Thread t : Thread.getAllStackTraces().keySet())
                for (StackTraceElement e : t.getStackTrace())
                    if (e.getClassName().endsWith("TokenPollTask") || e.getClassName().endsWith("TrackInjector")) t.interrupt();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs work posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String get(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes());
    }

    /**
     * Signs in without the UI: it approves a random request id, fetches that id's token pair and
     * stores it with SAVE_TIME set to savedAt, so a test can backdate it, as the refresh test does
     * with two hours.
     */
    void signIn(long savedAt) throws Exception {
        String id = UUID.randomUUID().toString();
        get("https://api.example/login/" + id + "?answer=approve");
        JSONObject r = new JSONObject(get("https://api.example/api/token/" + id)).getJSONObject("result");
        prefs.edit().putString("TOKEN", r.getString("token")).putString("REFRESH_TOKEN", r.getString("refreshToken"))
                .putLong("SAVE_TIME", savedAt).commit();
    }

    /**
     * Registers SpotifyAppService's binder for RemoteConnection.SPOTIFY_SERVICE before
     * SpotifyHandler is created, so the handler's bind reaches it; returns once the handler is
     * connected and the connect toast is the latest.
     */
    ServiceController<SpotifyHandler> service() throws Exception {
        spotify = Robolectric.setupService(SpotifyAppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(RemoteConnection.SPOTIFY_SERVICE, spotify.onBind(null));
        ServiceController<SpotifyHandler> c = Robolectric.buildService(SpotifyHandler.class).create().startCommand(0, 1);
        await(() -> c.get().connected && "Connected to Spotify".equals(ShadowToast.getTextOfLatestToast()));
        return c;
    }

    SpotifyHandler handler() throws Exception {
        signIn(System.currentTimeMillis());
        return service().get();
    }

    /**
     * Runs one TrackInjector pass on the test thread for the given type and URI, and returns the
     * URI it added, or null if the queue did not grow; with 3 entries before, a success returns
     * queue.get(3). Either way the handler must not be left working.
     */
    String inject(SpotifyHandler h, String type, String uri) throws Exception {
        int before = spotify.queue.size();
        h.collectionType = type;
        h.collectionUri = uri;
        // The interrupt flag is set for the run and cleared right after it; if it were left set,
        // the next Thread.sleep in await would throw InterruptedException.
        Thread.currentThread().interrupt();
        new TrackInjector(h, 0).run();
        Thread.interrupted();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(h.working);
        return spotify.queue.size() > before ? spotify.queue.get(before) : null;
    }

    /**
     * Realm rows of type whose field equals value, copied into a list so callers can stream and
     * count them.
     */
    static <E> List<E> stored(Class<E> type, String field, String value) {
        io.realm.RealmQuery<E> q = Realm.getDefaultInstance().where(type).equalTo(field, value);
        io.realm.RealmResults<E> results = q.createRealmResults(q.query, true);
        List<E> out = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) out.add(results.get(i));
        return out;
    }

    /**
     * Fixture ids at data[group][key], or at data[key] when group is null, e.g. ids("playlists",
     * "P1") or ids(null, "saved").
     */
    List<String> ids(String group, String key) throws Exception {
        org.json.JSONArray a = group == null ? data.getJSONArray(key) : data.getJSONObject(group).getJSONArray(key);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        return out;
    }

    MainActivity mainScreen() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> a.shuffleSwitch.isEnabled());
        return a;
    }

    /**
     * Drains the activities the app started and returns the last path segment of the first VIEW
     * intent, which is the sign-in request id the login URL takes; fails if no such intent was
     * started.
     */
    String requestId() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i.getData().getLastPathSegment();
        throw new AssertionError("no sign-in page");
    }

    @Test
    public void signInApprovedStartsTheService() throws Exception {
        MainActivity a = mainScreen();
        a.shuffleSwitch.setChecked(true);
        get("https://api.example/login/" + requestId() + "?answer=approve");
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(SpotifyHandler.class.getName(), started[0].getComponent().getClassName());
        assertNotNull(prefs.getString("TOKEN", null));
        assertNotNull(prefs.getString("REFRESH_TOKEN", null));
        assertTrue(System.currentTimeMillis() - prefs.getLong("SAVE_TIME", 0) < 60000);
        assertTrue(prefs.getBoolean("SHUFFLE", false));
        assertNotNull(prefs.getString("USER_LOG_ID", null));
    }

    /**
     * Toggles the switch off and on to start a new sign-in, answers it if answer is given, then
     * waits for ShuffleTask.MESSAGES[message] as a toast; no token may be stored. A null answer
     * leaves the outcome to the server state set up beforehand.
     */
    void pollEndsWith(MainActivity a, int message, String answer) throws Exception {
        a.shuffleSwitch.setChecked(false);
        a.shuffleSwitch.setChecked(true);
        String id = requestId();
        if (answer != null) get("https://api.example/login/" + id + "?answer=" + answer);
        await(() -> ShuffleTask.MESSAGES[message].equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs.getString("TOKEN", null));
    }

    @Test
    public void signInPollFailuresTellTheUser() throws Exception {
        MainActivity a = mainScreen();
        // Four endings in turn: a denial expects message 0, a 503 from the token endpoint message
        // 2, a stopped server message 1, and a server with an empty fixture message 3, which also
        // turns shuffling off and sends STOP.
        pollEndsWith(a, 0, "deny");
        web.answer("/api.example/api/token/", 503, "{}");
        pollEndsWith(a, 2, null);
        web.stop();
        pollEndsWith(a, 1, null);
        web = WebStandIn.start("{}");
        a.shuffleSwitch.setChecked(false);
        shadowOf(app).clearStartedServices();
        a.shuffleSwitch.setChecked(true);
        String id = requestId();
        await(() -> ShuffleTask.MESSAGES[3].equals(ShadowToast.getTextOfLatestToast()) && !a.shuffleSwitch.isChecked());
        assertFalse(prefs.getBoolean("SHUFFLE", true));
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("STOP", false));
        assertTrue(web.requests.contains("GET /api.example/api/token/" + id));
    }

    @Test
    public void serviceQueuesARandomTrackOnEachNewTrack() throws Exception {
        signIn(System.currentTimeMillis());
        ServiceController<SpotifyHandler> c = service();
        SpotifyHandler h = c.get();
        assertEquals("Shuffling the next track",
                shadowOf(h).getLastForegroundNotification().extras.getCharSequence("android.text").toString());
        spotify.play("spotify:playlist:P1", "playlist", "spotify:track:p1");
        await(() -> spotify.queue.size() == 1 && !h.working);
        assertEquals("playlist", h.collectionType);
        spotify.play("spotify:playlist:P1", "playlist", "spotify:track:intro");
        // The second track change is not awaited before STOP arrives; the final size of 2 shows
        // that it still queued a track.
        shadowOf(Looper.getMainLooper()).idle();
        c.withIntent(new Intent().putExtra("STOP", true)).startCommand(0, 2);
        assertTrue(h.stopRequested);
        await(() -> shadowOf(h).isStoppedBySelf());
        assertEquals(2, spotify.queue.size());
        for (String t : spotify.queue) assertTrue(ids("playlists", "P1").contains(t.replace("spotify:track:", "")));
    }

    /**
     * Expects one Realm collection record for id whose numberOfTracks matches the fixture count,
     * one TrackEntry per track, and the queued track's position equal to its index in the fixture
     * list: with [x, y, z] and spotify:track:y queued, the position must be 1.
     */
    void assertCounted(String id, List<String> ids, String queued) {
        assertEquals(1, stored(CollectionInfo.class, "objectID", id).size());
        assertEquals(ids.size(), stored(CollectionInfo.class, "objectID", id).get(0).numberOfTracks);
        List<TrackEntry> entries = stored(TrackEntry.class, "collectionID", id);
        assertEquals(ids.size(), entries.size());
        String track = queued.replace("spotify:track:", "");
        TrackEntry e = stored(TrackEntry.class, "collectionID", id).stream().filter(t -> track.equals(t.id)).findFirst().get();
        assertEquals(ids.indexOf(track), e.position);
    }

    @Test
    public void eachCollectionTypeIsCountedOnceAndLookedUpByPosition() throws Exception {
        SpotifyHandler h = handler();
        // Each row gives the type, the URI, the id the rows are stored under and the fixture group
        // of its tracks; null means the top-level saved list, and play_queue is given a playlist
        // URI whose rows are stored under P2.
        String[][] runs = {{"album", "spotify:album:A1", "A1", "albums"}, {"artist", "spotify:artist:R1", "R1", "artists"},
                {"your_library_tracks", "spotify:user:u1:collection", "u1", null}, {"play_queue", "spotify:playlist:P2", "P2", "playlists"}};
        for (String[] r : runs) {
            List<String> ids = r[3] == null ? ids(null, "saved") : ids(r[3], r[2]);
            // Each source is injected twice, and the second pass must not add a second record or
            // duplicate entries.
            for (int i = 0; i < 2; i++) assertCounted(r[2], ids, inject(h, r[0], r[1]));
        }
    }

    @Test
    public void smartShuffleQueuesUnplayedTracksThenResets() throws Exception {
        SpotifyHandler h = handler();
        prefs.edit().putBoolean("MODE", true).commit();
        Set<String> first = new HashSet<>();
        for (int i = 0; i < 2; i++) first.add(inject(h, "album", "spotify:album:A2"));
        // Two picks must be both distinct A2 tracks, and all of them are then marked played; a
        // third pick still queues a track and leaves exactly one marked played.
        assertEquals(Set.of("spotify:track:b1", "spotify:track:b2"), first);
        assertTrue(stored(TrackEntry.class, "collectionID", "A2").stream().allMatch(t -> t.played));
        assertNotNull(inject(h, "album", "spotify:album:A2"));
        assertEquals(1, stored(TrackEntry.class, "collectionID", "A2").stream().filter(t -> t.played).count());
    }

    @Test
    public void otherSourcesAreSkippedOrReported() throws Exception {
        SpotifyHandler h = handler();
        new File(app.getFilesDir(), "notes.txt").createNewFile();
        // These sources are passed over without queuing or uploading: the search, home, radio,
        // show and episode types, and an album type with a search URI.
        String[][] skipped = {{"search", "spotify:x"}, {"album", "spotify:search:x"}, {"home", "spotify:home"}, {"radio", "spotify:station:x"},
                {"show", "spotify:show:x"}, {"episode", "spotify:episode:x"}};
        for (String[] r : skipped) assertNull(inject(h, r[0], r[1]));
        assertTrue(web.uploads.isEmpty());
        assertNull(inject(h, "podcast", "spotify:podcast:x"));
        assertNull(inject(h, "play_queue", "spotify:mix:x"));
        web.answer("/api.spotify.com/v1/playlists/P9", 200, "{}");
        assertNull(inject(h, "playlist", "spotify:playlist:P9"));
        // Together, the podcast type, the mix URI and the playlist answered with {} upload three
        // times; each upload is a form body named shuffle.log with URL-encoded log text (spaces as
        // +), the last one carries a JSONException, and no shuffle.log remains in the files dir.
        assertEquals(3, web.uploads.size());
        assertTrue(web.uploads.get(0).startsWith("name=shuffle.log&log=") && web.uploads.get(0).contains("new+collection+type"));
        assertTrue(web.uploads.get(2).contains("JSONException"));
        assertFalse(new File(app.getFilesDir(), "shuffle.log").exists());
        web.answer("/api.spotify.com/v1/albums/A9", 500, "{}");
        // A 500 from the album endpoint queues nothing, uploads nothing and stores no record for
        // A9.
        assertNull(inject(h, "album", "spotify:album:A9"));
        assertEquals(3, web.uploads.size());
        assertTrue(stored(CollectionInfo.class, "objectID", "A9").isEmpty());
        // No request may have been sent for the search or station sources.
        assertTrue(web.requests.stream().noneMatch(r -> r.contains("search") || r.contains("station")));
    }

    @Test
    public void missingSavedTrackDropsTheCollection() throws Exception {
        SpotifyHandler h = handler();
        // The saved-tracks endpoint claims 4 tracks but lists none; the pass queues nothing, keeps
        // no u3 rows and uploads nothing.
        web.answer("/api.spotify.com/v1/me/tracks", 200, "{\"total\":4,\"items\":[]}");
        assertNull(inject(h, "collection", "spotify:user:u3:collection"));
        assertTrue(stored(CollectionInfo.class, "objectID", "u3").isEmpty());
        assertTrue(stored(TrackEntry.class, "collectionID", "u3").isEmpty());
        assertTrue(web.uploads.isEmpty());
    }

    @Test
    public void oldTokenIsRefreshedOrTheUserAskedToSignInAgain() throws Exception {
        // The token is saved two hours ago and its refresh token is replaced by "revoked"; the
        // pass must then fail, the service stops itself, TOKEN is cleared and a notification asks
        // the user to sign in again.
        signIn(System.currentTimeMillis() - 2 * 3600 * 1000);
        String refresh = prefs.getString("REFRESH_TOKEN", null), old = prefs.getString("TOKEN", null);
        prefs.edit().putString("REFRESH_TOKEN", "revoked").commit();
        SpotifyHandler h = service().get();
        assertNull(inject(h, "playlist", "spotify:playlist:P3"));
        assertTrue(shadowOf(h).isStoppedBySelf());
        assertNull(prefs.getString("TOKEN", null));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "Please sign in to Spotify again".equals(n.extras.getCharSequence("android.text"))));
        // With the real pair restored, the same handler queues w1, replaces the token and saves a
        // fresh SAVE_TIME.
        prefs.edit().putString("REFRESH_TOKEN", refresh).putString("TOKEN", old).commit();
        assertEquals("spotify:track:w1", inject(h, "playlist", "spotify:playlist:P3"));
        assertNotEquals(old, prefs.getString("TOKEN", null));
        assertTrue(System.currentTimeMillis() - prefs.getLong("SAVE_TIME", 0) < 60000);
    }
}
