package app.wamp;

/**
 * What a pending call or subscription ends with; see ResultValue.
 */
public interface Result {
}
