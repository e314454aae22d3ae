package app.shuffle;

import io.realm.t;
import io.realm.u_2;
import v5.TrackEntry;

/**
 * Stores one track entry: mode 0 an artist's top track with its id, 1 a position whose id is still
 * unknown.
 */
public final class TrackTransaction implements t {
    public final TrackEntry entry;
    public final int mode;

    public TrackTransaction(TrackEntry entry, int mode) {
        this.entry = entry;
        this.mode = mode;
    }

    @Override
    public void d(u_2 realm) {
        realm.insert(entry);
    }
}
