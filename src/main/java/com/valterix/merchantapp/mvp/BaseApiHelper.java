/*
 * Wraps one JsonResponseParser so callers check success and read messages, result arrays and
 * record counts through a single helper, and adds blank-string and empty-array checks plus fixed
 * user-facing error texts.
 */
package com.valterix.merchantapp.mvp;

import com.valterix.merchantapp.json.JsonResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseApiHelper {

    /**
     * Each helper instance owns its own parser, and every JSON method below delegates to it.
     */
    private final JsonResponseParser helper = new JsonResponseParser();

    /**
     * Blank means null, whitespace only, or the word null in any case after trimming; for example
     * "  Null " is blank.
     */
    public boolean isBlank(final String content) {
        return content == null || content.trim().length() <= 0 || content.trim().equalsIgnoreCase("null");
    }

    /**
     * A null array counts as empty.
     */
    public boolean isEmptyArray(final JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() <= 0;
    }

    public boolean isValidJson(final String content) {
        return helper.isValidJson(content);
    }

    public boolean isSuccess(final String content) {
        return helper.isSuccess(content);
    }

    public String parseMessage(final String content) {
        return helper.parseErrorMessage(content);
    }

    public JSONArray extractArray(final JSONObject jsonObject) {
        return helper.getResultsArray(jsonObject);
    }

    public JSONObject parseJsonObject(final String jsonString) {
        return helper.parseJsonOrEmpty(jsonString);
    }

    public String getErrorMessage(final String content) {
        return helper.getErrorMessage(content);
    }

    public String extractMessage(final JSONObject jsonObject) {
        return helper.extractErrorMessage(jsonObject);
    }

    public boolean isSuccess(final JSONObject jsonObject) {
        return helper.isSuccess(jsonObject);
    }

    /**
     * Returns the same text as getNetworkErrorMessage.
     */
    public String getDefaultErrorMessage() {
        return "Network communication error.";
    }

    public String getNetworkErrorMessage() {
        return "Network communication error.";
    }

    public String getNoInternetMessage() {
        return "Internet connectivity is not available.";
    }

    public int getTotalRecords(final JSONObject jsonObject) {
        return helper.getTotalRecords(jsonObject);
    }
}
