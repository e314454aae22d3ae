// Stand-in (stubs/) for Realm's RealmSchema: looks up classes seen by the in-memory store.
package io.realm;

import io.realm.internal.Table;

public class RealmSchema {
    RealmSchema() {}

    public m0_2 a(String className) { return c(className); }

    public m0_2 c(String className) {
        Class<?> type = d_2.CLASSES.get(className);
        if (type == null) throw new IllegalArgumentException("Class '" + className + "' doesn't exist in this Realm.");
        return new m0_2(new Table(type));
    }
}
