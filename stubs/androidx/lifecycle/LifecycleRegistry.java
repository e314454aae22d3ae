// Stand-in (stubs/) for androidx.lifecycle's registry (lifecycle-runtime is not served as a jar): the
// owner's current state, changed on the main thread only. No observer is ever added by the app.
package androidx.lifecycle;

import android.os.Looper;

public final class LifecycleRegistry extends Lifecycle {
    public final LifecycleOwner owner;
    public State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void enforceMainThreadIfNeeded(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method " + method + " must be called on the main thread");
        }
    }

    public void moveToState(State next) {
        state = next;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        throw new UnsupportedOperationException("observers are not supported by this stand-in");
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        throw new UnsupportedOperationException("observers are not supported by this stand-in");
    }
}
