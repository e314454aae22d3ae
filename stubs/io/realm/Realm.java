// Stand-in (stubs/) for Realm's Realm class: an in-memory object store with only the members the app calls.
package io.realm;

public class Realm extends BaseRealm {
    /** The body of a write transaction, run by executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {}

    public static Realm getDefaultInstance() { return new Realm(); }

    public <E> RealmQuery<E> where(Class<E> type) {
        checkIfValid();
        objects(type);
        return new RealmQuery<>(this, type);
    }

    public void executeTransaction(Transaction transaction) {
        checkIfValid();
        sharedRealm.inTransaction = true;
        try {
            transaction.execute(this);
        } finally {
            sharedRealm.inTransaction = false;
        }
    }

    public void insert(Object model) {
        checkIfValidAndInTransaction();
        objects(model.getClass()).add(model);
    }
}
