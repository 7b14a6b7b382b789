/*
 * Pins down how BaseApiHelper reads the server's JSON envelope: an object with a success flag, an
 * optional message, a results array and a total. isValidJson and isSuccess decide whether a reply
 * counts as an answer, and extractMessage and getErrorMessage give error text only for failures,
 * while parseMessage returns the message either way. Any failure without server text, including
 * null or unparsable input, falls back to one fixed network error.
 */
package com.valterix.merchantapp.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valterix.merchantapp.mvp.BaseApiHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The response envelope as the presenters read it through BaseApiHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonResponseParserTest {

    /**
     * The fallback text that every message getter returns when the server gives none.
     */
    private static final String NETWORK_ERROR = "Network communication error.";

    private final BaseApiHelper helper = new BaseApiHelper();

    @Test
    public void onlyAJsonObjectWithASuccessFlagIsAnAnswer() throws Exception {
        assertTrue(helper.isValidJson("{\"success\":true}"));
        assertFalse(helper.isValidJson(null));
        // An HTML error page or a JSON array is not a valid answer; only an object is.
        assertFalse(helper.isValidJson("<html>502</html>"));
        assertFalse(helper.isValidJson("[1,2]"));
        // Unparsable text yields an empty JSONObject instead of an exception.
        assertEquals(0, helper.parseJsonObject("oops").length());
        // isSuccess also takes the raw string, and a reply without a success flag counts as a
        // failure.
        assertFalse(helper.isSuccess("{\"message\":\"x\"}"));
        assertFalse(helper.isSuccess(new JSONObject("{}")));
        assertTrue(helper.isSuccess(new JSONObject("{\"success\":true}")));
    }

    @Test
    public void theMessageShownIsTheServersOrTheNetworkError() throws Exception {
        // A success has no error text, even with a count message, but its message can be read.
        JSONObject json = new JSONObject("{\"success\":true,\"message\":\"Total: 3\",\"results\":[]}");
        assertEquals("", helper.extractMessage(json));
        assertEquals("", helper.getErrorMessage(json.toString()));
        assertEquals("Mail sent.", helper.parseMessage("{\"success\":true,\"message\":\"Mail sent.\"}"));

        String body = "{\"success\":false,\"message\":\"Invalid login.\"}";
        assertEquals("Invalid login.", helper.extractMessage(new JSONObject(body)));
        assertEquals("Invalid login.", helper.getErrorMessage(body));
        assertEquals("Invalid login.", helper.parseMessage(body));

        // An empty server message is treated like no message at all.
        assertEquals(NETWORK_ERROR, helper.extractMessage(new JSONObject("{\"success\":false,\"message\":\"\"}")));
        assertEquals(NETWORK_ERROR, helper.getErrorMessage(null));
        assertEquals(NETWORK_ERROR, helper.parseMessage("not json"));
    }

    @Test
    public void resultsAndTotalHaveTheirDefaults() throws Exception {
        // Without a results key the array defaults to empty rather than null.
        assertEquals(0, helper.extractArray(new JSONObject("{\"success\":true}")).length());
        assertEquals(2, helper.extractArray(new JSONObject("{\"results\":[{},{}]}")).length());
        // An explicit total field wins; without it the count is read from a "Total: n" message,
        // and with neither the total is 0.
        assertEquals(57, helper.getTotalRecords(new JSONObject("{\"success\":true,\"message\":\"\",\"total\":57}")));
        assertEquals(12, helper.getTotalRecords(new JSONObject("{\"success\":true,\"message\":\"Total: 12\"}")));
        assertEquals(0, helper.getTotalRecords(new JSONObject("{\"success\":true,\"message\":\"\"}")));
    }
}
