/*
 * Turns the members list JSON into ItemGroup objects and formats the points, balance and last
 * visit strings that the presenter puts on each row. Each array element becomes one group. Its
 * header Offer holds the member fields and its items hold the optional title and value pairs.
 */
package com.valterix.merchantapp.members;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.valterix.merchantapp.R;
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

public class MembersDataSource extends BaseApiHelper
{
    /**
     * Fixed to US currency format, so 12.5 prints as "$12.50" whatever the device locale.
     */
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);

    public List<ItemGroup> parseMembers(JSONArray array)
    {
        List<ItemGroup> result = new ArrayList<>();

        // parse members
        if (array != null && array.length() > 0)
        {
            // A JSONException on one element is caught inside the loop, so that member is logged
            // and skipped while the rest still parse.
            for (int i = 0; i < array.length(); i++)
            {
                try
                {
                    ItemGroup itemGroup = new ItemGroup();
                    JSONObject memberObject = array.getJSONObject(i);
                    Offer member = new Offer();

                    // The opt getters never throw on a missing key: absent numbers become 0,
                    // absent booleans false and absent strings empty.
                    member.setPatronId(memberObject.optLong("patronid"));
                    member.setPatronMasterId(memberObject.optLong("patronmasterid"));
                    member.setPoints(memberObject.optInt("points"));
                    // A missing balance reads as NaN, which getPriceText treats like zero because
                    // NaN > 0 is false.
                    member.setPrepaidBalance(memberObject.optDouble("prepaid_balance"));
                    member.setAppUser(memberObject.optBoolean("isAppUser"));
                    member.setEmailUser(memberObject.optBoolean("isEmailUser"));

                    member.setName(memberObject.optString("name"));
                    member.setLastVisited(memberObject.optString("lastvisited"));
                    itemGroup.setHeader(member);

                    // The optionaldata field holds a JSON array encoded as a string, so it is
                    // parsed a second time here.
                    itemGroup.setItems(parseOptionalData(memberObject.optString("optionaldata")));

                    result.add(itemGroup);
                } catch (JSONException e)
                {
                    AppLogger.logVerbose(e.getMessage(), e);
                }
            }
        }

        return result;
    }

    /**
     * Blank text, as for a member without optional data, gives no items. Throws on other text that
     * is not a JSON array of objects, which makes parseMembers drop the whole member.
     */
    private List<KeyValuePair> parseOptionalData(String optionalDataRawArray) throws JSONException
    {
        // Stays null for blank input, so the group gets null items rather than an empty list.
        List<KeyValuePair> result = null;

        if (!isBlank(optionalDataRawArray))
        {
            JSONArray array = JSONArrayInstrumentation.init(optionalDataRawArray);
            result = new ArrayList<>();

            for (int i = 0; i < array.length(); i++)
            {
                JSONObject currentObject = array.getJSONObject(i);
                KeyValuePair currentPair = new KeyValuePair();
                currentPair.setLabel(currentObject.optString("title"));
                // A missing title or value key gives an empty string.
                currentPair.setValue(currentObject.optString("value"));

                result.add(currentPair);
            }
        }

        return result;
    }

    String getEmptyMessage()
    {
        return "No members found.";
    }

    int getEmptyIcon()
    {
        return R.drawable.ic_nomembers;
    }

    public String getPointsText(Offer offer)
    {
        // For example, 150 points gives "150 pts".
        return String.valueOf(offer.getPoints()) + " pts";
    }

    public String getLastVisitedText(Offer member)
    {
        return isBlank(member.getLastVisited()) ? "Last Visited: NA" : "Last Visited: " + member.getLastVisited();
    }

    public String getPriceText(Offer offer)
    {
        // Returns null for a zero or negative balance so the caller leaves the price part out.
        return offer.getPrepaidBalance() > 0 ? currencyFormat.format(offer.getPrepaidBalance()) : null;
    }

    public boolean isEmpty(int memberCount)
    {
        // A negative count also counts as empty.
        return memberCount <= 0;
    }
}
