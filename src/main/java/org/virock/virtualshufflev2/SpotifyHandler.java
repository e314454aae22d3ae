/*
 * Runs shuffling as a started service that refuses binding. onCreate reads PREFS and the client
 * credentials, creates a low-importance notification channel and builds the session config with
 * the stored token. The first start without STOP moves the service to the foreground and connects
 * to the Spotify app through ConnectionController, with SpotifyConnectionCallbacks as the
 * listener. A STOP start ends the service at once, or only sets stopRequested while working is
 * set. The volatile fields are read and written across threads, and the static helpers record the
 * queued track and drop a collection's saved tracks in Realm.
 */
package org.virock.virtualshufflev2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.HashMap;

import app.compat.NotificationBuilder;
import app.shuffle.SpotifyConnectionCallbacks;
import app.util.AppUtils;
import app.wamp.Features;
import app.wamp.SessionConfig;
import c3.Logger;
import connection.ConnectionController;
import io.realm.Realm;
import v5.CollectionInfo;
import v5.TrackEntry;

/**
 * The shuffle service: in the foreground while shuffling, connected to the Spotify app, queueing a
 * random next track (TrackInjector) on each new track.
 */
public class SpotifyHandler extends Service {
    public Realm realm;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public final String playlistType = "playlist";
    public volatile String collectionType = "";
    public volatile String collectionUri = "";
    public volatile String currentTrack;
    public volatile String queuedTrackId;
    /**
     * working and stopRequested together put off a STOP until the running work ends; see
     * onStartCommand.
     */
    public volatile boolean working;
    public volatile boolean stopRequested;
    public volatile boolean connected;
    public String clientId;
    public String clientSecret;
    public SessionConfig connectionParams;
    public SpotifyConnectionCallbacks connectionListener;
    public ConnectionController controller;
    /**
     * Guards against a second startForeground and a second connect when more start commands
     * arrive.
     */
    private boolean started;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("PREFS", 0);
        preferencesEditor = preferences.edit();
        clientId = getString(R.string.client_id);
        clientSecret = getString(R.string.client_secret);
        // The channel has to exist before startForeground posts on it; creating an existing
        // channel again does no harm, so this runs on every create.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("Channel 1", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // The token is read only here, so a token saved later reaches the session only when the
        // service is created again.
        connectionParams = new SessionConfig(AppUtils.getAppName(this), "1.0", getPackageName(), "1.0",
                Features.supportedFeatures.toArray(new String[0]), preferences.getString("TOKEN", null),
                new HashMap(), Features.supportedFeatures);
        connectionListener = new SpotifyConnectionCallbacks(this);
    }

    /**
     * A start with the extra STOP ends the service, at once or when the running injection is done.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a restart by the system, counts as a plain start.
        if (intent != null && intent.getBooleanExtra("STOP", false)) {
            // During an injection only stopRequested is set, and the service stays up for now.
            if (working) {
                stopRequested = true;
            } else {
                stopSelf();
            }
        } else if (!started) {
            started = true;
            try {
                NotificationBuilder builder = new NotificationBuilder(this);
                builder.notification.icon = R.drawable.transparent_icon;
                builder.contentTitle = AppUtils.getAppName(this);
                builder.contentText = "Shuffling the next track";
                builder.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                        PendingIntent.FLAG_IMMUTABLE);
                // startForeground needs a non-zero notification id; 1 is used here.
                startForeground(1, builder.build());
            } catch (IllegalStateException e) {
                connectionListener.onError(e);
                return START_NOT_STICKY;
            }
            // The connection is made only after the service is in the foreground.
            ConnectionController.connect(this, connectionParams, connectionListener);
        }
        // START_NOT_STICKY means the system does not restart the service by itself after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // connected is cleared first so a second call can't shut down again; the client is shut
        // down and the connector disconnected after that.
        if (controller != null && controller.connected) {
            controller.connected = false;
            controller.client.shutdown();
            controller.connector.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    public static ConnectionController getSpotifyAppRemote(SpotifyHandler handler) {
        return handler.controller;
    }

    /**
     * Remembers the queued track; in smart shuffle its entry counts as played from now on.
     */
    public static void rememberQueuedTrack(SpotifyHandler handler, boolean smartShuffle, String collectionID, String trackID) {
        // The track id is stored even outside smart shuffle, but only smart shuffle marks the
        // Realm entry.
        handler.queuedTrackId = trackID;
        if (smartShuffle) {
            // executeTransaction runs synchronously on the caller's thread, and Realm instances
            // are bound to one thread, so handler.realm must belong to the calling thread.
            handler.realm.executeTransaction(realm -> {
                TrackEntry entry = realm.where(TrackEntry.class).equalTo("collectionID", collectionID).equalTo("id", trackID).findFirst();
                // A track with no saved entry is skipped quietly.
                if (entry != null) {
                    entry.played = true;
                }
            });
        }
    }

    /**
     * A saved track is gone from its position: the collection's count and entries are dropped, so
     * the next run counts it again.
     */
    public static void handleMissingTrack(SpotifyHandler handler, boolean smartShuffle, String collectionID, int position) {
        Logger.infoFormat("No saved track at {0}: collection {1} is counted again", String.valueOf(position), collectionID);
        // The info and the entries are deleted in one transaction, so they go together or not at
        // all.
        handler.realm.executeTransaction(realm -> {
            io.realm.RealmQuery<CollectionInfo> info = realm.where(CollectionInfo.class).equalTo("objectID", collectionID);
            // Builds results over the query's underlying query and deletes every matching object.
            info.createRealmResults(info.query, true).deleteAllFromRealm();
            io.realm.RealmQuery<TrackEntry> tracks = realm.where(TrackEntry.class).equalTo("collectionID", collectionID);
            tracks.createRealmResults(tracks.query, true).deleteAllFromRealm();
        });
    }
}
