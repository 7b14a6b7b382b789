/*
 * Parses with no timing traces.
 */
package com.newrelic.agent.android.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for New Relic's JSONArray instrumentation: hands on to org.json.
 */
public final class JSONArrayInstrumentation {

    private JSONArrayInstrumentation() {
    }

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
