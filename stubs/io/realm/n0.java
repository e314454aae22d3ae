// Stand-in (stubs/) for Realm's RealmResults: a snapshot of query matches with only the members the app calls.
package io.realm;

import io.realm.internal.OsResults;

public class n0<E> {
    public final d_2 o;
    public final OsResults p;

    n0(d_2 realm, OsResults results) {
        o = realm;
        p = results;
    }

    @SuppressWarnings("unchecked")
    public E get(int index) {
        o.s();
        return (E) p.rows.get(index);
    }

    public int size() { return p.rows.size(); }

    public void deleteAllFromRealm() {
        o.checkWrite();
        for (Object row : p.rows) d_2.objects(row.getClass()).removeIf(x -> x == row);
        p.rows.clear();
    }
}
