// Stand-in (stubs/) for Realm's internal Util, plus the store's reflective field access.
package io.realm.internal;

import java.lang.reflect.Field;

public final class Util {
    private Util() {}

    public static boolean isEmptyString(String s) { return s == null || s.isEmpty(); }

    public static Object get(Object obj, String field) {
        try {
            return field(obj, field).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object obj, String field, Object value) {
        try {
            field(obj, field).set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object obj, String name) {
        try {
            // Finds only fields declared on the object's own class; an inherited field gives
            // IllegalArgumentException.
            Field f = obj.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field '" + name + "' in " + obj.getClass().getSimpleName());
        }
    }
}
