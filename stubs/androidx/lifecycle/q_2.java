// Stand-in (stubs/) for androidx.lifecycle's lifecycle owner.
package androidx.lifecycle;

public interface q_2 {
    s_2 getLifecycle();
}
