/*
 * Validates the establishment form fields and turns JSON arrays from the server into country,
 * state and category lists, building on BaseApiHelper's shared helpers. validateDetails checks the
 * fields in a fixed order and reports only the first failure; an empty string means every check
 * passed. Each parse method logs and skips a malformed entry on its own, so one bad entry never
 * fails the whole list.
 */
package com.valterix.merchantapp.establishment;

import com.valterix.merchantapp.json.NumericValidator;
import com.valterix.merchantapp.json.StringUtils;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.CodedLabelItem;
import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.NamedItem;
import com.valterix.merchantapp.mvp.BaseApiHelper;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstablishmentModel extends BaseApiHelper {

    private NumericValidator postcodeValidator;

    public EstablishmentModel() {
        postcodeValidator = new NumericValidator();
    }

    /**
     * Example: name "Cafe" with phone "12345" stops at the phone check, and the address is never
     * looked at. An empty abn passes because its check runs only when it has characters, but abn
     * must not be null, since length() is called on it.
     */
    public String validateDetails(String name, String phone, String address, String city, String state, String postcode, String abn) {
        String errorMessage = "";
        if (StringUtils.isBlank(name)) {
            errorMessage = "Please enter business Name.";
        } else if (StringUtils.isBlank(phone) || phone.length() < 10) {
            errorMessage = "Please enter 10 digit phone number.";
        } else if (StringUtils.isBlank(address)) {
            errorMessage = "Please enter valid Address.";
        } else if (StringUtils.isBlank(city)) {
            errorMessage = "Please enter valid City.";
        } else if (StringUtils.isBlank(state)) {
            errorMessage = "State not available.";
        } else if (StringUtils.isBlank(postcode) || postcode.length() < 4 || !postcodeValidator.isInteger(postcode)) {
            errorMessage = "Please enter valid Postal Code.";
        } else if (abn.length() > 0 && !isValidAbn(abn)) {
            errorMessage = "Please enter valid ABN Number.";
        }
        return errorMessage;
    }

    private boolean isValidAbn(String abn) {
        char[] digits = abn.toCharArray();
        int sum = 0;
        // Requires exactly 11 characters and a first digit above zero; anything else fails without
        // summing.
        if (abn.length() == 11 && Character.getNumericValue(digits[0]) > 0) {
            // The first digit is lowered by one (its char code minus one, read back as a digit)
            // and weighted 10. The rest are weighted 1, 3, 5 and so on up to 19, and the total
            // must be a multiple of 89. Example: a first digit '5' counts as 4 and adds 40.
            sum = Character.getNumericValue(digits[0] - 1)*10 +
                    Character.getNumericValue(digits[1]) +
                    Character.getNumericValue(digits[2])*3 +
                    Character.getNumericValue(digits[3])*5 +
                    Character.getNumericValue(digits[4])*7 +
                    Character.getNumericValue(digits[5])*9 +
                    Character.getNumericValue(digits[6])*11 +
                    Character.getNumericValue(digits[7])*13 +
                    Character.getNumericValue(digits[8])*15 +
                    Character.getNumericValue(digits[9])*17 +
                    Character.getNumericValue(digits[10])*19;
            if (sum%89 == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns null, not an empty list, for an empty array. A non-empty array whose entries all
     * fail still gives an empty list.
     */
    public ArrayList<CodedLabelItem> parseCountries(JSONArray inArray) {
        ArrayList<CodedLabelItem> items = null;
        if (inArray.length() > 0) {
            items = new ArrayList<>();
            JSONObject item;
            for(int ii=0; ii<inArray.length(); ii++) {
                try {
                    item = inArray.getJSONObject(ii);
                    // skip entries with a non-numeric id or a blank name
                    if (Pattern.matches("-?\\d+", item.optString("id")) && !item.optString("countryname").trim().equals("")) {
                        items.add(new CodedLabelItem(item.getInt("id"), item.getString("countryname")));
                    }
                } catch (JSONException je) {
                    AppLogger.logVerbose(je.getMessage(), je);
                }
            }
        }
        return items;
    }

    public ArrayList<NamedItem> parseStates(JSONArray jsonArray, int countryId) {
        ArrayList<NamedItem> items = null;
        // A null or empty array returns null.
        if ((jsonArray!=null) && (jsonArray.length() > 0)) {
            items = new ArrayList<>();
            for (int ii=0; ii<jsonArray.length(); ii++) {
                try {
                    // A missing or non-numeric countryid makes getInt throw; that entry is logged
                    // and skipped.
                    JSONObject item = jsonArray.getJSONObject(ii);
                    // keep only states of the given country with a numeric id and a name
                    if (item.getInt("countryid") == countryId && Pattern.matches("-?\\d+", item.optString("id")) && !item.optString("statename").trim().equals("")) {
                        items.add(new NamedItem(item.getLong("id"), item.getLong("countryid"), item.getString("statename")));
                    }
                } catch (JSONException je) {
                    AppLogger.logVerbose(je.getMessage(), je);
                }
            }
        } // else return null
        return items;
    }

    /**
     * Unlike the two parsers above, this never returns null: a null array yields an empty list.
     */
    public ArrayList<IdLabelItem> parseCategories(JSONArray jsonArray) {
        ArrayList<IdLabelItem> items = null;
        if (jsonArray != null) {
            items = new ArrayList<>();
            for (int ii=0; ii<jsonArray.length(); ii++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(ii);
                    // skip entries without a positive id or with a blank name
                    if (jsonObject.optLong("id") > 0 && !jsonObject.optString("categoryname").trim().equals("")) {
                        items.add(new IdLabelItem(jsonObject.optLong("id"), jsonObject.optString("categoryname")));
                    }
                } catch (JSONException je) {
                    AppLogger.logVerbose(je.getMessage(), je);
                }
            }
        } else {
            items = new ArrayList<>();
        }
        return items;
    }

    public String getSuccessTitle() {
        return "Details saved";
    }

    public String getSuccessMessage() {
        return "Your details have been saved successfully.";
    }

    /**
     * s1 must be non-null; a null s2 simply gives false.
     */
    public boolean isEqual(String s1, String s2) {
        return s1.equals(s2);
    }
}
