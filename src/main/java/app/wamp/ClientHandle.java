/*
 * Holds one client so the dispatcher's listener set can reach it for each incoming frame.
 */
package app.wamp;

public final class ClientHandle {

  public final WampClientImpl client;

  public ClientHandle(WampClientImpl client) {
    this.client = client;
  }
}
