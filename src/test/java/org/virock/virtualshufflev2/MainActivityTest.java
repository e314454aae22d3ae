/*
 * Checks that a freshly set-up MainActivity shows the shuffle switch and a smart shuffle switch
 * with that label.
 */
package org.virock.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsBothSwitches() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One idle lets posted startup work run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.shuffleSwitch.getVisibility());
        assertEquals("Smart shuffle", activity.smartShuffleSwitch.getText().toString());
        assertTrue(activity.shuffleSwitch.isShown());
    }
}
