/*
 * Carries two actions as one value; PremiumManager passes the callback first and the failure
 * callback second.
 */
package callbacks;

import app.billing.Action;

public final class CallbackPair {
    public final Action first;
    public final Action second;

    public CallbackPair(Action first, Action second) {
        this.first = first;
        this.second = second;
    }
}
