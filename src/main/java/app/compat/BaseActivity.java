/*
 * A platform Activity that acts as a LifecycleOwner and routes key events through AppState hooks.
 * onCreate injects the androidx ReportFragment, which forwards this activity's lifecycle events
 * into lifecycleRegistry. onSaveInstanceState moves the registry to CREATED before the state is
 * saved.
 */
package app.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ReportFragment;

import app.input.KeyEventComponent;
import state.AppState;

public abstract class BaseActivity extends Activity implements LifecycleOwner, KeyEventComponent {
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        lifecycleRegistry.enforceMainThreadIfNeeded("markState");
        lifecycleRegistry.enforceMainThreadIfNeeded("setCurrentState");
        lifecycleRegistry.moveToState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        // A pre-hierarchy hook on the decor view sees the event first. Only if it declines does
        // AppState dispatch the event, with this activity as the component to fall back on.
        return (decor != null && AppState.dispatchBeforeHierarchy(decor, event)) || (AppState.dispatchKeyEvent(this, decor, this, event));
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
        return (decor != null && AppState.dispatchBeforeHierarchy(decor, event)) || super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportFragment.injectIfNeededIn(this);
    }
}
