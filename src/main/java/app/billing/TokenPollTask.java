/*
 * Runs one of four jobs chosen by taskType, and each job reads context and payload as different
 * types. Mode 0 checks a license string against the google_review endpoint and posts a
 * LicenseToastTask with the result. Mode 1 polls a token endpoint until the user approves or
 * denies a request, then saves the tokens and starts the service, or hands the outcome to a
 * ShuffleTask on the main thread. Mode 2 shows payload as a toast. Any other value treats payload
 * as a connection failure and either resets the Spotify connection or stops the service.
 */
package app.billing;

import android.app.Activity;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Service;
import android.os.Build;
import android.widget.Toast;

import java.io.Serializable;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.virock.virtualshufflev2.MainActivity;

import app.shuffle.ShuffleSupport;
import app.shuffle.ShuffleTask;
import app.shuffle.SpotifyConnectionCallbacks;
import app.shuffle.ToastTask;
import common.Response;
import connection.ConnectionController;
import logging.Logger;
import network.Request;
import network.RequestBuilder;
import runtime.Intrinsics;
import state.AppState;
import ui.Observers;

public final class TokenPollTask implements Runnable {
    public final int taskType;
    /**
     * Its type depends on taskType: BillingPurchaseTask for 0, MainActivity for 1, ToastTask for 2
     * and SpotifyConnectionCallbacks otherwise. A mismatch fails with ClassCastException.
     */
    public final Object context;
    /**
     * A String for modes 0 to 2, and otherwise a Throwable or null that describes the connection
     * failure.
     */
    public final Serializable payload;

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                {
                    // The path is appended to AppState.baseUrl with no separator added.
                    String url = MessageFormat.format("{0}google_review/{1}", AppState.baseUrl, (String) payload);
                    RequestBuilder builder = new RequestBuilder(url);
                    Request request = new Request(builder);
                    request.responseType = 4;
                    Response response = request.execute();
                    // Stays -1 if reading the status throws, for example when httpResponse is
                    // null. Any status other than 200, whether 404 or -1, therefore leads to
                    // LicenseToastTask mode 1.
                    int code = -1;
                    try {
                        code = response.httpResponse.code;
                    } catch (Exception ignored) {}
                    BillingPurchaseTask purchaseTask = (BillingPurchaseTask) context;
                    Activity activity;
                    LicenseToastTask toastTask;
                    if (code == 200) {
                        activity = purchaseTask.owner.activity;
                        toastTask = new LicenseToastTask(this, 0);
                    } else {
                        activity = purchaseTask.owner.activity;
                        toastTask = new LicenseToastTask(this, 1);
                    }
                    // The toast must be shown on the UI thread, so the task is posted to the
                    // owner's activity rather than run here.
                    activity.runOnUiThread(toastTask);
                    return;
                }
            case 1:
                {
                    // Polls the token endpoint every 2 seconds, up to 61 attempts.
                    int attempt = 0;
                    // attempt only grows on a non-200 success or a 404 error, and every other
                    // outcome returns. The timeout below is reached only after 61 retryable
                    // replies, which means at least 122 seconds of sleeping.
                    while (attempt < 61) {
                        Logger.logFormat("i: {0}", attempt);
                        try {
                            Logger.log("Waiting for 2 seconds");
                            // The sleep comes before each request, so the first poll happens about
                            // two seconds in. An interrupt is swallowed and polling goes on.
                            Thread.sleep(2000L);
                        } catch (Exception ignored) {}
                        Logger.log("Check if user has approved or denied the request");
                        String url = MessageFormat.format("{0}/api/token/{1}", "https://api.example", (String) payload);
                        RequestBuilder builder = new RequestBuilder(url);
                        MainActivity activity = (MainActivity) context;
                        builder.addHeader("user-log-id", ShuffleSupport.buildUserLogId(activity.preferences, activity.editor));
                        Response response = new Request(builder).execute();
                        boolean success = response.isSuccess();
                        String denied = null;
                        ShuffleTask shuffleTask;
                        Exception failure;
                        if (success) {
                            Logger.logFormat("Code: {0}", response.httpResponse.code);
                            // A success with any status other than 200 is treated as not decided
                            // yet and retried.
                            if (response.httpResponse.code != 200) {
                                attempt++;
                                continue;
                            }
                            Logger.log("Response obtained from request to get token");
                            Logger.log("Check if it's a token or a denied");
                            JSONObject result = (JSONObject) response.result;
                            // The reply counts as denied unless resultKey maps to a JSON object.
                            // In that case the string under the same key is read as the denial
                            // value, which is only logged.
                            boolean wasRequestDenied = true;
                            try {
                                result.getJSONObject(((MainActivity) context).resultKey);
                                wasRequestDenied = false;
                            } catch (Exception ignored) {}
                            Logger.logFormat("wasRequestDenied: {0}", wasRequestDenied);
                            if (wasRequestDenied) {
                                try {
                                    denied = result.getString(((MainActivity) context).resultKey);
                                } catch (JSONException e) {
                                    Logger.logError("Error occurred while trying to get denied state of response");
                                    Intrinsics.reportException(null, e);
                                    Logger.reportError(activity.getApplicationContext());
                                }
                                Logger.logFormat("denied: {0}", denied);
                                Logger.log("If user has denied request");
                                // Any reply without an object under resultKey ends polling with
                                // ShuffleTask mode 0, whether or not the denial string could be
                                // read.
                                shuffleTask = new ShuffleTask(this, 0);
                                Observers.runOnMainThread(shuffleTask);
                                return;
                            }
                            Logger.log("User approved the request");
                            Logger.log("Stop making requests");
                            Logger.log("Store token and the rest");
                            try {
                                // The tokens are read under the literal result key, not resultKey.
                                // If a field is missing, control falls through to the error report
                                // below and polling stops without a retry.
                                String token = result.getJSONObject("result").getString("token");
                                String refreshToken = result.getJSONObject("result").getString("refreshToken");
                                Logger.log("Token received");
                                Logger.log("Refresh token received");
                                ((MainActivity) context).editor.putString("TOKEN", token);
                                ((MainActivity) context).editor.putString("REFRESH_TOKEN", refreshToken);
                                ((MainActivity) context).editor.putLong("SAVE_TIME", System.currentTimeMillis());
                                ((MainActivity) context).editor.apply();
                                Logger.log("Start service");
                                // Starting the service ends polling, and nothing is posted to the
                                // UI on this path.
                                ShuffleSupport.startService(((MainActivity) context).editor, ((MainActivity) context).getApplicationContext());
                                return;
                            } catch (JSONException e) {
                                failure = e;
                                Logger.logError("Failed to get the user's token");
                            }
                        } else {
                            Logger.logFormat("Code: {0}", response.error.errorCode);
                            int errorCode = response.error.errorCode;
                            // errorCode 0 ends polling with ShuffleTask mode 1, and 503 ends it
                            // with mode 2.
                            if (errorCode == 0) {
                                Logger.logError("Network Error");
                                shuffleTask = new ShuffleTask(this, 1);
                                Observers.runOnMainThread(shuffleTask);
                                return;
                            }
                            if (errorCode == 503) {
                                Logger.logError("Spotify can't handle the request");
                                shuffleTask = new ShuffleTask(this, 2);
                                Observers.runOnMainThread(shuffleTask);
                                return;
                            }
                            // This test reads httpResponse.code, unlike the errorCode checks
                            // above. A 404 means the user has not chosen yet, so the attempt is
                            // counted and polling continues.
                            if (response.httpResponse.code == 404) {
                                Logger.log("If user has not chosen something");
                                Logger.log("Yes");
                                Logger.log("Wait till next attempt");
                                attempt++;
                                continue;
                            }
                            Logger.logError("Error occurred while trying to get access token");
                            // Any other error becomes the failure that is reported below, and
                            // polling ends without a retry.
                            failure = response.error;
                        }
                        Intrinsics.reportException(null, failure);
                        Logger.reportError(activity.getApplicationContext());
                        return;
                    }
                    Logger.log("If timeout");
                    Logger.log("Tell user that the request timed out");
                    Observers.runOnMainThread(new ShuffleTask(this, 3));
                    Logger.log("Switch shuffling off");
                    MainActivity activity = (MainActivity) context;
                    // The switch is unchecked and the shuffle state refreshed on the activity's UI
                    // thread, separately from the ShuffleTask posted through Observers.
                    activity.runOnUiThread(() -> {
                        activity.shuffleSwitch.setChecked(false);
                        activity.updateShuffleState();
                    });
                    return;
                }
            case 2:
                // Shows payload as a long toast through the service's application context.
                Toast.makeText(((ToastTask) context).service.getApplicationContext(), (String) payload, Toast.LENGTH_LONG).show();
                return;
            default:
                {
                    Service service;
                    // The SDK check comes first, so the instanceof test on
                    // ForegroundServiceStartNotAllowedException, a class added in Android S, only
                    // runs where that class exists. That case skips the reconnect logic and just
                    // stops the service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && payload instanceof ForegroundServiceStartNotAllowedException) {
                        Logger.log("Throwable is of type ForegroundServiceStartNotAllowedException");
                        Logger.log("Stop service");
                        service = ((SpotifyConnectionCallbacks) context).service;
                    } else {
                        SpotifyConnectionCallbacks callbacks = (SpotifyConnectionCallbacks) context;
                        // When the service was connected, the failure is treated as a disconnect.
                        // The controller is torn down, the service is marked disconnected and
                        // ConnectionTask(21, this) is posted to the main thread, and the service
                        // is not stopped.
                        if (callbacks.service.connected) {
                            Logger.log("Already connected. Trying to reconnect to Spotify after disconnect");
                            try {
                                ConnectionController controller = ((SpotifyConnectionCallbacks) context).service.controller;
                                if (controller != null) {
                                    if (controller.connected) {
                                        // The flag is cleared before shutdown, so it stays false
                                        // even if shutdown or disconnect throws. Such exceptions
                                        // are swallowed by the surrounding catch.
                                        controller.connected = false;
                                        controller.client.shutdown();
                                        controller.connector.disconnect();
                                    }
                                }
                            } catch (Exception ignored) {}
                            callbacks.service.connected = false;
                            Observers.runOnMainThread(new androidx.activity.ConnectionTask(21, this));
                            return;
                        }
                        // A null payload, or a message containing Result was not delivered on
                        // time, stops the service at once and returns. If getMessage() returns
                        // null, contains throws NullPointerException. The catch then breaks out of
                        // this block, and the service is stopped below without the two log lines.
                        stopping: {
                            try {
                                if ((Throwable) payload == null) {
                                    ((SpotifyConnectionCallbacks) context).service.stopSelf();
                                    return;
                                }
                                Logger.log(((Throwable) payload).getMessage());
                                if (((Throwable) payload).getMessage().contains("Result was not delivered on time")) {
                                    Logger.log("Result was not delivered in time. Stopping service");
                                    ((SpotifyConnectionCallbacks) context).service.stopSelf();
                                    return;
                                }
                            } catch (Exception ignored) {
                                break stopping;
                            }
                            Logger.log("Could not connect to Spotify");
                            Logger.log("Stop service");
                        }
                        service = callbacks.service;
                    }
                    // Reached from the Android S branch and after the stopping block, and both
                    // paths end by stopping the service.
                    service.stopSelf();
                    return;
                }
        }
    }

    public TokenPollTask(Object context, Serializable payload, int taskType) {
        this.taskType = taskType;
        this.context = context;
        this.payload = payload;
    }
}
