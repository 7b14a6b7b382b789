/*
 * A JSONObject whose optString methods return null, or the given fallback, when the key is missing
 * or holds JSON null, instead of the usual empty string or the text "null".
 */
package com.valterix.merchantapp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class NullSafeJsonObject extends JSONObject {
    public NullSafeJsonObject() {
    }

    public NullSafeJsonObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public String optString(String name) {
        if (isNull(name)) {
            return null;
        }
        return super.optString(name);
    }

    @Override
    public String optString(String name, String fallback) {
        if (isNull(name)) {
            return fallback;
        }
        return super.optString(name, fallback);
    }
}
