package remote;

import connection.ConnectionController;

/**
 * What the dispatcher needs when the Spotify app shuts the session down: the controller to stop
 * and the handler to tell.
 */
public final class Reconnector {
    public final ConnectionController controller;
    public final ErrorHandler errorHandler;

    public Reconnector(ConnectionController controller, ErrorHandler errorHandler) {
        this.controller = controller;
        this.errorHandler = errorHandler;
    }
}
