/*
 * Parses and prints without the real class's tracing.
 */
package com.newrelic.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for New Relic's JSONObject instrumentation: hands on to org.json.
 */
public final class JSONObjectInstrumentation {

    private JSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}
