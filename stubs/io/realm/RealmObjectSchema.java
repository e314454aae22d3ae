// Stand-in (stubs/) for Realm's object schema: one model class's table and its field -> internal column names.
package io.realm;

import io.realm.internal.Table;
import java.util.*;

public class RealmObjectSchema {
    public final Table table;
    public final Map<String, String> internalFieldNames = new LinkedHashMap<>();

    RealmObjectSchema(Table table) {
        this.table = table;
        for (String name : table.columns) internalFieldNames.put(name, name);
    }
}
