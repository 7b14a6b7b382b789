/*
 * Fetches a GCM token on the IntentService worker thread, stores it with the app's version code,
 * and sends the device registration when a network is available. Success marks the token as sent
 * in Preferences; any exception clears that mark instead. Either way a local
 * "registrationComplete" broadcast follows, so listeners learn that the attempt ended but not
 * whether it succeeded.
 */
package com.valterix.merchantapp.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.NetworkUtils;
import com.valterix.merchantapp.util.Preferences;

public class RegistrationIntentService extends IntentService {

    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                                    "GCM", null);
            AppLogger.logInfo("RegIntentService", "GCM Registration Token received");

            onTokenRetrieved(token);
            // Runs only after onTokenRetrieved returns without throwing. A failure there lands in
            // the catch, which clears the flag.
            Preferences.setTokenSent();
        }
        catch (Exception e) {
            AppLogger.logDebug("RegIntentService", "Failed to complete token refresh", e);
            Preferences.clearTokenSent();
        }
        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void onTokenRetrieved(String token) {
        persistToken(token);
        finishRegistration();
    }

    private void persistToken(String token) {
        Preferences.saveRegistration(token, getAppVersionCode());
    }

    /**
     * Falls back to 0 when the package lookup throws, so the saved registration then carries
     * version 0.
     */
    private int getAppVersionCode() {
        int currentVersionCode = 0;
        try {
            PackageInfo packageInfo = this
                    .getPackageManager()
                    .getPackageInfo(
                            MerchantApplication.appContext.getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
        }
        catch (Exception e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        return currentVersionCode;
    }

    private void finishRegistration() {
        sendRegistrationToServer();
    }

    public void sendRegistrationToServer() {
        // With no network this skips the server call, and onHandleIntent still goes on to set the
        // sent flag.
        if(NetworkUtils.isNetworkAvailable()) {
            MerchantApplication.sendDeviceRegistration();
        }
    }
}
