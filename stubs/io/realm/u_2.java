// Stand-in (stubs/) for Realm's Realm class: an in-memory object store with only the members the app calls.
package io.realm;

public class u_2 extends d_2 {
    private u_2() {}

    public static u_2 open() { return new u_2(); }

    public <E> RealmQuery<E> C(Class<E> type) {
        s();
        objects(type);
        return new RealmQuery<>(this, type);
    }

    public void y(t transaction) {
        s();
        s.inTransaction = true;
        try {
            transaction.d(this);
        } finally {
            s.inTransaction = false;
        }
    }

    public void insert(Object model) {
        checkWrite();
        objects(model.getClass()).add(model);
    }
}
