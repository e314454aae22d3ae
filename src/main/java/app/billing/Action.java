/*
 * Single no-argument callback, run by the dialog listeners and the purchase verifier.
 */
package app.billing;

public interface Action {
    void run();
}
