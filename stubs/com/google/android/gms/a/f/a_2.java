package com.google.android.gms.a.f;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' HitBuilders.EventBuilder (obfuscated as f.a_2): builds the
 * parameter map of an event hit from the category, action and label it is given.
 */
public class a_2 {

    private final Map<String, String> params = new HashMap<>();

    public a_2() {
        params.put("&t", "event");
    }

    /** setCategory(String) */
    public a_2 a(String category) {
        params.put("&ec", category);
        return this;
    }

    /** setAction(String) */
    public a_2 b(String action) {
        params.put("&ea", action);
        return this;
    }

    /** setLabel(String) */
    public a_2 c(String label) {
        params.put("&el", label);
        return this;
    }

    /** build() */
    public Map<String, String> a() {
        return new HashMap<>(params);
    }
}
