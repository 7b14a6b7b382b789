/*
 * Interprets the server's JSON reply text without ever throwing on bad input. Every public method
 * goes through parse, which turns null or malformed text into null, and the callers then fall back
 * to an empty object, an empty array, 0 or the network error text. Success is read from the
 * "success" flag alone. messageOrDefault supplies the text for a failure and keeps the rule that a
 * failed reply never yields "", because "" stands for success. getTotalRecords reads the count for
 * paged lists from either a "total" field or the message text.
 */
package com.valterix.merchantapp.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's response envelope:
 * {"success": true, "message": "Total: 1", "results": [...]}.
 * "success" tells a good reply from a failed one, "message" carries the text to show on failure
 * (and the record count on paged lists), "results" the rows.
 */
public class JsonResponseParser {

    /**
     * Shown whenever a failure carries no usable message, which includes every body that parse
     * cannot read.
     */
    private static final String NETWORK_ERROR = "Network communication error.";

    /**
     * False for null and for any text that is not one JSON object.
     */
    public boolean isValidJson(String content) {
        return parse(content) != null;
    }

    /**
     * The parsed object, or an empty one when the text is not a JSON object. Never null.
     */
    public JSONObject parseJsonOrEmpty(String content) {
        JSONObject json = parse(content);
        return json == null ? new JSONObject() : json;
    }

    public boolean isSuccess(String content) {
        // A body that is not JSON becomes an empty object, which has no flag and therefore counts
        // as failure.
        return isSuccess(parseJsonOrEmpty(content));
    }

    /**
     * True only when "success" is true; a missing flag counts as failure.
     */
    public boolean isSuccess(JSONObject json) {
        // json may be null. optBoolean also accepts the flag sent as the text "true", which
        // org.json converts, while any other value falls back to false.
        return json != null && json.optBoolean("success", false);
    }

    /**
     * The server's "message", whatever the outcome (forgot-password shows it on success too).
     * The network error text when the body is not JSON or carries no message.
     */
    public String parseErrorMessage(String content) {
        return messageOrDefault(parse(content));
    }

    /**
     * The "results" array, or an empty array when it is missing.
     */
    public JSONArray getResultsArray(JSONObject json) {
        JSONArray results = json == null ? null : json.optJSONArray("results");
        return results == null ? new JSONArray() : results;
    }

    /**
     * "" for a successful reply; otherwise the text to show: the server's message, or the network
     * error text when the body is not JSON or has no message.
     */
    public String getErrorMessage(String content) {
        JSONObject json = parse(content);
        // The text is parsed once and the object is reused for both the flag and the message. A
        // null json from unreadable text fails isSuccess and then gets the network error text.
        return isSuccess(json) ? "" : messageOrDefault(json);
    }

    /**
     * "" for a successful reply, otherwise the server's message or the network error text. Never
     * null and never "" for a failed reply, since callers read "" as success.
     */
    public String extractErrorMessage(JSONObject json) {
        return isSuccess(json) ? "" : messageOrDefault(json);
    }

    /**
     * The total number of records of a paged list: the numeric "total" when present, otherwise
     * the count in a "Total: N" message. 0 when neither is there.
     */
    public int getTotalRecords(JSONObject json) {
        if (json == null) {
            return 0;
        }
        // A "total" key wins even when its value is not numeric; optInt then gives 0 and the
        // message is not consulted.
        if (json.has("total")) {
            return json.optInt("total", 0);
        }
        String message = json.optString("message", "").trim();
        // This is a case-insensitive prefix test on the trimmed text. For "total: 42",
        // substring(6) leaves " 42", which trim and parseInt turn into 42, while "Total: many"
        // fails to parse and gives 0.
        if (message.regionMatches(true, 0, "Total:", 0, 6)) {
            try {
                return Integer.parseInt(message.substring(6).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private String messageOrDefault(JSONObject json) {
        String message = json == null ? "" : json.optString("message", "");
        // Whitespace-only text and the literal word "null" count as no message, so a failure still
        // gets visible text. Any other message is returned untrimmed.
        return message.trim().length() == 0 || message.equalsIgnoreCase("null") ? NETWORK_ERROR : message;
    }

    private JSONObject parse(String content) {
        if (content == null) {
            return null;
        }
        try {
            // Only a top-level object is accepted. A JSON array or a bare value throws
            // JSONException here and yields null.
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }
}
