// Stand-in (stubs/) for Realm's RealmQuery: filters the in-memory store with only the members the app calls.
package io.realm;

import io.realm.internal.OsResults;
import io.realm.internal.Table;
import io.realm.internal.Util;
import java.util.*;
import java.util.function.Predicate;

public class RealmQuery<E> {
    public final BaseRealm realm;
    public Predicate<Object> query = o -> true;
    private final Class<E> type;

    RealmQuery(BaseRealm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, String value) { return filter(field, value); }

    public RealmQuery<E> equalTo(String field, Boolean value) { return filter(field, value); }

    public RealmQuery<E> equalTo(String field, Integer value) { return filter(field, value); }

    /**
     * An unknown field fails only when an object is tested, not here as in Realm.
     */
    private RealmQuery<E> filter(String field, Object value) {
        realm.checkIfValid();
        query = query.and(o -> Objects.equals(Util.get(o, field), value));
        return this;
    }

    private List<Object> matches(Predicate<Object> filter) {
        realm.checkIfValid();
        List<Object> out = new ArrayList<>();
        for (Object o : BaseRealm.objects(type)) if (filter.test(o)) out.add(o);
        return out;
    }

    public E findFirst() {
        List<Object> m = matches(query);
        return m.isEmpty() ? null : type.cast(m.get(0));
    }

    public long count() { return matches(query).size(); }

    /**
     * Ignores loadResults; the copy never updates, unlike Realm's live results.
     */
    public RealmResults<E> createRealmResults(Predicate<Object> query, boolean loadResults) {
        return new RealmResults<>(realm, new OsResults(new Table(type), matches(query)));
    }
}
