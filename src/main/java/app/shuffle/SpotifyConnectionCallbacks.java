/*
 * Feeds events from the Spotify app into the service's shared fields. A new controller is stored
 * and marked connected, then its context and player-state subscriptions send their events back
 * into onResult; context events record the collection type and uri, and a changed track uri starts
 * a TrackInjector unless one is working.
 */
package app.shuffle;

import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerState;

import org.virock.virtualshufflev2.SpotifyHandler;

import app.billing.TokenPollTask;
import app.wamp.ResultFuture;
import app.wamp.ResultListener;
import callbacks.ResultCallback;
import connection.ConnectionController;
import remote.ErrorHandler;

/**
 * Hears the Spotify app for the service: the connected controller and the player events it then
 * subscribes to (ResultListener), and every connection error (ErrorHandler, TokenPollTask 3).
 */
public final class SpotifyConnectionCallbacks implements ErrorHandler, ResultListener {
    public final SpotifyHandler service;

    public SpotifyConnectionCallbacks(SpotifyHandler service) {
        this.service = service;
    }

    @Override
    public void onError(Throwable error) {
        new TokenPollTask(this, error, 3).run();
    }

    @Override
    public void onResult(Object value) {
        if (value instanceof ConnectionController) {
            ConnectionController controller = (ConnectionController) value;
            service.controller = controller;
            service.connected = true;
            subscribe(controller, PlayerContext.class, "com.spotify.current_context");
            subscribe(controller, PlayerState.class, "com.spotify.player_state");
            new ToastTask(service, "Connected to Spotify").run();
        } else if (value instanceof PlayerContext) {
            service.collectionType = ((PlayerContext) value).type;
            service.collectionUri = ((PlayerContext) value).uri;
        } else if (value instanceof PlayerState && ((PlayerState) value).track != null) {
            String track = ((PlayerState) value).track.uri;
            // Repeated events for the same track do nothing; only a change of uri counts.
            if (!track.equals(service.currentTrack)) {
                service.currentTrack = track;
                // The working flag is set before the thread starts, so only one injector runs at a
                // time; track changes meanwhile still update currentTrack.
                if (!service.working) {
                    service.working = true;
                    new Thread(new TrackInjector(service, 0)).start();
                }
            }
        }
    }

    private void subscribe(ConnectionController controller, Class type, String topic) {
        ResultFuture events = controller.client.subscribe(type, topic);
        // The ResultCallback carries this object as the error handler, and setCallback makes this
        // object receive each event through onResult.
        events.callback = new ResultCallback(this);
        events.setCallback(this);
    }
}
