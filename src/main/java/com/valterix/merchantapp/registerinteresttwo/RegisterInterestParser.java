/*
 * Validates the register-interest form and turns server JSON arrays into lists of countries,
 * states and categories. validateForm returns the first problem found as a message, or an empty
 * string when the form passes. The three parse methods skip malformed entries one at a time,
 * logging JSON errors instead of failing the whole list. The country and state parsers return null
 * for an empty array, while parseCategories returns an empty list even for a null array.
 */
package com.valterix.merchantapp.registerinteresttwo;

import com.valterix.merchantapp.mvp.BaseApiHelper;
import com.valterix.merchantapp.json.NumericValidator;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.CodedLabelItem;
import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.NamedItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInterestParser extends BaseApiHelper {
    private NumericValidator validator = new NumericValidator();

    /**
     * Checks run in a fixed order and stop at the first failure: name, phone presence, phone form,
     * then address, city, postcode presence, state and postcode digits. A phone passes only with
     * at least ten characters that isInteger accepts, so "12345" gets the ten-digit message. The
     * state is rejected only when null or exactly empty, so text of spaces passes.
     */
    public String validateForm(String businessName, String phone, String address,
                               String cityText, String state, String postalCode) {
        String errorMessage = "";

        if (isBlank(businessName)) {
            errorMessage = "Please enter business Name.";
        } else if (isBlank(phone)) {
            errorMessage = "Please enter Contact Number.";
        } else if (!(phone.length() < 10) && validator.isInteger(phone)) {
            if (isBlank(address)) {
                errorMessage = "Please enter valid Address.";
            } else if (isBlank(cityText)) {
                errorMessage = "Please enter valid City.";
            } else if (isBlank(postalCode)) {
                errorMessage = "Please enter valid Postal Code.";
            } else if (state == null || state.equals("")) {
                errorMessage = "State not available.";
            } else if (!validator.isInteger(postalCode)) {
                errorMessage = "Please enter valid postcode.";
            }

        } else {
            errorMessage = "Please enter 10 digit phone number.";
        }
        return errorMessage;
    }

    public ArrayList<CodedLabelItem> parseCountries(JSONArray jsonArray) {
        ArrayList<CodedLabelItem> countryItems = null;
        if (jsonArray.length() > 0) {
            countryItems = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // The id must be an optionally negative run of digits, so "12" passes while
                    // "12a" or a missing id (optString gives an empty string) is skipped; getInt
                    // then reads it as a number.
                    boolean isValidNumber = Pattern.matches("-?\\d+", jsonObject.optString("id")); // check whether number or text
                    if (isValidNumber) {
                        if (!jsonObject.optString("countryname").trim().equals(""))
                            countryItems.add(
                                    new CodedLabelItem(
                                            jsonObject.getInt("id"),
                                            jsonObject.getString("countryname")));
                    }
                } catch (JSONException e) {
                    AppLogger.logVerbose(e.getMessage(), e);
                }
            }
        }
        return countryItems;
    }

    public ArrayList<NamedItem> parseStates(JSONArray array, int selectedCode) {
        ArrayList<NamedItem> stateItems = null;
        if (array != null && array.length() > 0) {
            stateItems = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // getInt throws when countryid is missing or not numeric, which drops that
                    // entry through the catch; only states of the selected country are kept.
                    if (jsonObject.getInt("countryid") == selectedCode) {
                        boolean isValidNumber = Pattern.matches("-?\\d+", jsonObject.optString("id")); // check whether number or text
                        if (isValidNumber) {
                            if (!jsonObject.optString("statename").trim().equals(""))
                                stateItems.add(
                                        new NamedItem(
                                                jsonObject.getLong("id"),
                                                jsonObject.getLong("countryid"),
                                                jsonObject.getString("statename")));
                        }
                    }
                } catch (JSONException e) {
                    AppLogger.logVerbose(e.getMessage(), e);
                }
            }
        }
        return stateItems;
    }

    public ArrayList<IdLabelItem> parseCategories(JSONArray categories) {
        ArrayList<IdLabelItem> temp;
        if (categories != null) {
            temp = new ArrayList<>();
            for (int i = 0; i < categories.length(); i++) {
                try {
                    JSONObject category = categories.getJSONObject(i);
                    // An entry needs a positive id and a non-blank name; a missing id reads as 0
                    // and is dropped, as is an entry like {"id":5,"categoryname":"  "}.
                    if (category.optLong("id") > 0 && !category.optString("categoryname").trim().equals(""))
                        temp.add(new IdLabelItem(
                                category.optLong("id"),
                                category.optString("categoryname")));
                } catch (JSONException e) {
                    AppLogger.logVerbose(e.getMessage(), e);
                }
            }
        } else {
            temp = new ArrayList<>();
        }

        return temp;
    }
}
