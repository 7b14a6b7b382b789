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

    private static final String NETWORK_ERROR = "Network communication error.";

    private final BaseApiHelper helper = new BaseApiHelper();

    @Test
    public void onlyAJsonObjectWithASuccessFlagIsAnAnswer() throws Exception {
        assertTrue(helper.isValidText("{\"success\":true}"));
        assertFalse(helper.isValidText(null));
        assertFalse(helper.isValidText("<html>502</html>"));
        assertFalse(helper.isValidText("[1,2]"));
        assertEquals(0, helper.parseJsonObject("oops").length());
        assertFalse(helper.isValidNumber("{\"message\":\"x\"}"));
        assertFalse(helper.isErrorResponse(new JSONObject("{}")));
        assertTrue(helper.isErrorResponse(new JSONObject("{\"success\":true}")));
    }

    @Test
    public void theMessageShownIsTheServersOrTheNetworkError() throws Exception {
        // A success has no error text, even with a count message, but its message can be read.
        JSONObject json = new JSONObject("{\"success\":true,\"message\":\"Total: 3\",\"results\":[]}");
        assertEquals("", helper.extractMessage(json));
        assertEquals("", helper.sanitizeText(json.toString()));
        assertEquals("Mail sent.", helper.normalizeText("{\"success\":true,\"message\":\"Mail sent.\"}"));

        String body = "{\"success\":false,\"message\":\"Invalid login.\"}";
        assertEquals("Invalid login.", helper.extractMessage(new JSONObject(body)));
        assertEquals("Invalid login.", helper.sanitizeText(body));
        assertEquals("Invalid login.", helper.normalizeText(body));

        assertEquals(NETWORK_ERROR, helper.extractMessage(new JSONObject("{\"success\":false,\"message\":\"\"}")));
        assertEquals(NETWORK_ERROR, helper.sanitizeText(null));
        assertEquals(NETWORK_ERROR, helper.normalizeText("not json"));
    }

    @Test
    public void resultsAndTotalHaveTheirDefaults() throws Exception {
        assertEquals(0, helper.extractArray(new JSONObject("{\"success\":true}")).length());
        assertEquals(2, helper.extractArray(new JSONObject("{\"results\":[{},{}]}")).length());
        assertEquals(57, helper.getErrorCode(new JSONObject("{\"success\":true,\"message\":\"\",\"total\":57}")));
        assertEquals(12, helper.getErrorCode(new JSONObject("{\"success\":true,\"message\":\"Total: 12\"}")));
        assertEquals(0, helper.getErrorCode(new JSONObject("{\"success\":true,\"message\":\"\"}")));
    }
}
