package callbacks;

public final class CallbackPair {
    public final Object first;
    public final Object second;

    public CallbackPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
