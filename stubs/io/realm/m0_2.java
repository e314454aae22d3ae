// Stand-in (stubs/) for Realm's object schema: one model class's table and field -> column names.
package io.realm;

import io.realm.internal.Table;
import java.util.*;

public class m0_2 {
    public final Table b;
    public final Map<String, String> c = new LinkedHashMap<>();

    m0_2(Table table) {
        b = table;
        for (String name : table.columns) c.put(name, name);
    }
}
