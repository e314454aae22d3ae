package app.shuffle;

import io.realm.Realm;
import v5.TrackEntry;

/**
 * Stores one track entry: mode 0 an artist's top track with its id, 1 a position whose id is still
 * unknown.
 */
public final class TrackTransaction implements Realm.Transaction {
    public final TrackEntry entry;
    public final int mode;

    public TrackTransaction(TrackEntry entry, int mode) {
        this.entry = entry;
        this.mode = mode;
    }

    @Override
    public void execute(Realm realm) {
        realm.insert(entry);
    }
}
