/*
 * Wraps an int id as a value with equality, hashing and a text form.
 */
package ids;

public class RequestId {
    public final int id;

    public RequestId(int id) {
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        // The getClass comparison keeps a SubscriptionId 7 unequal to a RequestId 7, even though
        // both hold 7.
        return obj != null && obj.getClass() == getClass() && ((RequestId) obj).id == id;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    @Override
    public final String toString() {
        return String.valueOf(id);
    }
}
