// Stand-in (stubs/) for Play Billing's result: 0 is OK.
package app.store;

public final class SetupResult {
    public final int responseCode;

    public SetupResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
