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

/**
 * Turns member search responses into ItemGroups and formats member labels.
 */
class MemberSearchParser extends BaseApiHelper {

    /**
     * US currency format, e.g. 5.5 becomes "$5.50".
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
                    // Member data is stored in Offer fields: the two ids in start and end time,
                    // points in count, prepaid balance in price, the app and email flags in active
                    // and archived, and last visited in note.
                    member.setStartTime(obj.optLong("patronid"));
                    member.setEndTime(obj.optLong("patronmasterid"));
                    member.setCount(obj.optInt("points"));
                    member.setPrice(obj.optDouble("prepaid_balance"));
                    member.setActive(obj.optBoolean("isAppUser"));
                    member.setArchived(obj.optBoolean("isEmailUser"));
                    member.setName(obj.optString("name"));
                    member.setNote(obj.optString("lastvisited"));
                    itemGroup.setHeader(member);

                    // optional data
                    String optionaldata = obj.optString("optionaldata");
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

    /**
     * Zero and negative counts both count as empty.
     */
    public boolean isEmptyCount(int count) {
        return count <= 0;
    }

    public String formatPoints(Offer member) {
        return String.valueOf(member.getCount()) + " pts";
    }

    public String formatLastVisited(Offer member) {
        // A blank note gives "Last Visited: NA".
        return isBlank(member.getNote()) ? "Last Visited: NA" : "Last Visited: " + member.getNote();
    }

    /**
     * Returns null for zero or negative balances, so the label shows points only.
     */
    public String formatBalance(Offer member) {
        return member.getPrice() > 0 ? currencyFormat.format(member.getPrice())
                : null;
    }

}
