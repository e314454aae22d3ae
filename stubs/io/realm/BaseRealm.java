// Stand-in (stubs/) for Realm's base realm: an in-memory object store with only the members the app calls.
package io.realm;

import io.realm.internal.OsSharedRealm;
import java.util.*;

public abstract class BaseRealm {
    /** The one process-wide store: model class -> the stored objects themselves (live). Not thread-safe. */
    static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    static final Map<String, Class<?>> CLASSES = new HashMap<>();

    public final OsSharedRealm sharedRealm = new OsSharedRealm();
    private boolean closed;

    BaseRealm() {}

    static List<Object> objects(Class<?> type) {
        CLASSES.put(type.getSimpleName(), type);
        return STORE.computeIfAbsent(type, k -> new ArrayList<>());
    }

    public void checkIfValid() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    /** Queries are allowed on every thread here. */
    public void checkAllowQueriesOnUiThread() { checkIfValid(); }

    void checkIfValidAndInTransaction() {
        checkIfValid();
        if (!sharedRealm.isInTransaction())
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    public RealmSchema getSchema() { checkIfValid(); return new RealmSchema(); }

    public void close() { closed = true; }
}
