// Stand-in (stubs/) for Realm's OsSharedRealm: just the transaction flag of one realm instance.
package io.realm.internal;

public class OsSharedRealm {
    /** Set by Realm.executeTransaction() around the transaction body. */
    public boolean inTransaction;

    public boolean isInTransaction() { return inTransaction; }
}
