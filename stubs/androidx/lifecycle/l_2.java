// Stand-in (stubs/) for androidx.lifecycle's state (not served from Maven Central).
package androidx.lifecycle;

public enum l_2 {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED
}
