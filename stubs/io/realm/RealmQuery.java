// Stand-in (stubs/) for Realm's RealmQuery: filters the in-memory store with only the members the app calls.
package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.Util;
import java.util.*;
import java.util.function.Predicate;

public class RealmQuery<E> {
    public final d_2 a;
    public Predicate<Object> b = o -> true;
    private final Class<E> type;

    RealmQuery(d_2 realm, Class<E> type) {
        a = realm;
        this.type = type;
    }

    public RealmQuery<E> e(String field, String value) { return where(field, value); }

    // c and d are the app's equalTo calls with their field names ("played", "position") inlined.
    public RealmQuery<E> c(Boolean value) { return where("played", value); }

    public RealmQuery<E> d(int value) { return where("position", value); }

    private RealmQuery<E> where(String field, Object value) {
        a.s();
        b = b.and(o -> Objects.equals(Util.get(o, field), value));
        return this;
    }

    private List<Object> matches(Predicate<Object> filter) {
        a.s();
        List<Object> out = new ArrayList<>();
        for (Object o : d_2.objects(type)) if (filter.test(o)) out.add(o);
        return out;
    }

    public E f() {
        List<Object> m = matches(b);
        return m.isEmpty() ? null : type.cast(m.get(0));
    }

    public long a() { return matches(b).size(); }

    public n0<E> b(Predicate<Object> filter, boolean load) {
        return new n0<>(a, new OsResults(new Table(type), matches(filter)));
    }
}
