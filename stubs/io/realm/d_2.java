// Stand-in (stubs/) for Realm's base realm: an in-memory object store with only the members the app calls.
package io.realm;

import io.realm.internal.OsSharedRealm;
import java.util.*;

public abstract class d_2 {
    /** The one process-wide store: model class -> the stored objects themselves (live). Not thread-safe. */
    static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    static final Map<String, Class<?>> CLASSES = new HashMap<>();

    public final OsSharedRealm s = new OsSharedRealm();
    private boolean closed;

    d_2() {}

    static List<Object> objects(Class<?> type) {
        CLASSES.put(type.getSimpleName(), type);
        return STORE.computeIfAbsent(type, k -> new ArrayList<>());
    }

    public void s() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    public void r() { s(); }

    void checkWrite() {
        s();
        if (!s.isInTransaction())
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    public RealmSchema w() { s(); return new RealmSchema(); }

    public void close() { closed = true; }
}
