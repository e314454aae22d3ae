/*
 * Helpers for the shuffle service: the default Realm, a Spotify access token, a per-install id,
 * and starting the foreground service. The token and its SAVE_TIME live in SharedPreferences; once
 * stale, getAccessToken trades the refresh token at Spotify's accounts service, and on failure
 * clears TOKEN and raises a sign-in notification.
 */
package app.shuffle;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.virock.virtualshufflev2.MainActivity;
import org.virock.virtualshufflev2.SpotifyHandler;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import app.billing.Notifier;
import c3.Logger;
import common.Response;
import io.realm.Realm;
import network.RequestBuilder;

public abstract class ShuffleSupport {
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    public static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000;

    public static Realm openRealm() {
        return Realm.getDefaultInstance();
    }

    /**
     * The stored token while it is under an hour old, else a new one from the refresh token; null
     * when Spotify refuses, and the user is told to sign in again.
     */
    public static String getAccessToken(SharedPreferences preferences, SharedPreferences.Editor editor, Context context,
                                        String clientId, String clientSecret) {
        String token = preferences.getString("TOKEN", null);
        long now = System.currentTimeMillis();
        // SAVE_TIME defaults to 0, so a token with no save time counts as expired; saved 59
        // minutes ago it is reused, at 60 minutes it is refreshed.
        if (token != null && now - preferences.getLong("SAVE_TIME", 0) < TOKEN_LIFETIME_MILLIS) {
            return token;
        }
        Logger.info("Refresh the access token");
        // The client id and secret go as HTTP Basic credentials, Base64 of "id:secret" in UTF-8;
        // the refresh token is a form field and is empty if none was stored.
        Response response = new RequestBuilder("https://accounts.spotify.com/api/token")
                .addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                        (clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8)))
                .addFormField("grant_type", "refresh_token")
                .addFormField("refresh_token", preferences.getString("REFRESH_TOKEN", ""))
                .build().execute();
        if (response.isSuccess() && response.result != null) {
            try {
                // A JSONException, such as a reply without access_token, is logged and then
                // handled like a refused refresh.
                token = ((JSONObject) response.result).getString("access_token");
                editor.putString("TOKEN", token);
                // The save time is when the check began, not when the reply arrived.
                editor.putLong("SAVE_TIME", now);
                editor.apply();
                return token;
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
        Logger.error("Could not refresh the access token");
        editor.remove("TOKEN");
        editor.apply();
        Notifier.showNotification("Please sign in to Spotify again", context,
                PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE),
                context.getSystemService(NotificationManager.class));
        return null;
    }

    /**
     * One id for this install, sent with the sign-in poll so its logs can be matched.
     */
    public static String buildUserLogId(SharedPreferences preferences, SharedPreferences.Editor editor) {
        String id = preferences.getString("USER_LOG_ID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            editor.putString("USER_LOG_ID", id);
            editor.apply();
        }
        return id;
    }

    public static void startService(SharedPreferences.Editor editor, Context context) {
        // SHUFFLE is stored before the service starts; startForegroundService requires the service
        // to call startForeground soon after it starts.
        editor.putBoolean("SHUFFLE", true);
        editor.apply();
        context.startForegroundService(new Intent(context, SpotifyHandler.class));
    }
}
