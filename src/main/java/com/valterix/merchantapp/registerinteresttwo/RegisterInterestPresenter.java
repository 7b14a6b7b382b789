/*
 * Drives the register-interest form: it loads categories, countries and states from the server and
 * builds the merchant creation request. It keeps the parsed lists so that indexes selected in the
 * view can be mapped back to codes and ids. readExtras must run first, because submitForm writes
 * the form fields into the JSON object parsed from the extras. All server replies arrive in
 * onResponse and are told apart by request code. The states reply needs the countries list already
 * stored, and loadStates refilters the raw state array kept from that reply.
 */
package com.valterix.merchantapp.registerinteresttwo;

import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.NetworkUtils;
import com.valterix.merchantapp.model.CodedLabelItem;
import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.NamedItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterInterestPresenter implements ApiCallback {
    private RegisterInterestParser parser;
    private RegisterInterestView view;

    /**
     * Parsed lists kept so the view's selected index can be turned into a code or id; each index
     * is read against the same list last passed to the view.
     */
    private ArrayList<CodedLabelItem> countries;
    private ArrayList<NamedItem> states;
    private ArrayList<IdLabelItem> categories;
    private JSONObject formJson;
    /**
     * Raw states reply kept so loadStates can refilter it for another country without a new
     * request.
     */
    private JSONArray stateArray;

    RegisterInterestPresenter(RegisterInterestView view, RegisterInterestParser parser) {
        this.view = view;
        this.parser = parser;
    }

    /**
     * When offline, one no-internet error is shown; each loader checks the network again before
     * sending.
     */
    void loadInitialData() {
        if (NetworkUtils.isNetworkAvailable()) {
            loadCategories();
            loadCountries();
        } else {
            view.showError(parser.getNoInternetMessage());
        }
    }

    /**
     * A missing bundle, a blank value or text that is not a JSON object all surface as
     * NullPointerException, each with its own message.
     */
    void readExtras(final Bundle extras) {
        if (extras == null) {
            throw new NullPointerException("null extra param");
        }

        String message = extras.getString("registerInterestExtra");
        if (parser.isBlank(message)) {
            throw new NullPointerException("Empty extra param");
        }

        try {
            formJson = JSONObjectInstrumentation.init(message);
        } catch (JSONException e) {
            throw new NullPointerException("Invalid extra param");
        }
    }

    /**
     * Returns false only when offline, after showing the error; true means the request was
     * started, not that states arrived.
     */
    public boolean requestStates() {
        boolean result = true;

        if (NetworkUtils.isNetworkAvailable()) {
            MerchantApi.getStates(this);
        } else {
            result = false;
            view.showError(parser.getNoInternetMessage());
        }

        return result;
    }

    void submitForm() {
        String businessName = view.getBusinessName();
        // mobile is always sent as an empty string; the view's contact number goes out as phoneno.
        String mobile = "";
        String phone = view.getContactNumber();
        String country = view.getCountry();
        String streetNumber = view.getStreetNo();
        String address = view.getAddress();
        String city = view.getSuburb();
        String state = view.getState();
        String postalCode = view.getPostcode();
        int categoryIndex = view.getSelectedCategoryIndex();
        // 0 when no category list has loaded, or none of it is selected.
        long category = categories == null || categoryIndex < 0 ? 0 : categories.get(categoryIndex).getId();

        // An empty message means the form passed; any other text is shown as the error and nothing
        // is sent.
        String message = parser.validateForm(businessName, phone, address, city,
                state, postalCode);

        if (message.equals("")) {
            try {
                formJson.put("establishmentname", businessName);
                formJson.put("establishmentcategoryid", category);
                formJson.put("mobile", mobile);
                formJson.put("phoneno", phone);
                formJson.put("country", country);
                formJson.put("streetno", streetNumber);
                formJson.put("address", address);
                formJson.put("suburb", city);
                if (state != null)
                    formJson.put("state", state);
                else
                    formJson.put("state", "");
                formJson.put("postcode", postalCode);

                // The network is checked only after the JSON is filled in, so formJson keeps the
                // new values even when nothing is sent.
                if (NetworkUtils.isNetworkAvailable()) {
                    view.showLoading();
                    MerchantApi.createMerchant(formJson, this);
                } else {
                    view.showError(parser.getNoInternetMessage());
                }

            } catch (JSONException e) {
                // A JSONException here is only logged; no error is shown and loading was never
                // started.
                AppLogger.logVerbose(e.getMessage(), e);
            }

        } else {
            view.showError(message);
        }
    }

    private void loadCountries() {
        if (NetworkUtils.isNetworkAvailable()) {
            MerchantApi.getCountries(this);
        }
    }

    private void loadCategories() {
        if (NetworkUtils.isNetworkAvailable()) {
            MerchantApi.getCategories(this);
        }
    }

    /**
     * A reply is handled only if isValidJson passes. A reply that fails isSuccess is treated
     * as a failure and its server message shown as an error. hideLoading is called only for the
     * create reply and on the error paths.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject;

        if (parser.isValidJson(response)) {

            if (parser.isSuccess(response) == true) {

                switch (requestCode) {
                    // Code 2 carries countries; an empty list is reported to the user and leaves
                    // countries unset, which the states reply and loadStates read.
                    case 2:
                        try {
                            jsonObject = JSONObjectInstrumentation.init(response);
                            JSONArray countryData = parser.extractArray(jsonObject);
                            if (countryData.length() > 0) {
                                countries = parser.parseCountries(countryData);
                                view.showCountries(countries);
                            } else {
                                view.showError("Country not available.");
                            }
                        } catch (JSONException e) {
                            AppLogger.logVerbose(e.getMessage(), e);
                        }
                        break;

                    case 3:
                        try {
                            jsonObject = JSONObjectInstrumentation.init(response);
                            stateArray = parser.extractArray(jsonObject);
                            // An empty states reply changes nothing on screen but still replaces
                            // stateArray.
                            if (stateArray.length() > 0) {
                                // The states request starts before the country list is set on
                                // the spinner, which then selects the first country.
                                int selectedCode = countries.get(Math.max(0, view.getSelectedCountryIndex())).getCode();
                                // An index of -1 for no selection is clamped to 0 above, so the
                                // first country's code filters the list.
                                states = parser.parseStates(stateArray, selectedCode);
                                view.showStates(states);
                            }
                        } catch (JSONException e) {
                            AppLogger.logVerbose(e.getMessage(), e);
                        }
                        break;

                    case 4:
                        // array stays null when the reply cannot be parsed, which falls through to
                        // the default error message.
                        JSONArray array = null;
                        try {
                            jsonObject = JSONObjectInstrumentation.init(response);
                            array = parser.extractArray(jsonObject);
                        } catch (JSONException e) {
                            AppLogger.logVerbose(e.getMessage(), e);
                        }
                        if (array != null && array.length() > 0) {
                            categories = parser.parseCategories(array);
                            view.showCategories(categories);
                        } else {
                            view.showError(parser.getDefaultErrorMessage());
                        }
                        break;

                    case 9:
                        // Loading is hidden before parsing, so a parse failure still clears it;
                        // the reply's own success flag, false when absent, picks between success
                        // and error.
                        view.hideLoading();
                        try {
                            jsonObject = JSONObjectInstrumentation.init(response);
                            String msg = jsonObject.optString("msg");
                            boolean resp = jsonObject.optBoolean("success", false);
                            if (resp)
                                view.showSuccess(msg);
                            else
                                view.showError(msg);
                        } catch (JSONException e) {
                            AppLogger.logVerbose(e.getMessage(), e);
                        }
                        break;
                    default:
                        break;
                }

            } else {
                view.hideLoading();
                view.showError(parser.parseMessage(response));
            }
        } else {
            view.hideLoading();
            view.showError(parser.getNetworkErrorMessage());
        }
    }

    /**
     * states is cleared and refilled in place rather than replaced, and becomes an empty list when
     * no states reply has been stored. selectedIndex is used without clamping, so it must be a
     * valid index into countries.
     */
    void loadStates(int selectedIndex) {
        if (states != null) {
            states.clear();
            //selected country
            int selectedCode = countries.get(selectedIndex).getCode();
            ArrayList<NamedItem> temp = parser.parseStates(stateArray, selectedCode);
            // parseStates returns null for an empty stateArray, which leaves the list empty.
            if (temp != null)
                states.addAll(temp);
            view.showStates(states);
        } else {
            states = new ArrayList<>();
            view.showStates(states);
        }
    }
}
