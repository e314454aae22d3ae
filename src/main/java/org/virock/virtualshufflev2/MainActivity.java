/*
 * Sets up the main screen and keeps its two switches disabled until a background internet check
 * and a billing check pass. onCreate fills the shared AppState and restores both switches from
 * PREFS. It asks for the notification permission when it is missing, then hands setUpBilling to an
 * InternetCheck running on a new thread. The PurchaseVerifier is given enableSwitches as its
 * success callback and showTrialOverDialog as its trial-over callback; the dialog's purchase path
 * also ends in enableSwitches. The shuffle switch drives the SpotifyHandler service through
 * updateShuffleState, which signs in through the browser first when no token is stored.
 */
package org.virock.virtualshufflev2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Switch;

import androidx.fragment.app.InternetCheck;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.play.core.review.ReviewManager;

import java.util.UUID;

import app.adapters.IncomingMessage;
import app.billing.PurchaseVerifier;
import app.billing.ReviewHandler;
import app.billing.TokenPollTask;
import app.compat.BaseActivity;
import app.compat.ContextCompat;
import app.compat.PermissionCallback;
import app.core.Logger;
import app.shuffle.ShuffleSupport;
import purchase.PurchaseSession;
import state.AppState;
import ui.Observers;

/**
 * The main screen: the shuffle and smart-shuffle switches, usable once the internet check and the
 * premium or trial check have passed.
 */
public class MainActivity extends BaseActivity implements PermissionCallback {
    public static final String PRODUCT_ID = "premium";
    public static final String NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public final String resultKey = "result";
    public Switch shuffleSwitch;
    public Switch smartShuffleSwitch;
    public Logger billing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Mode 0 is MODE_PRIVATE. SpotifyHandler reads the same PREFS file.
        preferences = getSharedPreferences("PREFS", 0);
        editor = preferences.edit();
        // setUpBilling and showTrialOverDialog read baseUrl, dialogStyle and exitAction from
        // AppState, so these values are set before anything that could call them.
        AppState.editor = editor;
        AppState.exitAction = this::finish;
        AppState.dialogStyle = android.R.style.Theme_Material_Light_Dialog_Alert;
        AppState.baseUrl = "https://api.example/";
        shuffleSwitch = findViewById(R.id.shuffleSwitch);
        smartShuffleSwitch = findViewById(R.id.smartShuffleSwitch);
        for (Switch view : new Switch[]{shuffleSwitch, smartShuffleSwitch}) {
            view.setThumbTintList(ContextCompat.getColorStateList(this, R.color.switch_thumb));
            view.setTextColor(ContextCompat.getColor(this, R.color.text));
            // Both switches stay disabled until billing passes; enableSwitches turns them on.
            view.setEnabled(false);
        }
        // Checked states are restored before the listeners are attached, so restoring them neither
        // calls updateShuffleState nor rewrites MODE.
        shuffleSwitch.setChecked(preferences.getBoolean("SHUFFLE", false));
        smartShuffleSwitch.setChecked(preferences.getBoolean("MODE", false));
        shuffleSwitch.setOnCheckedChangeListener((view, checked) -> updateShuffleState());
        // Smart shuffle only stores its flag here; the service is not told directly.
        smartShuffleSwitch.setOnCheckedChangeListener((view, checked) -> {
            editor.putBoolean("MODE", checked);
            editor.apply();
        });
        // The permission is requested only while it is not granted; the answer is only logged in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{NOTIFICATIONS}, 1);
        }
        // The check runs off the main thread, with setUpBilling as its callback.
        new Thread(new InternetCheck(this, this::setUpBilling)).start();
    }

    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, logs false.
        logging.Logger.logFormat("Notifications allowed: {0}",
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    public void setUpBilling() {
        // billing is assigned only here, so showTrialOverDialog depends on this having run first.
        billing = new Logger(this);
        // The verifier gets the purchase endpoint under baseUrl, enableSwitches, the product id,
        // showTrialOverDialog and this activity.
        billing.startConnection(new PurchaseVerifier(billing, this, AppState.baseUrl + "api/purchase",
                this::enableSwitches, PRODUCT_ID, this::showTrialOverDialog, this));
    }

    public void enableSwitches() {
        shuffleSwitch.setEnabled(true);
        smartShuffleSwitch.setEnabled(true);
        // The review flow is offered only while ALREADY_REVIEWED is unset; ReviewHandler receives
        // the request's completion.
        if (!preferences.getBoolean("ALREADY_REVIEWED", false)) {
            ReviewManager manager = new ReviewManager(this);
            manager.requestReviewFlow().addOnCompleteListener(new ReviewHandler(manager, this));
        }
    }

    public void showTrialOverDialog() {
        // Buying from the dialog goes through PurchaseSession, which runs enableSwitches once a
        // licence is valid.
        IncomingMessage listener = new IncomingMessage(1, new PurchaseSession(this, billing, PRODUCT_ID, this::enableSwitches));
        // The view and the dialog are kept in AppState, where the activity shares state with the
        // billing code.
        AppState.billingView = getLayoutInflater().inflate(R.layout.activity_billing_view, null);
        // The dialog can't be cancelled, so the user has to buy or exit; Exit runs
        // AppState.exitAction, which finishes the activity.
        AppState.billingDialog = Observers.showBillingDialog(this, getString(R.string.Trial_period_is_over),
                AppState.billingView, AppState.dialogStyle, getString(R.string.Buy_app), listener,
                getString(R.string.Exit), AppState.exitAction);
    }

    /**
     * Switch on: start the service, signing in to Spotify first when there is no token yet.
     * Switch off: stop the service.
     */
    public void updateShuffleState() {
        // Off clears SHUFFLE and sends STOP, which SpotifyHandler treats as a request to end the
        // service.
        if (!shuffleSwitch.isChecked()) {
            editor.putBoolean("SHUFFLE", false);
            editor.apply();
            startService(new Intent(this, SpotifyHandler.class).putExtra("STOP", true));
        } else if (preferences.getString("TOKEN", null) == null) {
            String requestId = UUID.randomUUID().toString();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.baseUrl + "login/" + requestId)));
            new Thread(new TokenPollTask(this, requestId, 1)).start();
        } else {
            // With a token already stored, ShuffleSupport starts the service and also receives the
            // editor.
            ShuffleSupport.startService(editor, getApplicationContext());
        }
    }
}
