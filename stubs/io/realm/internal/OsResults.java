// Stand-in (stubs/) for Realm's OsResults: the matched rows of a query with only the members the app calls.
package io.realm.internal;

import java.util.*;

public class OsResults {
    public final Table table;
    public final List<Object> rows;

    public OsResults(Table table, List<?> rows) {
        this.table = table;
        this.rows = new ArrayList<>(rows);
    }

    /** Sets the boolean column on every row (no transaction check here). */
    public void setBoolean(String column, boolean value) {
        for (Object row : rows) Util.set(row, column, value);
    }
}
