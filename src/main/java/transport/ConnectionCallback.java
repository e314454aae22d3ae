package transport;

import android.content.ServiceConnection;

/**
 * The transport to the Spotify app, as its controller sees it.
 */
public interface ConnectionCallback extends ServiceConnection {
    void disconnect();
}
