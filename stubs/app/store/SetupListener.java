// Stand-in (stubs/) for Play Billing's setup listener.
package app.store;

public interface SetupListener {
    void onSetupFinished(SetupResult result);
}
