// Stand-in (stubs/) for androidx.lifecycle's registry: the owner's current state, changed on the
// main thread only.
package androidx.lifecycle;

import android.os.Looper;

public final class s_2 {
    public final q_2 owner;
    public l_2 state = l_2.INITIALIZED;

    public s_2(q_2 owner) {
        this.owner = owner;
    }

    public void Z(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method " + method + " must be called on the main thread");
        }
    }

    public void b0(l_2 next) {
        state = next;
    }
}
