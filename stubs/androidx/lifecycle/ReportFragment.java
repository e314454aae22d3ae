// Stand-in (stubs/) for androidx.lifecycle's report fragment: moves an owner activity's registry
// with the activity's lifecycle callbacks.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Adds no fragment, only callbacks, and moves state on plain start, resume, pause, stop and
 * destroy callbacks, where androidx uses the post ones for start and resume and the pre ones for
 * pause, stop and destroy.
 */
public final class ReportFragment {
    public static void injectIfNeededIn(Activity activity) {
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void move(Activity owner, Lifecycle.State state) {
                LifecycleRegistry registry = (LifecycleRegistry) ((LifecycleOwner) owner).getLifecycle();
                registry.enforceMainThreadIfNeeded("setCurrentState");
                registry.moveToState(state);
            }

            @Override
            public void onActivityCreated(Activity owner, Bundle state) {
                // registered after the activity's create: onActivityPostCreated moves the state
            }

            @Override
            public void onActivityPostCreated(Activity owner, Bundle state) {
                move(owner, Lifecycle.State.CREATED);
            }

            @Override
            public void onActivityStarted(Activity owner) {
                move(owner, Lifecycle.State.STARTED);
            }

            @Override
            public void onActivityResumed(Activity owner) {
                move(owner, Lifecycle.State.RESUMED);
            }

            @Override
            public void onActivityPaused(Activity owner) {
                move(owner, Lifecycle.State.STARTED);
            }

            @Override
            public void onActivityStopped(Activity owner) {
                move(owner, Lifecycle.State.CREATED);
            }

            @Override
            public void onActivitySaveInstanceState(Activity owner, Bundle state) {
                // BaseActivity.onSaveInstanceState marks the state CREATED itself
            }

            @Override
            public void onActivityDestroyed(Activity owner) {
                move(owner, Lifecycle.State.DESTROYED);
            }
        });
    }
}
