// Stand-in (stubs/) for Realm's RealmSchema: looks up classes seen by the in-memory store.
package io.realm;

import io.realm.internal.Table;

public class RealmSchema {
    RealmSchema() {}

    public RealmObjectSchema get(String className) { return getSchemaForClass(className); }

    public RealmObjectSchema getSchemaForClass(String className) {
        Class<?> type = BaseRealm.CLASSES.get(className);
        if (type == null) throw new IllegalArgumentException("Class '" + className + "' doesn't exist in this Realm.");
        return new RealmObjectSchema(new Table(type));
    }
}
