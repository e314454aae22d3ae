package app.compat;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.q_2;
import androidx.lifecycle.s_2;

import app.input.KeyEventComponent;
import state.AppState;

public abstract class BaseActivity extends Activity implements q_2, KeyEventComponent {
    public final s_2 lifecycleRegistry = new s_2(this);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        s_2 lifecycleRegistry = this.lifecycleRegistry;
        lifecycleRegistry.Z("markState");
        l_2 state = l_2.CREATED;
        lifecycleRegistry.Z("setCurrentState");
        lifecycleRegistry.b0(state);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View decor = getWindow().getDecorView();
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
        d0_2.c(this);
    }
}
