package com.valterix.merchantapp.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.activities.FoyerActivity;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.json.JsonResponseParser;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.Merchant;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static session state: the stored access token, the retry timer and shared request headers.
 */
public class AppSession {
    /*========CONSTANTS AND DEFINITIONS========*/
    public static Context appContext;

    /*========CLASS INSTANCES========*/
    private static Handler handler;

    public static Map<String, String> requestHeaders = new HashMap<>();

    //Requests an access token when none is stored, retrying later on failure
    public static void ensureSession() {
        // Recreated on every call, including from the retry runnable. It uses the main looper, so
        // retries run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        //Check for the token. If is available then
        //no need to retry
        if (!hasAccessToken()) {
            //Get the merchant info and MerchantId
            if (MerchantApplication.merchantInfo != null && MerchantApplication.merchantInfo.getMerchantId() > 0) {
                //Check for a network connection. If there is no
                //connection then we must schedule a retry after
                //the refresh interval
                if (NetworkUtils.isNetworkAvailable()) {
                    //We have a connection
                    MerchantApi.getAccessToken(MerchantApplication.merchantInfo.getMerchantId() + "", responseListener);

                    //The request has been sent, so cancel
                    //any pending retry
                    cancelRetry();
                } else {
                    //No network connection
                    scheduleRetry();
                }
            } else {
                // With no merchant id above zero, no request is made. It retries every minute
                // until one is loaded.
                scheduleRetry();
            }
        }
    }

    private static JsonResponseParser validator = new JsonResponseParser();

    private static ApiCallback responseListener = new ApiCallback() {
        @Override
        public void onResponse(String response, int cmdId) {
            // Only cmdId 16 is acted on. Valid JSON for another id is ignored, and invalid JSON
            // or JSON without a token for 16 schedules a retry.
            if (validator.isValidJson(response)) {
                if (cmdId == 16) {
                    try {
                        JSONObject jo = JSONObjectInstrumentation.init(response);

                        //Retrieve and save the access token
                        saveAccessToken(jo.optString("access_token"));

                        //If we saved a valid token, we can cancel
                        //any scheduled retries, else retry later
                        if (hasAccessToken()) cancelRetry();
                        else scheduleRetry();
                    } catch (JSONException e) {
                        AppLogger.logVerbose(e.getMessage(), e);
                    }
                }
            } else {
                //Failed to retrieve an access token
                //schedule a retry
                if (cmdId == 16)
                    scheduleRetry();
            }
        }
    };

    /**
     * An empty string, the default from getAccessToken, counts as no token.
     */
    public static boolean hasAccessToken() {
        return !"".equals(getAccessToken());
    }

    public static String getAccessToken() {
        return Preferences.getString("access_token", "");
    }

    /**
     * Retries after one minute. Does nothing before ensureSession creates the handler or after
     * release.
     */
    public static void scheduleRetry() {
        if (handler != null) {
            handler.postDelayed(refreshRunnable, DateUtils.MINUTE_IN_MILLIS);
        }
    }

    public static void cancelRetry() {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Called per connection. rcookie is "" when no token is stored, and userid is left out when no
     * merchant info is loaded.
     */
    public static void applyHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("rcookie", getAccessToken());
        conn.setRequestProperty("appid", "YOUR_APP_ID");
        if (MerchantApplication.merchantInfo != null) {
            conn.setRequestProperty("userid", String.valueOf(MerchantApplication.merchantInfo.getMerchantId()));
        }
    }

    private static Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            AppSession.ensureSession();
        }
    };

    public static void saveAccessToken(String accessToken) {
        Preferences.putString("access_token", accessToken);
        Preferences.commit();
    }

    //Read a response code and perform the necessary application state cleanup
    public static boolean handleUnauthorized(int responseCode) {
        boolean success = false;
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // Falls back to the application context when appContext is unset. NEW_TASK lets a
            // non-activity context start the activity. CLEAR_TASK leaves FoyerActivity as the only
            // activity in the task.
            Context safeContext = appContext != null ? appContext : MerchantApplication.appContext;
            Intent intent = new Intent(safeContext, FoyerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safeContext.startActivity(intent);

            // Local broadcast so open screens can react to logoutAction.
            intent = new Intent("token_intent_filter");
            intent.putExtra("message", logoutAction);
            LocalBroadcastManager.getInstance(safeContext).sendBroadcast(intent);

            //Log the user out by clearing their session
            //information and token
            Preferences.clear();
            Preferences.commit();

            //Empty the merchant object
            MerchantApplication.merchantInfo = new Merchant();

            // True only for HTTP 401. Any other code leaves all state as it was.
            success = true;
        }
        return success;
    }

    public static void release() {
        cancelRetry();
        handler = null;
    }

    public static String logoutAction = "terminate_all_process_and_logout";

    /**
     * Fills the shared map in place. Keys are overwritten on each call and never removed.
     */
    public static void fillRequestHeaders() {
        requestHeaders.put("rcookie", getAccessToken());
        requestHeaders.put("appid", "YOUR_APP_ID");
        if (MerchantApplication.merchantInfo != null)
            requestHeaders.put("userId", String.valueOf(MerchantApplication.merchantInfo.getMerchantId()));
    }
}
