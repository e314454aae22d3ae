package v5;

/**
 * A track of a collection by its position; id stays null until it is looked up.
 */
public final class TrackEntry {
    public int position;
    public String id;
    public String collectionID;
    public boolean played;

    public TrackEntry(int position, String id, String collectionID) {
        this.position = position;
        this.id = id;
        this.collectionID = collectionID;
    }

    public String getID() {
        return id;
    }

    public int getPosition() {
        return position;
    }
}
