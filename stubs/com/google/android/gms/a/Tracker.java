package com.google.android.gms.a;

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

    /** setScreenName(String) */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** send(Map): logs the hit. */
    public void a(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        Log.d(TAG, "hit " + hit);
    }
}
