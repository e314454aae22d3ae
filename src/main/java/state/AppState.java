package state;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import app.billing.Action;
import app.input.KeyEventComponent;

/**
 * What the activity shares with the dialogs and tasks it starts.
 */
public abstract class AppState {
    public static SharedPreferences.Editor editor;
    public static Action exitAction;
    public static int dialogStyle;
    /**
     * The backend's base URL, ending in "/".
     */
    public static String baseUrl;
    public static ProgressDialog progressDialog;
    public static AlertDialog billingDialog;
    public static View billingView;

    /**
     * Unhandled-key listeners would run here, before the view hierarchy; the app registers none,
     * so nothing is consumed.
     */
    public static boolean dispatchBeforeHierarchy(View root, KeyEvent event) {
        return false;
    }

    public static boolean dispatchKeyEvent(KeyEventComponent component, View root, Window.Callback callback, KeyEvent event) {
        return component != null && component.superDispatchKeyEvent(event);
    }
}
