package app.collection;

import java.util.LinkedHashSet;

/**
 * A set that keeps insertion order, sized for the number of items it will hold.
 */
public final class CompactSet<E> extends LinkedHashSet<E> {
    public CompactSet(int capacity) {
        super(capacity);
    }
}
