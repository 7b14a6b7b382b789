/*
 * Reads the active network from the ConnectivityManager of MerchantApplication.appContext. An
 * unset context, a missing service or no active network all count as offline.
 */
package com.valterix.merchantapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valterix.merchantapp.MerchantApplication;

/**
 * Connectivity check on the application context.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable() {
        Context context = MerchantApplication.appContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
