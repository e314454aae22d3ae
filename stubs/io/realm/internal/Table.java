// Stand-in (stubs/) for Realm's Table: the columns (non-static declared fields) of one model class.
package io.realm.internal;

import io.realm.RealmFieldType;
import java.lang.reflect.*;
import java.util.*;

public class Table {
    private final Class<?> type;
    private final List<Field> fields = new ArrayList<>();
    public final List<String> columns = new ArrayList<>();

    public Table(Class<?> type) {
        this.type = type;
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            fields.add(f);
            columns.add(f.getName());
        }
    }

    public String getClassName() { return type.getSimpleName(); }

    public long getColumnKey(String field) { return columns.indexOf(field); }

    public RealmFieldType getColumnType(long column) {
        Class<?> t = fields.get((int) column).getType();
        if (t == int.class || t == long.class || t == Integer.class || t == Long.class) return RealmFieldType.INTEGER;
        if (t == boolean.class || t == Boolean.class) return RealmFieldType.BOOLEAN;
        // Any other type, even short, float or Date, reads as OBJECT; Realm reports INTEGER, FLOAT
        // and DATE for these.
        return t == String.class ? RealmFieldType.STRING : RealmFieldType.OBJECT;
    }
}
