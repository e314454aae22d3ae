// Stand-in (stubs/) for androidx.lifecycle's report fragment: moves an owner activity's registry
// with the activity's lifecycle callbacks.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class d0_2 {
    public static void c(Activity activity) {
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void move(Activity owner, l_2 state) {
                s_2 registry = ((q_2) owner).getLifecycle();
                registry.Z("setCurrentState");
                registry.b0(state);
            }

            @Override
            public void onActivityCreated(Activity owner, Bundle state) {
                // registered after the activity's create: onActivityPostCreated moves the state
            }

            @Override
            public void onActivityPostCreated(Activity owner, Bundle state) {
                move(owner, l_2.CREATED);
            }

            @Override
            public void onActivityStarted(Activity owner) {
                move(owner, l_2.STARTED);
            }

            @Override
            public void onActivityResumed(Activity owner) {
                move(owner, l_2.RESUMED);
            }

            @Override
            public void onActivityPaused(Activity owner) {
                move(owner, l_2.STARTED);
            }

            @Override
            public void onActivityStopped(Activity owner) {
                move(owner, l_2.CREATED);
            }

            @Override
            public void onActivitySaveInstanceState(Activity owner, Bundle state) {
                // BaseActivity.onSaveInstanceState marks the state CREATED itself
            }

            @Override
            public void onActivityDestroyed(Activity owner) {
                move(owner, l_2.DESTROYED);
            }
        });
    }
}
