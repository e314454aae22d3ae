/*
 * A RequestId kind that never equals a plain RequestId of the same value.
 */
package ids;

public final class SubscriptionId extends RequestId {
    public SubscriptionId(int id) {
        super(id);
    }
}
