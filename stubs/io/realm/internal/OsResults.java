// Stand-in (stubs/) for Realm's OsResults: the matched rows of a query with only the members the app calls.
package io.realm.internal;

import java.util.*;

public class OsResults {
    public final Table q;
    public final List<Object> rows;

    public OsResults(Table table, List<?> rows) {
        q = table;
        this.rows = new ArrayList<>(rows);
    }

    /** Sets the boolean column to false on every row (no transaction check here). */
    public void e(String column) {
        for (Object row : rows) Util.set(row, column, false);
    }
}
