/*
 * Turns search response arrays into ItemGroup objects, each holding an Offer with the member's
 * ids, points, balance, flags, name and last visit, plus the member's optional title/value pairs.
 * It also supplies the strings the presenter shows: the empty message, points, last visit and a US
 * currency balance. isBlank and the response readers the presenter calls come from BaseApiHelper.
 */
package com.valterix.merchantapp.membersearch;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.model.KeyValuePair;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.mvp.BaseApiHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberSearchParser extends BaseApiHelper {

    /**
     * US locale, so balances format in dollars, e.g. 12.5 becomes $12.50.
     */
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

    /**
     * Parses the member search results; entries that fail to parse are logged and skipped.
     */
    public List<ItemGroup> parseMembers(JSONArray jsonArray) {
        List<ItemGroup> members = new ArrayList<>();

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ItemGroup itemGroup = new ItemGroup();
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Offer member = new Offer();
                    // Missing keys fall back to org.json defaults: 0 for numbers, false for flags,
                    // empty text for strings, and NaN for the balance.
                    member.setPatronId(obj.optLong("patronid"));
                    member.setPatronMasterId(obj.optLong("patronmasterid"));
                    member.setPoints(obj.optInt("points"));
                    member.setPrepaidBalance(obj.optDouble("prepaid_balance"));
                    member.setAppUser(obj.optBoolean("isAppUser"));
                    member.setEmailUser(obj.optBoolean("isEmailUser"));
                    member.setName(obj.optString("name"));
                    member.setLastVisited(obj.optString("lastvisited"));
                    itemGroup.setHeader(member);

                    // optional data
                    String optionaldata = obj.optString("optionaldata");
                    // The optional data arrives as text holding a JSON array; a malformed one
                    // throws and the whole member is skipped.
                    itemGroup.setItems(parseOptionalData(optionaldata));
                    members.add(itemGroup);
                } catch (JSONException jsonException) {
                    AppLogger.logVerbose(jsonException.getMessage(), jsonException);
                }
            }
        }
        return members;
    }

    private List<KeyValuePair> parseOptionalData(String optionaldata) throws JSONException {
        // Stays null, not an empty list, when there is no optional data.
        List<KeyValuePair> optDataList = null;
        // A member without optional data (blank text) gets no items.
        if (!isBlank(optionaldata)) {
            JSONArray jsonArray = JSONArrayInstrumentation.init(optionaldata);
            optDataList = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject optObj = jsonArray.getJSONObject(j);
                KeyValuePair optionalData = new KeyValuePair();
                optionalData.setLabel(optObj.optString("title"));
                optionalData.setValue(optObj.optString("value"));
                optDataList.add(optionalData);
            }
        }
        return optDataList;
    }

    public String getEmptyMessage() {
        return "No results found.";
    }

    public boolean isEmptyCount(int count) {
        return count <= 0;
    }

    /**
     * Example: 120 points gives "120 pts".
     */
    public String formatPoints(Offer member) {
        return String.valueOf(member.getPoints()) + " pts";
    }

    public String formatLastVisited(Offer member) {
        // A blank last visit gives "Last Visited: NA".
        return isBlank(member.getLastVisited()) ? "Last Visited: NA" : "Last Visited: " + member.getLastVisited();
    }

    /**
     * Null for a zero, negative or missing (NaN) balance, so the label leaves the balance part
     * out.
     */
    public String formatBalance(Offer member) {
        return member.getPrepaidBalance() > 0 ? currencyFormat.format(member.getPrepaidBalance())
                : null;
    }

}
