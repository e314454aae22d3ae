/*
 * Declares one method that takes a KeyEvent and returns a boolean.
 */
package app.input;

import android.view.KeyEvent;

public interface KeyEventComponent {
    boolean superDispatchKeyEvent(KeyEvent event);
}
