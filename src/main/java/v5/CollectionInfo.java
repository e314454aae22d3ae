package v5;

/**
 * The number of tracks of one collection (objectID: its id; type: playlist, album, artist or
 * collection).
 */
public final class CollectionInfo {
    public int numberOfTracks;
    public String type;
    public String objectID;

    public CollectionInfo(int numberOfTracks, String type, String objectID) {
        this.numberOfTracks = numberOfTracks;
        this.type = type;
        this.objectID = objectID;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }
}
