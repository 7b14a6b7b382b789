package com.google.android.gms.a.f;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder (obfuscated as f.d): builds the
 * parameter map of a screen-view hit.
 */
public class d {

    private final Map<String, String> params = new HashMap<>();

    public d() {
        params.put("&t", "screenview");
    }

    /** build() */
    public Map<String, String> a() {
        return new HashMap<>(params);
    }
}
