/*
 * Runs one shuffle step on a worker thread for SpotifyHandler: in mode 0 it picks a random track
 * from the collection currently playing and asks the Spotify app remote to queue it, and in any
 * other mode it only reconnects to the app. The pick works from Realm records: a CollectionInfo
 * per collection holds its track count, and a TrackEntry per position holds an optional track ID.
 * Both are filled from the Spotify Web API the first time a collection has no CollectionInfo.
 * Track IDs are then fetched lazily, one request per pick, and written back before queueing. Most
 * exit paths clear the handler's working flag and stop the handler if stopRequested is set, and
 * the Realm opened here is published on the handler and closed when the run ends.
 */
package app.shuffle;

import io.realm.RealmQuery;
import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;
import org.virock.virtualshufflev2.SpotifyHandler;

import network.RequestBuilder;
import c3.Logger;
import common.Response;
import g0.ResultCallback;
import ui.Observers;
import q.RequestFactory;
import app.billing.ReviewHandler;
import v5.CollectionInfo;
import v5.TrackEntry;
import connection.ConnectionController;

/**
 * The task of this thread is to insert the next track that comes from a normal or smart shuffle
 * in the Spotify queue
 * Normal shuffle:
 * - Create a random integer (between 0 - number of tracks in collection) and find the track that corresponds it the array of tracks, using the track position
 * - If there's no track ID, query Spotify Web API and get the ID of that track using the track position
 * - Store that Track ID in the object and queue with Spotify
 * Smart shuffle:
 * - Create a random integer (between 0 - number of tracks that haven't been played in the collection) and find the track that corresponds it the array of tracks that haven't been played, using the track position
 * - If there's no track ID, query Spotify Web API and get the ID of that track using the track position
 * - Store that Track ID in the object and queue with Spotify
 */
public final class TrackInjector implements Runnable {

    /**
     * Selects the action of run: 0 injects a track, and any other value reconnects to the Spotify
     * app.
     */
    public final int mode;
    /**
     * Owning handler; it supplies preferences, collection fields, credentials, connection objects
     * and the shared flags, and receives the Realm opened by an inject run.
     */
    public final SpotifyHandler handler;

    /**
     * Only stores both arguments; no work starts until run is invoked.
     */
    public TrackInjector(final SpotifyHandler parent, final int mode) {
        super();
        this.mode = mode;
        handler = parent;
    }

    /**
     * Entry point for the thread; it dispatches once on mode and returns when that work finishes.
     */
    @Override
    public final void run() {
        // Only exactly 0 injects; a mode of 1 or -1, for example, takes the reconnect path.
        if (mode == 0) {
            injectTracks();
        }
        else {
            reconnectToSpotifyApp();
        }
    }

    /**
     * Inserts tracks in Spotify queue
     */
    private void injectTracks() {
        // Kept local so the finally block closes exactly the instance this run opened, even if
        // handler.realm is changed meanwhile.
        Realm realm = null;
        try {
            // connect to the database
            Logger.info("Connect to database");
            // Also published on the handler, because every query and transaction below goes
            // through handler.realm rather than this local.
            handler.realm = realm = ShuffleSupport.openRealm();
            // A missing "MODE" preference reads as false, so normal shuffle is the default; true
            // selects smart shuffle over unplayed entries only.
            final boolean smartShuffle = handler.preferences.getBoolean("MODE", false);
            Logger.info("Wait for half a second to get newest playlist type");
            try {
                // The handler's playlist type, collection type and URI are read only after this
                // pause; an interrupt is logged and the run carries on.
                Thread.sleep(500);
            } catch (final InterruptedException ex) {
                Logger.error("Error occurred while waiting for half a second");
                Logger.logException(ex);
            }
            String thisCollectionType;
            String thisCollectionURI;
            Logger.info("Check what collection we are working from");
            // searches, shows, stations, episodes and similar sources are not shuffled
            final String playlistCollectionType = handler.playlistType;
            // Local copies: thisCollectionType is rewritten below for play queues and library
            // sources without touching the handler's field.
            thisCollectionType = handler.collectionType;
            thisCollectionURI = handler.collectionUri;
            Logger.infoFormat("type: {0}", thisCollectionType);
            Logger.infoFormat("uri: {0}", thisCollectionURI);
            // An excluded source skips the whole branch and lands in the final else, which only
            // clears working. For example, type "home" or a URI containing "spotify:station"
            // queues nothing.
            if (!(thisCollectionType.equals("search") ||
                    thisCollectionType.equals("suggested_track") ||
                    thisCollectionType.equals("home") ||
                    thisCollectionType.equals("music_autoplay") ||
                    thisCollectionURI.contains("spotify:search") ||
                    thisCollectionURI.contains("spotify:show") ||
                    thisCollectionURI.contains("spotify:station") ||
                    thisCollectionURI.contains("spotify:episode"))) {
                // A play queue carries no usable type, so one is inferred from the URI. The checks
                // run in order, so a URI containing the handler's playlist type wins over
                // "artist", then "album", then "collection".
                if (thisCollectionType.equals("play_queue")) {
                    if (thisCollectionURI.contains(playlistCollectionType)) {
                        thisCollectionType = playlistCollectionType;
                    }
                    else if (thisCollectionURI.contains("artist")) {
                        thisCollectionType = "artist";
                    }
                    else if (thisCollectionURI.contains("album")) {
                        thisCollectionType = "album";
                    }
                    else if (thisCollectionURI.contains("collection")) {
                        thisCollectionType = "collection";
                    }
                    else {
                        // Unknown queue source: the type and URI are logged, logs are uploaded,
                        // working is cleared and the run returns without queueing.
                        Logger.errorFormat("Collection Type: {0}", thisCollectionType);
                        Logger.errorFormat("Collection URI: {0}", thisCollectionURI);
                        Logger.error("A new collection type just appeared");
                        Logger.uploadLogs(handler.getApplicationContext(),
                                "https://logs.example/api/logs", false);
                        handler.working = false;
                        if (handler.stopRequested) {
                            handler.stopSelf();
                        }
                        return;
                    }
                }
                else if (thisCollectionType.equals("your_library_tracks")
                        || thisCollectionURI.contains("spotify:user")
                        && thisCollectionURI.contains("collection")) {
                    thisCollectionType = "collection";
                }
                Logger.infoFormat("type: {0}", thisCollectionType);
                // get collection URI and collection ID
                Logger.infoFormat("uri: {0}", thisCollectionURI);

                // The ID is the URI with its prefix stripped, and it is the key for CollectionInfo
                // and TrackEntry records. For example, "spotify:album:X1" gives "X1" and
                // "spotify:user:u1:collection" gives "u1". replaceAll takes a regex, but these
                // patterns contain no special characters, so they match literally.
                String collectionID = null;
                // The playlist branch strips "spotify:playlist:" whatever string the handler's
                // playlistType holds; only the type comparison uses that field.
                if (thisCollectionType.equals(playlistCollectionType)) {
                    collectionID =
                            thisCollectionURI.replaceAll("spotify:playlist:", "");
                }
                else if (thisCollectionType.equals("artist")) {
                    collectionID =
                            thisCollectionURI.replaceAll("spotify:artist:", "");
                }
                else if (thisCollectionType.equals("album")) {
                    collectionID =
                            thisCollectionURI.replaceAll("spotify:album:", "");
                }
                else if (thisCollectionType.equals("collection")) {
                    collectionID = thisCollectionURI.replaceAll("spotify:user:", "")
                            .replaceAll(":collection", "");
                }
                else {
                    // Same unknown-type exit as above, reached when the type is none of the four
                    // shuffled kinds after the mapping.
                    Logger.errorFormat("Collection Type: {0}", thisCollectionType);
                    Logger.errorFormat("Collection URI: {0}", thisCollectionURI);
                    Logger.error("A new collection type just appeared");
                    Logger.uploadLogs(handler.getApplicationContext(),
                            "https://logs.example/api/logs", false);
                    handler.working = false;
                    if (handler.stopRequested) {
                        handler.stopSelf();
                    }
                    return;
                }
                // check if this collection has the number of songs in database
                Logger.info("Check if we know the number of tracks in this collection");
                // If a CollectionInfo with objectID equal to collectionID exists, its stored count
                // is used and no count request is made.
                RealmQuery<CollectionInfo> query =
                        handler.realm.where(CollectionInfo.class);
                query.equalTo("objectID", collectionID);
                final CollectionInfo collectionInfo = query.findFirst();
                // Starts at 0; each request branch overwrites it, and a 0 that survives to the
                // empty check below ends the run.
                int numberOfTracksInCollection = 0;
                if (collectionInfo == null) {
                    Logger.info("No");
                    Logger.info("Get the total number of tracks in this collection");
                    //if not, query Spotify Web API to find how many tracks are in this playlist and save in database
                    Response response;
                    // get access token
                    final String accessToken = ShuffleSupport.getAccessToken(handler.preferences, handler.preferencesEditor, handler.getApplicationContext(),
                            handler.clientId,
                            handler.clientSecret);
                    // if the access token is null, then spotify won't let us do anything so the service
                    // will stop here
                    if (accessToken == null) {
                        // Without a token the handler is stopped unconditionally, rather than only
                        // when stopRequested is set.
                        handler.stopSelf();
                        return;
                    }
                    if (thisCollectionType.equals(playlistCollectionType)) {
                        Logger.info("Getting details about the number of tracks in this playlist");
                        // The fields filter asks for just tracks(total) of the playlist, and that
                        // total becomes the count.
                        final RequestBuilder request = RequestFactory.get(
                                Observers.format("https://api.spotify.com/v1/playlists/{0}?market=ES&fields=tracks(total)", collectionID));
                        request.addHeader("Authorization",
                                Observers.format("{0} {1}", "Bearer", accessToken));
                        response = request.build().execute();
                        Logger.infoFormat("response.isSuccess(): {0}", response.isSuccess());
                        Logger.logObject(response.getResult());
                        try {
                            // The status code is logged inside its own try, so any exception while
                            // reading the raw response never interrupts the flow. The same pattern
                            // follows every request below.
                            Logger.infoFormat("code: {0}", response.getRawResponse().getCode());
                        } catch (final Exception e) {
                        }
                        // A failed request ends the run with the shared cleanup: working is
                        // cleared, and the handler stops only if a stop was requested meanwhile.
                        // No CollectionInfo is written, so the next run requests the count again.
                        if (!response.isSuccess()) {
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                        try {
                            final JSONObject body =
                                    (JSONObject) response.getResult();
                            // Throws JSONException if tracks or total is absent; that path uploads
                            // logs and exits like a failed request.
                            numberOfTracksInCollection = body.getJSONObject("tracks")
                                    .getInt("total");
                            Logger.infoFormat("Total number of tracks in this playlist: {0}",
                                    numberOfTracksInCollection);
                        } catch (final JSONException e) {
                            Logger.error("Could not get the total number of tracks");
                            Logger.logException(e);
                            Logger.uploadLogs(handler.getApplicationContext(),
                                    "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    }
                    else if (thisCollectionType.equals("collection")) {
                        Logger.info("Getting details about the number of tracks in this collection");
                        // The library is counted with a one-item page; only the top-level total of
                        // that page is read, not the item itself.
                        final RequestBuilder request = RequestFactory.get(
                                "https://api.spotify.com/v1/me/tracks?market=ES&limit=1&offset=0");
                        request.addHeader("Authorization",
                                Observers.format("{0} {1}", "Bearer", accessToken));
                        response = request.build().execute();
                        Logger.infoFormat("response.isSuccess(): {0}", response.isSuccess());
                        Logger.logObject(response.getResult());
                        try {
                            Logger.infoFormat("code: {0}", response.getRawResponse().getCode());
                        } catch (final Exception e) {
                        }
                        if (!response.isSuccess()) {
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                        try {
                            final JSONObject body =
                                    (JSONObject) response.getResult();
                            numberOfTracksInCollection = body.getInt("total");
                            Logger.infoFormat("Total number of tracks in this collection: {0}",
                                    numberOfTracksInCollection);
                        } catch (final JSONException e) {
                            Logger.error("Could not get the total number of tracks");
                            Logger.logException(e);
                            Logger.uploadLogs(handler.getApplicationContext(),
                                    "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    }
                    else if (thisCollectionType.equals("album")) {
                        Logger.info("Getting details about the number of tracks in this album");
                        // Unlike the playlist, the album's count is read from total_tracks at the
                        // top level of the album object.
                        final RequestBuilder request = RequestFactory.get(
                                Observers.format("https://api.spotify.com/v1/albums/{0}?market=ES", collectionID));
                        request.addHeader("Authorization",
                                Observers.format("{0} {1}", "Bearer", accessToken));
                        response = request.build().execute();
                        Logger.infoFormat("response.isSuccess(): {0}", response.isSuccess());
                        Logger.logObject(response.getResult());
                        try {
                            Logger.infoFormat("code: {0}", response.getRawResponse().getCode());
                        } catch (final Exception e) {
                        }
                        if (!response.isSuccess()) {
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                        try {
                            final JSONObject body =
                                    (JSONObject) response.getResult();
                            numberOfTracksInCollection = body.getInt("total_tracks");
                            Logger.infoFormat("Total number of tracks in this album: {0}",
                                    numberOfTracksInCollection);
                        } catch (final JSONException e) {
                            Logger.error("Could not get the total number of tracks");
                            Logger.logException(e);
                            Logger.uploadLogs(handler.getApplicationContext(),
                                    "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    }
                    else if (thisCollectionType.equals("artist")) {
                        Logger.info("Making request to get details about this artist's top tracks");
                        // For an artist the top-tracks response stands in for the track list, and
                        // the count is just the length of that array, with no paging.
                        final RequestBuilder request = RequestFactory.get(
                                Observers.format("https://api.spotify.com/v1/artists/{0}/top-tracks?market=ES", collectionID));
                        request.addHeader("Authorization",
                                Observers.format("{0} {1}", "Bearer", accessToken));
                        response = request.build().execute();
                        Logger.infoFormat("response.isSuccess(): {0}", response.isSuccess());
                        Logger.logObject(response.getResult());
                        try {
                            Logger.infoFormat("code: {0}", response.getRawResponse().getCode());
                        } catch (final Exception e) {
                        }
                        if (!response.isSuccess()) {
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                        try {
                            final JSONObject body =
                                    (JSONObject) response.getResult();
                            numberOfTracksInCollection = body.getJSONArray("tracks").length();
                            Logger.infoFormat("Total number of tracks in this artists top tracks: {0}",
                                    numberOfTracksInCollection);
                        } catch (final JSONException e) {
                            Logger.error("Could not get the total number of tracks for this artist");
                            Logger.logException(e);
                            Logger.uploadLogs(handler.getApplicationContext(),
                                    "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                        Logger.info("Fill data about this artists tracks in database");
                        // The loop has no condition; it stops when i reaches the array length or
                        // when reading the array throws. Each top track is stored at position i
                        // with its ID already set, so a 10-item array yields entries at positions
                        // 0 to 9.
                        for (int i = 0; ; i++) {
                            try {
                                // The array is read again from the response on every pass rather
                                // than held in a local.
                                if (i >= ((JSONObject) response.getResult()).getJSONArray("tracks").length()) {
                                    break;
                                }
                            } catch (final JSONException e) {
                                break;
                            }
                            try {
                                // A bad item affects only its own index: the error is logged and
                                // saved locally, the loop goes on, and that position gets no
                                // entry.
                                final String thisTrackID = ((JSONObject) response.getResult()).getJSONArray("tracks").getJSONObject(i).getString("id");
                                final TrackEntry newTrack =
                                        new TrackEntry(i, thisTrackID, collectionID);
                                // TrackTransaction is given flag 0 for these entries that carry
                                // IDs, while the placeholder loop below passes 1.
                                handler.realm.executeTransaction(new TrackTransaction(newTrack, 0));
                            } catch (final JSONException e) {
                                Logger.errorFormat("Error occurred while trying to get artist top track with index: {0}", i);
                                Logger.saveLogs(handler.getApplicationContext());
                            }
                        }
                    }
                    // The count is saved for all four types, artist included, through a
                    // ResultCallback transaction, and a count of 0 is saved as well.
                    Logger.info("Save number of tracks in database");
                    final CollectionInfo newCollectionInfo =
                            new CollectionInfo(numberOfTracksInCollection,
                                    thisCollectionType, collectionID);
                    handler.realm.executeTransaction(new ResultCallback(newCollectionInfo));
                    // artist tracks were already stored together with their IDs
                    if (!thisCollectionType.equals("artist")) {
                        Logger.info("Fill tracks with null values in the database");
                        // One placeholder per position 0 to n-1 with a null ID, so a later pick by
                        // position can find an entry and fetch its ID on demand. Each write is its
                        // own transaction, and a failing one is ignored so the rest still run.
                        for (int i = 0; i < numberOfTracksInCollection; i++) {
                            final TrackEntry newTrack = new TrackEntry(i, null, collectionID);
                            try {
                                handler.realm.executeTransaction(new TrackTransaction(newTrack, 1));
                            } catch (final Exception e) {
                            }
                        }
                    }
                }
                else {
                    // Count from the cached CollectionInfo; no request is made.
                    numberOfTracksInCollection = collectionInfo.getNumberOfTracks();
                }
                Logger.info("Check if it's normal or smart shuffle");
                Logger.infoFormat("smartShuffle: {0}", smartShuffle);
                if (smartShuffle) {
                    // In smart mode the pick range shrinks to entries of this collection whose
                    // played flag is false.
                    Logger.info("If smart shuffle, get the number of tracks that haven't been played");
                    // get the number of tracks that haven't been played
                    RealmQuery<TrackEntry> unplayedQuery =
                            handler.realm.where(TrackEntry.class);
                    unplayedQuery.equalTo("collectionID", collectionID);
                    // Any IllegalStateException raised by these Realm checks or calls is handled
                    // quietly by the outer catch, without a log upload.
                    unplayedQuery.realm.checkIfValid();
                    unplayedQuery.equalTo("played", false);
                    final long numberOfTracksThatHaveNotBeenPlayed = unplayedQuery.count();
                    Logger.infoFormat("numberOfTracksThatHaveNotBeenPlayed: {0}",
                            numberOfTracksThatHaveNotBeenPlayed);
                    // When the unplayed count is 0, ReviewHandler runs as a transaction with this
                    // and collectionID, and the count stays at the full total. For example, 20
                    // tracks with none unplayed keep a count of 20, while 20 tracks with 7
                    // unplayed give a count of 7.
                    if (numberOfTracksThatHaveNotBeenPlayed == 0) {
                        Logger.info("If 0, remove played true from all tracks in this collection");
                        // remove this true from all of the tracks
                        handler.realm.executeTransaction(new ReviewHandler(this, collectionID));
                        Logger.info("Then total number of tracks can be used");
                    }
                    else {
                        Logger.info("Store number of tracks that haven't been played as total number of tracks");
                        numberOfTracksInCollection =
                                (int) numberOfTracksThatHaveNotBeenPlayed;
                    }
                }
                // An empty collection has no track to pick, so the run ends without queueing.
                if (numberOfTracksInCollection == 0) {
                    handler.working = false;
                    if (handler.stopRequested) {
                        handler.stopSelf();
                    }
                    return;
                }
                // get a random number from 0 to total number of tracks - 1
                Logger.info("Get a random number from 0 to total number of tracks - 1");
                final int MIN = 0;
                final int MAX = numberOfTracksInCollection - 1;

                // Math.random() lies in [0, 1), so this is floor(random * n) with n = MAX - MIN +
                // 1, which equals the count, giving 0 to n-1. For example, with a count of 5, a
                // random value of 0.73 gives 3.65 and then 3; the top value 4 needs a random value
                // of at least 0.8.
                final int randomNumber =
                        (int) ((Math.random() * ((MAX - MIN) + 1)) + MIN);
                Logger.infoFormat("randomNumber: {0}", randomNumber);
                // check if that track exists
                Logger.info("Check if that track exists");
                TrackEntry track = null;
                RealmQuery<TrackEntry> trackQuery;
                // Smart mode uses randomNumber as an index into the list of unplayed entries, in
                // the order the results come back, not as a position. Normal mode matches the
                // stored position exactly.
                if (smartShuffle) {
                    trackQuery = handler.realm.where(TrackEntry.class);
                    trackQuery.equalTo("collectionID", collectionID);
                    trackQuery.realm.checkIfValid();
                    trackQuery.equalTo("played", false);
                    trackQuery.realm.checkIfValid();
                    trackQuery.realm.checkAllowQueriesOnUiThread();
                    // createRealmResults is built from the query's own internal query object, and
                    // the entry at randomNumber is read from those results.
                    track = trackQuery.createRealmResults(trackQuery.query, true).get(randomNumber);
                }
                else {
                    trackQuery = handler.realm.where(TrackEntry.class);
                    trackQuery.equalTo("collectionID", collectionID);
                    trackQuery.realm.checkIfValid();
                    trackQuery.equalTo("position", randomNumber);
                    track = trackQuery.findFirst();
                }
                Logger.infoFormat("track.getID(): {0}", track.getID());
                String trackID;
                // A request is needed only when the entry's ID is null or empty; a stored ID is
                // queued with no network call.
                if (track.getID() != null && !track.getID().equals("")) {
                    trackID = track.getID();
                }
                else {
                    // The request offset is the entry's stored position, which in smart mode can
                    // differ from randomNumber. For example, unplayed index 2 may be the entry at
                    // position 15, giving offset 15.
                    final int index = track.getPosition();
                    Logger.info("If not, get information about that track and save in database");
                    Logger.infoFormat("thisCollectionType: {0}", thisCollectionType);
                    // A second token fetch, made only when the picked entry has no ID yet.
                    final String accessToken = ShuffleSupport.getAccessToken(handler.preferences, handler.preferencesEditor, handler.getApplicationContext(),
                            handler.clientId,
                            handler.clientSecret);
                    // if the access token is null, then spotify won't let us do anything so the service
                    // will stop here
                    if (accessToken == null) {
                        handler.stopSelf();
                        return;
                    }
                    // A one-item page of the playlist at that offset is filtered to
                    // items(track(id)), and the ID is read from items[0].track.id.
                    if (thisCollectionType.equals(playlistCollectionType)) {
                        Logger.info("Trying to get track details of a playlist");
                        final RequestBuilder request = RequestFactory.get(
                                Observers.format("https://api.spotify.com/v1/playlists/{0}/tracks?market=ES&fields=items(track(id))&limit=1&offset={1}",
                                        collectionID, index));
                        request.addHeader("Authorization",
                                Observers.format("{0} {1}", "Bearer", accessToken));
                        final Response response = request.build().execute();
                        Logger.infoFormat("response.isSuccess(): {0}", response.isSuccess());
                        Logger.logObject(response.getResult());
                        try {
                            Logger.infoFormat("code: {0}", response.getRawResponse().getCode());
                        } catch (final Exception e) {
                        }
                        // A failed ID request ends the run with nothing queued and no ID stored,
                        // so the entry keeps its missing ID for the next pick.
                        if (!response.isSuccess()) {
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                        try {
                            final JSONObject body =
                                    (JSONObject) response.getResult();
                            trackID = body
                                    .getJSONArray("items")
                                    .getJSONObject(0)
                                    .getJSONObject("track").getString("id");
                            Logger.infoFormat("trackID: {0}",
                                    trackID);
                        } catch (final JSONException e) {
                            Logger.error("Could not get the track ID of this playlist track");
                            Logger.logException(e);
                            Logger.uploadLogs(handler.getApplicationContext(),
                                    "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    }
                    else if (thisCollectionType.equals("collection")) {
                        Logger.info("Trying to get track details of a collection");
                        // The library page holds saved-track items, so the ID sits under
                        // items[0].track just as for playlists.
                        final RequestBuilder request = RequestFactory.get(
                                Observers.format("https://api.spotify.com/v1/me/tracks?market=ES&limit=1&offset={0}", index));
                        request.addHeader("Authorization",
                                Observers.format("{0} {1}", "Bearer", accessToken));
                        final Response response = request.build().execute();
                        Logger.infoFormat("response.isSuccess(): {0}", response.isSuccess());
                        Logger.logObject(response.getResult());
                        try {
                            Logger.infoFormat("code: {0}", response.getRawResponse().getCode());
                        } catch (final Exception e) {
                        }
                        if (!response.isSuccess()) {
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                        try {
                            final JSONObject body =
                                    (JSONObject) response.getResult();
                            trackID = body
                                    .getJSONArray("items")
                                    .getJSONObject(0)
                                    .getJSONObject("track").getString("id");
                            Logger.infoFormat("trackID: {0}",
                                    trackID);
                        } catch (final JSONException e) {
                            // In the library branch a parsing failure is passed to
                            // SpotifyHandler.handleMissingTrack with the mode, collectionID and
                            // randomNumber, instead of the log upload the other branches do. The
                            // run then ends without queueing.
                            SpotifyHandler.handleMissingTrack(handler, smartShuffle, collectionID, randomNumber);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    }
                    else if (thisCollectionType.equals("album")) {
                        Logger.info("Trying to get track details of a album");
                        // Album track items are track objects themselves, so the ID is items[0].id
                        // with no nested track.
                        final RequestBuilder request = RequestFactory.get(
                                Observers.format("https://api.spotify.com/v1/albums/{0}/tracks?market=ES&limit=1&offset={1}", collectionID, index));
                        request.addHeader("Authorization",
                                Observers.format("{0} {1}", "Bearer", accessToken));
                        final Response response = request.build().execute();
                        Logger.infoFormat("response.isSuccess(): {0}", response.isSuccess());
                        Logger.logObject(response.getResult());
                        try {
                            Logger.infoFormat("code: {0}", response.getRawResponse().getCode());
                        } catch (final Exception e) {
                        }
                        if (!response.isSuccess()) {
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                        try {
                            final JSONObject body =
                                    (JSONObject) response.getResult();
                            trackID = body
                                    .getJSONArray("items")
                                    .getJSONObject(0)
                                    .getString("id");
                            Logger.infoFormat("trackID: {0}",
                                    trackID);
                        } catch (final JSONException e) {
                            Logger.error("Could not get the track ID of this album track");
                            Logger.logException(e);
                            Logger.uploadLogs(handler.getApplicationContext(),
                                    "https://logs.example/api/logs", false);
                            handler.working = false;
                            if (handler.stopRequested) {
                                handler.stopSelf();
                            }
                            return;
                        }
                    }
                    else {
                        // Any other type, such as "artist", makes no request here and continues
                        // with a null ID.
                        trackID = null;
                    }
                    // The fetched ID, the entry and collectionID go to SetTrackIdTransaction
                    // inside a Realm write transaction. This write happens before the app-remote
                    // check below, so it is kept even when nothing gets queued.
                    handler.realm.executeTransaction(
                            new SetTrackIdTransaction(this, collectionID, track, trackID));
                }
                Logger.info("Tell Spotify to play that track next");
                // tell Spotify to play that track next
                //if so, get that track and put in queue
                Logger.info("Check if this is normal or smart shuffle");
                Logger.infoFormat("Smart Shuffle: {0}", smartShuffle);
                Logger.info("Check if Spotify is connected");
                Logger.infoFormat("mSpotifyAppRemote.isConnected(): {0}",
                        SpotifyHandler.getSpotifyAppRemote(handler).c());
                // The result of c() on the handler's app remote gates both steps below; when it is
                // false, the pick is dropped and the run only clears working.
                if (SpotifyHandler.getSpotifyAppRemote(handler).c()) {
                    // The pick is recorded on the handler, with the mode and collectionID, before
                    // the queue call is made.
                    SpotifyHandler.rememberQueuedTrack(handler, smartShuffle, collectionID, trackID);
                    Logger.info("Tell Spotify to queue that track next");
                    // The ID is wrapped as a "spotify:track:<id>" URI for the remote call.
                    SpotifyHandler.getSpotifyAppRemote(handler).b().a(Observers.format("spotify:track:{0}", trackID));
                }
                Logger.info("Mark working as false");
                // Normal end of an inject run, shared with the case where the app-remote check is
                // false.
                handler.working = false;
                if (handler.stopRequested) {
                    handler.stopSelf();
                }
            }
            else {
                // Reached only for excluded sources such as searches or stations; nothing is
                // queried from Realm or the network.
                handler.working = false;
                if (handler.stopRequested) {
                    handler.stopSelf();
                }
            }
        } catch (final Exception e) {
            // An IllegalStateException is treated as expected, which per its message means the
            // database was cleared while running. It is logged at info level with no upload,
            // followed by the usual cleanup.
            if (e instanceof IllegalStateException) {
                Logger.info("Database might have been cleared while app was running");
                handler.working = false;
                if (handler.stopRequested) {
                    handler.stopSelf();
                }
                return;
            }
            // Any other exception, including JSON or request errors not caught above, is logged
            // and uploaded before the shared cleanup.
            Logger.error("Error occurred in thread trying to inject tracks");
            Logger.logException(e);
            Logger.uploadLogs(handler.getApplicationContext(), "https://logs.example/api/logs", false);
            handler.working = false;
            if (handler.stopRequested) {
                handler.stopSelf();
            }
        } finally {
            // The instance this run opened is closed on the thread that opened it.
            if (realm != null) {
                // Runs on every exit, including the early returns, so the instance opened at the
                // start of this run is closed.
                realm.close();
            }
        }
    }

    /**
     * Reconnects to Spotify App
     */
    private void reconnectToSpotifyApp() {
        // Passes the handler's stored connection parameters and listener to
        // ConnectionController.connect; nothing is awaited or checked here.
        ConnectionController.connect(handler.getApplicationContext(), handler.connectionParams, handler.connectionListener);
    }
}
