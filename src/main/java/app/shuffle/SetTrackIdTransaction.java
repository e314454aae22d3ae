package app.shuffle;

import io.realm.t;
import io.realm.u_2;
import v5.TrackEntry;

/**
 * Writes a fetched track id to the stored entry at the track's position.
 */
public final class SetTrackIdTransaction implements t {
    public final TrackInjector injector;
    public final String collectionID;
    public final TrackEntry track;
    public final String trackID;

    public SetTrackIdTransaction(TrackInjector injector, String collectionID, TrackEntry track, String trackID) {
        this.injector = injector;
        this.collectionID = collectionID;
        this.track = track;
        this.trackID = trackID;
    }

    @Override
    public void d(u_2 realm) {
        TrackEntry stored = realm.C(TrackEntry.class).e("collectionID", collectionID).d(track.getPosition()).f();
        stored.id = trackID;
    }
}
