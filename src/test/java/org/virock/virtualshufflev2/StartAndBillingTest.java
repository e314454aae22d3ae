/*
 * Tests MainActivity's startup against WebStandIn: the internet check, the trial start time, the
 * trial-over billing dialog with its buy, license and exit paths, purchase checks by the backend,
 * and the one-time review request. Static state in AppState, Logger.purchases and PremiumManager
 * outlives each test, so up and down reset it. The dialog helpers find the latest showing alert by
 * its title and wait for a new instance after each click.
 */
package org.virock.virtualshufflev2;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.android.billingclient.api.Purchase;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.Logger;
import app.premium.PremiumManager;
import standin.WebStandIn;
import state.AppState;

@RunWith(RobolectricTestRunner.class)
public class StartAndBillingTest {
    static final String TRIAL = "Trial period is over", UNVERIFIED = "Could not verify if you have paid for premium services";
    WebStandIn web;

    @Before
    public void up() {
        web = WebStandIn.start(null);
        // The field is static, so a dialog from an earlier test would otherwise remain.
        AppState.progressDialog = null;
    }

    @After
    public void down() {
        web.stop();
        // The static purchase list and premium flag are reset so that one test's purchase or
        // premium state does not carry over.
        Logger.purchases.clear();
        PremiumManager.isPremium = false;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);
    }

    /**
     * Unlike the other waits, this idles before each check, so the condition sees work already
     * posted; it fails after 10 seconds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /**
     * Returns the latest alert dialog if it is showing with this title, else null.
     */
    static AlertDialog shown(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
    }

    /**
     * Waits for a showing trial dialog that is a different instance from old, so a dialog shown
     * again after a click is told apart from the one that was clicked.
     */
    static AlertDialog awaitNew(AlertDialog old) throws InterruptedException {
        await(() -> shown(TRIAL) != null && shown(TRIAL) != old);
        return shown(TRIAL);
    }

    static AlertDialog click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    static MainActivity start(boolean trialOver) {
        // Grants MainActivity.NOTIFICATIONS first; trialOver sets FIRST_START to 1 ms after the
        // epoch, the earliest possible first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.NOTIFICATIONS);
        if (trialOver) prefs().edit().putLong("FIRST_START", 1).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void license(String key) {
        ((EditText) AppState.billingView.findViewById(R.id.licenseEditText)).setText(key);
    }

    @Test
    public void startChecksInternetThenTrialEnablesSwitches() throws Exception {
        MainActivity a = start(false);
        await(() -> a.shuffleSwitch.isEnabled() && a.smartShuffleSwitch.isEnabled());
        assertTrue(web.requests.contains("GET /api.example/"));
        assertEquals(a.getString(R.string.Working), shadowOf(AppState.progressDialog).getMessage().toString());
        assertFalse(AppState.progressDialog.isShowing());
        // Bit 16 of the window flags must be clear once startup ends, and again after the internet
        // failure below.
        assertEquals(0, a.getWindow().getAttributes().flags & 16);
        assertTrue(prefs().getLong("FIRST_START", 0) > System.currentTimeMillis() - 60000);
        assertFalse(PremiumManager.isPremium);
    }

    @Test
    public void noInternetOffersRetry() throws Exception {
        web.stop();
        MainActivity a = start(false);
        await(() -> shown("Could not access the internet") != null);
        assertFalse(AppState.progressDialog.isShowing());
        assertEquals(0, a.getWindow().getAttributes().flags & 16);
        assertFalse(a.shuffleSwitch.isEnabled());
        // The server is restarted before Retry, so Retry must send the check again and then enable
        // the switch.
        web = WebStandIn.start(null);
        click(shown("Could not access the internet"), BUTTON_POSITIVE);
        await(() -> a.shuffleSwitch.isEnabled());
        assertTrue(web.requests.contains("GET /api.example/"));
    }

    @Test
    public void trialOverShowsBillingDialogWhoseExitFinishes() throws Exception {
        // The premium flag set beforehand must be cleared once the trial-over dialog appears.
        PremiumManager.isPremium = true;
        MainActivity a = start(true);
        AlertDialog d = awaitNew(null);
        assertFalse(PremiumManager.isPremium);
        assertFalse(a.shuffleSwitch.isEnabled() || a.smartShuffleSwitch.isEnabled());
        assertEquals("Buy app", d.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("Exit", d.getButton(BUTTON_NEGATIVE).getText().toString());
        click(d, BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void buyLaunchesBillingFlowOrSaysNotReady() throws Exception {
        MainActivity a = start(true);
        AlertDialog d = click(awaitNew(null), BUTTON_POSITIVE);
        // Buy launches one billing flow for the premium product and shows the trial dialog again,
        // still without premium.
        d = awaitNew(d);
        assertEquals(1, a.billing.launched.size());
        assertEquals("premium", a.billing.launched.get(0).productId);
        assertFalse(PremiumManager.isPremium || a.shuffleSwitch.isEnabled());
        // With the billing connection ended, Buy only shows a not-ready toast and the dialog
        // again, and no second flow is launched.
        a.billing.endConnection();
        awaitNew(click(d, BUTTON_POSITIVE));
        assertEquals("Billing client is not yet ready", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.billing.launched.size());
    }

    @Test
    public void licenceIsSavedAndCheckedByBackend() throws Exception {
        MainActivity a = start(true);
        AlertDialog d = awaitNew(null);
        // The typed key is saved under LICENSE and sent to the backend's google_review path; an
        // invalid answer keeps the switches off and starts no billing flow.
        license("KEY1");
        awaitNew(click(d, BUTTON_POSITIVE));
        await(() -> ShadowToast.showedToast("Invalid License"));
        assertEquals("KEY1", prefs().getString("LICENSE", null));
        assertTrue(web.requests.contains("GET /api.example/google_review/KEY1"));
        assertTrue(a.billing.launched.isEmpty());
        assertFalse(a.shuffleSwitch.isEnabled());
    }

    @Test
    public void purchaseCheckFollowsBackendAnswer() throws Exception {
        Purchase p = new Purchase("{\"purchaseToken\":\"t1\",\"purchaseState\":1}");
        Logger.purchases.add(p);
        // With a 400 answer the stored purchase is accepted: premium is set, the switches are
        // enabled and the purchase JSON is saved under PURCHASE.
        web.answer("/api.example/api/purchase/", 400, "");
        MainActivity a = start(true);
        await(() -> a.shuffleSwitch.isEnabled());
        assertTrue(PremiumManager.isPremium);
        assertTrue(web.requests.contains("GET /api.example/api/purchase/t1"));
        assertEquals(p.parsedJson.toString(), prefs().getString("PURCHASE", null));
        // A 403 drops premium and shows the trial dialog with no toast; a 503 and then no server
        // each add one toast, the second with the UNVERIFIED text, and premium stays off.
        web.answer("/api.example/api/purchase/", 403, "");
        a.setUpBilling();
        awaitNew(null);
        assertFalse(PremiumManager.isPremium);
        assertEquals(0, ShadowToast.shownToastCount());
        web.answer("/api.example/api/purchase/", 503, "");
        a.setUpBilling();
        await(() -> ShadowToast.shownToastCount() == 1);
        web.stop();
        a.setUpBilling();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(UNVERIFIED, ShadowToast.getTextOfLatestToast());
        assertFalse(PremiumManager.isPremium);
    }

    @Test
    public void reviewIsAskedOncePerInstall() throws Exception {
        MainActivity a = start(false);
        // The first start asks for a review through Play Core's dialog activity and records
        // ALREADY_REVIEWED; a second start with that flag set launches nothing.
        await(() -> prefs().getBoolean("ALREADY_REVIEWED", false));
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MainActivity b = start(false);
        await(() -> b.shuffleSwitch.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
