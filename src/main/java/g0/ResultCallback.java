/*
 * A Realm write that inserts the given CollectionInfo as a new row when the transaction runs.
 */
package g0;

import io.realm.Realm;
import v5.CollectionInfo;

/**
 * Saves a collection's track count.
 */
public final class ResultCallback implements Realm.Transaction {
    public final CollectionInfo collectionInfo;

    public ResultCallback(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    @Override
    public void execute(Realm realm) {
        realm.insert(collectionInfo);
    }
}
