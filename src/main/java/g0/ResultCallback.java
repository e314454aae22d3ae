package g0;

import io.realm.t;
import io.realm.u_2;
import v5.CollectionInfo;

/**
 * Saves a collection's track count.
 */
public final class ResultCallback implements t {
    public final CollectionInfo collectionInfo;

    public ResultCallback(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    @Override
    public void d(u_2 realm) {
        realm.insert(collectionInfo);
    }
}
