/*
 * Robolectric tests of the app's Android compatibility helpers and the code built on them. They
 * check that MainActivity asks for the notification permission only while it is missing. They
 * check that ContextCompat colour lookups return the resource colours and cache a ColorStateList
 * until the configuration changes. They check that the lifecycle registry follows the controller's
 * states and that keys reach the focused view, and that posted and foreground notifications carry
 * the expected text, icon and intent. The Gson type adapters must accept only their own types and
 * round-trip a BitSet, and suppression and the thread-local random source must behave as in the
 * JDK.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.virock.virtualshufflev2.MainActivity;
import org.virock.virtualshufflev2.R;
import org.virock.virtualshufflev2.SpotifyHandler;

import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import app.adapters.TypeAdapters;
import app.billing.Notifier;
import app.errors.ThrowableSuppressor;
import codec.MessageEncoder;
import spotify.random.ThreadLocalRandomSource;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * The application context shared by all tests, used for resources, permissions and system
     * services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mainActivityAsksForNotificationsOnlyUntilGranted() {
        // Creating the activity runs onCreate, which requests the permission while it is not
        // granted.
        MainActivity asked = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(MainActivity.NOTIFICATIONS, shadowOf(asked).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted on the application, so the next activity's check sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.NOTIFICATIONS);
        // 0 is PackageManager.PERMISSION_GRANTED.
        assertEquals(0, ContextCompat.checkSelfPermission(context, MainActivity.NOTIFICATIONS));
        // A fresh activity created after the grant records no permission request.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).create().get()).getLastRequestedPermission());
    }

    @Test
    public void colorsAndCachedColorStateLists() {
        assertEquals(0xFF212121, ContextCompat.getColor(context, R.color.text));
        // A plain colour resource also yields a one-colour state list with that colour as its
        // default.
        assertEquals(0xFF212121, ContextCompat.getColorStateList(context, R.color.text).getDefaultColor());
        ColorStateList thumb = ContextCompat.getColorStateList(context, R.color.switch_thumb);
        // The thumb gives one colour when it is enabled and checked, and a different one when it
        // is checked but not enabled.
        assertEquals(0xFF1DB954, thumb.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        assertEquals(0xFF9E9E9E, thumb.getColorForState(new int[]{android.R.attr.state_checked}, 0));
        // Asked again under the same configuration, the cache returns the same ColorStateList
        // object.
        assertSame(thumb, ContextCompat.getColorStateList(context, R.color.switch_thumb));
        Resources resources = context.getResources();
        Configuration changed = new Configuration(resources.getConfiguration());
        // Changing fontScale changes the configuration, so the next lookup builds a new object
        // instead of using the cached one.
        changed.fontScale = 2f;
        resources.updateConfiguration(changed, resources.getDisplayMetrics());
        assertNotSame(thumb, ContextCompat.getColorStateList(context, R.color.switch_thumb));
    }

    @Test
    public void lifecycleAndKeysFollowTheActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setup() drives create, start and resume, so the registry is RESUMED.
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycleRegistry.state);
        List<Integer> keys = new ArrayList<>();
        // The switch is enabled and focused by hand, because the activity keeps it disabled until
        // billing passes and key events go to the focused view.
        activity.shuffleSwitch.setEnabled(true);
        activity.shuffleSwitch.setFocusableInTouchMode(true);
        activity.shuffleSwitch.requestFocus();
        // The lambda returns the true from add, which marks the key as consumed; that is why
        // dispatchKeyEvent returns true.
        activity.shuffleSwitch.setOnKeyListener((view, code, event) -> keys.add(code));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(List.of(KeyEvent.KEYCODE_A), keys);
        // pause moves the registry back to STARTED, the state before RESUMED.
        controller.pause();
        assertEquals(Lifecycle.State.STARTED, activity.lifecycleRegistry.state);
        // Saving instance state lowers the registry to CREATED even before any stop.
        controller.saveInstanceState(new android.os.Bundle());
        assertEquals(Lifecycle.State.CREATED, activity.lifecycleRegistry.state);
        controller.destroy();
        assertEquals(Lifecycle.State.DESTROYED, activity.lifecycleRegistry.state);
    }

    @Test
    public void notifications() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Notifier posts through the given manager, whose shadow keeps every posted notification.
        Notifier.showNotification("Please sign in again", context, intent, manager);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Please sign in again", shadowOf(posted).getContentText());
        // The notification clears itself when tapped.
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // A start without STOP, with flags 0 and start id 1, puts SpotifyHandler in the
        // foreground.
        ServiceController<SpotifyHandler> service = Robolectric.buildService(SpotifyHandler.class).create().startCommand(0, 1);
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(context.getString(R.string.app_name), shadowOf(foreground).getContentTitle());
        assertEquals(R.drawable.transparent_icon, foreground.getSmallIcon().getResId());
        // The content intent opens MainActivity, as onStartCommand sets it.
        assertEquals(MainActivity.class.getName(), shadowOf(foreground.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void typeAdaptersServeOnlyTheirTypes() {
        Gson gson = new MessageEncoder().gson;
        assertNotNull(TypeAdapters.UUID_ADAPTER.create(gson, TypeToken.get(UUID.class)));
        // create returns null for a type the factory doesn't serve, so Gson moves on to other
        // factories.
        assertNull(TypeAdapters.UUID_ADAPTER.create(gson, TypeToken.get(String.class)));
        // A subclass of InetAddress is served too.
        assertNotNull(TypeAdapters.INET_ADDRESS_ADAPTER.create(gson, TypeToken.get(Inet4Address.class)));
        assertNotNull(TypeAdapters.INTEGER_ADAPTER.create(gson, TypeToken.get(int.class)));
        // int and long are distinct types, so the integer factory refuses long.
        assertNull(TypeAdapters.INTEGER_ADAPTER.create(gson, TypeToken.get(long.class)));
        // GregorianCalendar is accepted as a subclass of Calendar.
        assertNotNull(TypeAdapters.CALENDAR_ADAPTER.create(gson, TypeToken.get(GregorianCalendar.class)));
        assertNull(TypeAdapters.OBJECT_ADAPTER.create(gson, TypeToken.get(BitSet.class)));
        // 5 is binary 101, so bits 0 and 2 are set, written as one 0 or 1 per bit up to the
        // highest set bit.
        BitSet bits = BitSet.valueOf(new long[]{5});
        assertEquals("[1,0,1]", gson.toJson(bits));
        assertEquals(bits, gson.fromJson("[1,0,1]", BitSet.class));
        // A null BitSet is written as the text null.
        assertEquals("null", gson.toJson(null, BitSet.class));
    }

    @Test
    public void suppressionAndThreadRandom() throws Exception {
        Exception primary = new Exception("primary");
        Exception secondary = new Exception("secondary");
        // ThrowableSuppressor puts secondary on primary's suppressed list, as
        // Throwable.addSuppressed does.
        new ThrowableSuppressor().addSuppressed(primary, secondary);
        assertSame(secondary, primary.getSuppressed()[0]);
        Random random = new ThreadLocalRandomSource().createRandom();
        // The source returns the calling thread's ThreadLocalRandom instance itself, not a new
        // Random.
        assertSame(ThreadLocalRandom.current(), random);
    }
}
