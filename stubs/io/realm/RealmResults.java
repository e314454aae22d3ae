// Stand-in (stubs/) for Realm's RealmResults: a snapshot of query matches with only the members the app calls.
package io.realm;

import io.realm.internal.OsResults;

public class RealmResults<E> {
    public final BaseRealm baseRealm;
    public final OsResults osResults;

    RealmResults(BaseRealm realm, OsResults results) {
        baseRealm = realm;
        osResults = results;
    }

    @SuppressWarnings("unchecked")
    public E get(int index) {
        baseRealm.checkIfValid();
        return (E) osResults.rows.get(index);
    }

    public int size() { return osResults.rows.size(); }

    public void deleteAllFromRealm() {
        baseRealm.checkIfValidAndInTransaction();
        for (Object row : osResults.rows) BaseRealm.objects(row.getClass()).removeIf(x -> x == row);
        osResults.rows.clear();
    }
}
