/*
 * Runs inside a Realm write, matching the stored entry by collection id and the given track's
 * position, then changing that managed object's id so Realm saves it when the transaction commits.
 */
package app.shuffle;

import io.realm.Realm;
import v5.TrackEntry;

/**
 * Writes a fetched track id to the stored entry at the track's position.
 */
public final class SetTrackIdTransaction implements Realm.Transaction {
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
    public void execute(Realm realm) {
        TrackEntry stored = realm.where(TrackEntry.class).equalTo("collectionID", collectionID).equalTo("position", track.getPosition()).findFirst();
        // Assigning a field of a managed object inside the transaction is what persists the
        // change.
        stored.id = trackID;
    }
}
