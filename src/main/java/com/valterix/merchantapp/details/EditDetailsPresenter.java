/*
 * Mediates between the edit-details screen and the merchant API. It reads the current field text
 * from EditDetailsView, validates it with DetailsValidator, and on save sends a profile JSON that
 * combines the edited names with the other fields of the stored merchant info. The API response
 * arrives in onResponse, which stores the returned merchant in Preferences, reloads
 * MerchantApplication's merchant info, and tells the view to refresh and show success, or shows an
 * error. The saved* and hasUnchangedDetails methods read that same global merchant info, so it
 * must be loaded before they run.
 */
package com.valterix.merchantapp.details;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.NetworkUtils;
import com.valterix.merchantapp.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

class EditDetailsPresenter implements ApiCallback {
    private EditDetailsView view;
    private DetailsValidator validator;

    EditDetailsPresenter(EditDetailsView view, DetailsValidator validator) {
        this.view = view;
        this.validator = validator;
    }

    /**
     * Values are trimmed before validation, so a name made only of spaces counts as missing; the
     * getters must not return null, or trim throws.
     */
    public boolean isFormComplete() {
        String firstName = view.getFirstName();
        String surname = view.getSurname();
        String email = view.getEmail();

        String error = validator.validate(firstName.trim(), surname.trim(), email.trim());

        return error.equals("");
    }

    /**
     * Connectivity is checked before validation, so an offline user sees the no-internet message
     * instead of form errors.
     */
    void save() {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showError(validator.getNoInternetMessage());
        } else {
            String firstName = view.getFirstName();
            String surname = view.getSurname();
            String email = view.getEmail();

            String error = validator.validate(firstName.trim(), surname.trim(), email.trim());

            if (!error.equals("")) {
                view.showError(error);
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    view.showLoading();
                    // The presenter passes itself as the callback, so the response arrives in
                    // onResponse, which undoes showLoading.
                    MerchantApi.updateMerchant(buildProfileJson(), this);
                } else {
                    view.showError(validator.getNoInternetMessage());
                }
            }
        }

    }

    /**
     * Names are sent as typed, without trimming, although validation used trimmed copies; the
     * email is not included. A failed put is logged and the partly filled object is still
     * returned.
     */
    private JSONObject buildProfileJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", MerchantApplication.merchantInfo.getMerchantId());
            json.put("firstname", view.getFirstName());
            json.put("surname", view.getSurname());
            json.put("iconname", MerchantApplication.merchantInfo.getIconName());
            json.put("mobile", MerchantApplication.merchantInfo.getMobile());
            json.put("phoneno", MerchantApplication.merchantInfo.getPhoneNo());
            json.put("establishmentname", MerchantApplication.merchantInfo.getEstablishmentName());
            json.put("streetno", MerchantApplication.merchantInfo.getStreetNo());
            json.put("address", MerchantApplication.merchantInfo.getAddress());
            json.put("suburb", MerchantApplication.merchantInfo.getSuburb());
            json.put("postcode", MerchantApplication.merchantInfo.getPostcode());
            json.put("country", MerchantApplication.merchantInfo.getCountry());
            json.put("state", MerchantApplication.merchantInfo.getState());
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }

        return json;
    }

    @Override
    public void onResponse(String result, int requestCode) {
        // Loading is hidden first, so the form is unlocked on every outcome.
        view.hideLoading();

        if (validator.isValidJson(result)) {
            JSONObject json = validator.parseJsonObject(result);
            // Read before the success check, so the server's message is ready for the error
            // branch.
            String errorMessage = validator.parseMessage(result);
            if (validator.isSuccess(json)) {
                try {
                    //persist the merchant object
                    String key = MerchantApplication.merchantInfoJsonKey;
                    // Only the first entry of the results array is kept as the merchant. It is
                    // written under merchantInfoJsonKey, then loadMerchantInfo runs before the
                    // header is refreshed.
                    JSONObject merchant = json.getJSONArray("results").getJSONObject(0);
                    Preferences.putString(key, JSONObjectInstrumentation.toString(merchant));
                    Preferences.commit();
                    MerchantApplication.loadMerchantInfo();

                } catch (JSONException e) {
                    AppLogger.logVerbose(e.getMessage(), e);
                }
                // Also reached when parsing the merchant threw, so the success alert still shows
                // in that case.
                Preferences.commit();
                view.refreshNavHeader();
                view.showAlert(validator.getSuccessTitle(), validator.getSuccessMessage());
            } else {
                view.showError(errorMessage);
            }
        } else {
            view.showError(validator.getNetworkErrorMessage());
        }
    }

    /**
     * A blank stored value becomes an empty string, so the field never receives null text.
     */
    String savedFirstName() {
        return validator.isBlank(MerchantApplication.merchantInfo.getFirstName()) ? "" : MerchantApplication.merchantInfo.getFirstName();
    }

    String savedSurname() {
        return validator.isBlank(MerchantApplication.merchantInfo.getSurname()) ? "" : MerchantApplication.merchantInfo.getSurname();
    }

    String savedEmail() {
        return validator.isBlank(MerchantApplication.merchantInfo.getEmail()) ? "" : MerchantApplication.merchantInfo.getEmail();
    }

    /**
     * Compares the raw text with the stored names, so a trailing space counts as a change. With
     * the non-short-circuit &, both comparisons always run.
     */
    public boolean hasUnchangedDetails() {
        String firstName = view.getFirstName();
        String surname = view.getSurname();
        return validator.isSameFirstName(firstName, MerchantApplication.merchantInfo.getFirstName())
                & validator.isSameSurname(surname, MerchantApplication.merchantInfo.getSurname());
    }
}
