package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (the type of MerchantApplication.analyticsTracker). There
 * is no analytics service: a sent hit, with the current screen name added, goes to the log.
 */
public class Tracker {

    private static final String TAG = "Analytics";

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Logs the hit. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        Log.d(TAG, "hit " + hit);
    }
}
