/*
 * Requests run in a chain: the countries response works out countryId, then requests the states
 * and filters them by it. The categories list that comes back maps the view's spinner position to
 * an id, both for saving and for change detection. Saved values are read from
 * MerchantApplication.merchantInfo. A successful update stores the returned record in Preferences
 * and reloads merchantInfo from it.
 */
package com.valterix.merchantapp.establishment;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.CodedLabelItem;
import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.NamedItem;
import com.valterix.merchantapp.util.NetworkUtils;
import com.valterix.merchantapp.util.Preferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the establishment details screen. It reads fields from the view, validates them through
 * the model and sends the update. Countries, states, categories and the update all return through
 * the one onResponse callback and are told apart by method code.
 */
class EstablishmentPresenter implements ApiCallback {

    private EstablishmentView view;
    private EstablishmentModel model;
    /**
     * Stays 0 until the countries response arrives, and becomes -1 if the merchant's country is
     * not listed. parseStates filters by whatever value it holds at that moment, so calling
     * loadStates directly before countries load filters by 0.
     */
    private int countryId;
    /**
     * Null until the categories response arrives; once set, saveDetails and isUnchanged index it
     * with the view's selected position.
     */
    private ArrayList<IdLabelItem> categories;

    EstablishmentPresenter(EstablishmentView view, EstablishmentModel model) {
        this.view = view;
        this.model = model;
    }

    void saveDetails() {
        String establishmentName = view.getEstablishmentName();
        String phone = view.getPhone();
        String streetNo = view.getStreetNo();
        String address = view.getAddress();
        String suburb = view.getSuburb();
        String state = view.getState();
        String postcode = view.getPostcode();
        String abn = view.getAbn();
        String legalEntity = view.getLegalEntity();
        // -1 is sent when categories have not loaded. Once they have, the view's position must
        // fall inside the list, or get throws.
        long categoryId = -1;
        if (categories != null) {
            categoryId = categories.get(view.getSelectedCategoryPosition()).getId();
        }
        // streetNo and legalEntity are sent without validation.
        String errorMessage = model.validateDetails(establishmentName, phone, address, suburb, state, postcode, abn);
        if (errorMessage.equals("")) {
            try {
                JSONObject object = new JSONObject();
                // Profile fields that are not on this form are copied from merchantInfo, so the
                // update carries the whole merchant record.
                object.put("id", MerchantApplication.merchantInfo.getMerchantId());
                object.put("firstname", MerchantApplication.merchantInfo.getFirstName());
                object.put("surname", MerchantApplication.merchantInfo.getSurname());
                object.put("iconname", MerchantApplication.merchantInfo.getIconName());
                object.put("mobile", MerchantApplication.merchantInfo.getMobile());
                object.put("country", MerchantApplication.merchantInfo.getCountry());
                object.put("phoneno", phone);
                object.put("establishmentname", establishmentName);
                object.put("streetno", streetNo);
                object.put("address", address);
                object.put("suburb", suburb);
                object.put("abn", abn);
                object.put("legalentity", legalEntity);
                object.put("establishmentcategoryid", categoryId);
                if (state != null) {
                    object.put("state", state);
                } else {
                    object.put("state", "");
                }
                object.put("postcode", postcode);
                // Offline, nothing is sent and no spinner appears; only the error is shown.
                if (NetworkUtils.isNetworkAvailable()) {
                    view.showLoading();
                    MerchantApi.updateMerchant(object, this);
                } else {
                    view.showError(model.getNoInternetMessage());
                }
            } catch (JSONException je) {
                AppLogger.logVerbose(je.getMessage(), je);
            }
        } else {
            view.showError(errorMessage);
        }
    }

    /**
     * Each load does nothing when offline and shows no error.
     */
    public void loadStates() {
        if (NetworkUtils.isNetworkAvailable()) {
            MerchantApi.getStates(this);
        }
    }

    void loadCountries() {
        if (NetworkUtils.isNetworkAvailable()) {
            MerchantApi.getCountries(this);
        }
    }

    void loadCategories() {
        if (NetworkUtils.isNetworkAvailable()) {
            MerchantApi.getCategories(this);
        }
    }

    @Override
    public void onResponse(String result, int requestCode) {
        // Invalid JSON is reported as a network error, and a failed status shows the server's
        // message. Both hide the spinner, which only saveDetails shows.
        if (model.isValidJson(result)) {
            if (model.isSuccess(result)) {
                JSONObject bundle = model.parseJsonObject(result);
                JSONArray jsonResults = model.extractArray(bundle);

                switch (requestCode) {
                    case 2: // countries
                        try {
                            if (jsonResults.length() > 0) {
                                ArrayList<CodedLabelItem> countries = model.parseCountries(jsonResults);
                                // An unmatched country sets -1, which the states step below then
                                // filters by.
                                countryId = findCountryId(countries, MerchantApplication.merchantInfo.getCountry());
                                // states are filtered by the country found here
                                loadStates();
                            } else {
                                view.showError("Country not available.");
                            }
                        } catch (Exception e) {
                            AppLogger.logVerbose(e.getMessage(), e);
                        }
                        break;

                    case 3: // states
                        try {
                            if (jsonResults.length() > 0) {
                                // jsonResults is non-empty here, so this gives a list (possibly
                                // empty when no state matches countryId), never null.
                                ArrayList<NamedItem> items = model.parseStates(jsonResults, countryId);
                                view.showStates(items);
                                String stateName = MerchantApplication.merchantInfo.getState();
                                view.showSelectedState(stateName);
                            } else {
                                view.showError("State not available.");
                            }
                        } catch (Exception e) {
                            AppLogger.logVerbose(e.getMessage(), e);
                        }
                        break;

                    case 4: // categories
                        if (jsonResults.length() > 0) {
                            categories = model.parseCategories(jsonResults);
                            view.showCategories(categories);
                            int selectedId = MerchantApplication.merchantInfo.getEstablishmentCategoryId();
                            view.showSelectedCategory(selectedId);
                        } else {
                            view.showError(model.getDefaultErrorMessage());
                        }
                        break;

                    case 5: // merchant update
                        view.hideLoading();
                        try {
                            // The first entry of "results" becomes the stored merchant record, and
                            // loadMerchantInfo rereads it. The getSaved methods and isUnchanged
                            // then compare against what the server returned. If parsing fails, the
                            // success alert and finishSaving still run.
                            String sMerchantInfo = bundle.getJSONArray("results").getJSONObject(0).toString();
                            Preferences.putString(MerchantApplication.merchantInfoJsonKey, sMerchantInfo);
                            Preferences.commit();
                            MerchantApplication.loadMerchantInfo();
                        } catch (JSONException je) {
                            AppLogger.logVerbose(je.getMessage(), je);
                        }
                        Preferences.commit();
                        view.showAlert(model.getSuccessTitle(), model.getSuccessMessage());
                        view.finishSaving();
                        break;
                }
            } else {
                view.hideLoading();
                view.showError(model.parseMessage(result));
            }
        } else {
            view.hideLoading();
            view.showError(model.getNetworkErrorMessage());
        }
    }

    /**
     * Matches each country's label against the merchant's country string and returns the first
     * match's code. Example: countries [(7, "X")] and merchant country "X" give 7; no match gives
     * -1.
     */
    private int findCountryId(ArrayList<CodedLabelItem> countries, String merchantCountryId) {
        for (CodedLabelItem country : countries) {
            if (country.getLabel().equals(merchantCountryId)) {
                return country.getCode();
            }
        }
        return -1; // -1 => not found
    }

    String getSavedEstablishmentName() {
        // A value the model's isBlank rejects is replaced by "", so the form gets empty text
        // rather than the raw value; the other getSaved methods follow the same rule.
        return model.isBlank(MerchantApplication.merchantInfo.getEstablishmentName()) ? "" : MerchantApplication.merchantInfo.getEstablishmentName();
    }

    String getSavedPhone() {
        return model.isBlank(MerchantApplication.merchantInfo.getPhoneNo()) ? "" : MerchantApplication.merchantInfo.getPhoneNo();
    }

    String getSavedStreetNo() {
        return model.isBlank(MerchantApplication.merchantInfo.getStreetNo()) ? "" : MerchantApplication.merchantInfo.getStreetNo();
    }

    String getSavedAddress() {
        return model.isBlank(MerchantApplication.merchantInfo.getAddress()) ? "" : MerchantApplication.merchantInfo.getAddress();
    }

    String getSavedSuburb() {
        return model.isBlank(MerchantApplication.merchantInfo.getSuburb()) ? "" : MerchantApplication.merchantInfo.getSuburb();
    }

    String getSavedPostcode() {
        return model.isBlank(MerchantApplication.merchantInfo.getPostcode()) ? "" : MerchantApplication.merchantInfo.getPostcode();
    }

    String getSavedAbn() {
        return model.isBlank(MerchantApplication.merchantInfo.getAbn()) ? "" : MerchantApplication.merchantInfo.getAbn();
    }

    String getSavedLegalEntity() {
        return model.isBlank(MerchantApplication.merchantInfo.getLegalEntity()) ? "" : MerchantApplication.merchantInfo.getLegalEntity();
    }

    /**
     * The non-short-circuit & evaluates all ten comparisons. isEqual calls equals on the view
     * value, so no view getter may return null. Category is compared once categories have loaded.
     */
    public boolean isUnchanged() {
        String establishmentName = view.getEstablishmentName();
        String phone = view.getPhone();
        String streetNo = view.getStreetNo();
        String address = view.getAddress();
        String suburb = view.getSuburb();
        String state = view.getState();
        String postcode = view.getPostcode();
        String abn = view.getAbn();
        String legalEntity = view.getLegalEntity();
        return model.isEqual(establishmentName, MerchantApplication.merchantInfo.getEstablishmentName()) &
                model.isEqual(phone, MerchantApplication.merchantInfo.getPhoneNo()) &
                model.isEqual(streetNo, MerchantApplication.merchantInfo.getStreetNo()) &
                model.isEqual(address, MerchantApplication.merchantInfo.getAddress()) &
                model.isEqual(suburb, MerchantApplication.merchantInfo.getSuburb()) &
                model.isEqual(state, MerchantApplication.merchantInfo.getState()) &
                model.isEqual(postcode, MerchantApplication.merchantInfo.getPostcode()) &
                model.isEqual(abn, MerchantApplication.merchantInfo.getAbn()) &
                model.isEqual(legalEntity, MerchantApplication.merchantInfo.getLegalEntity()) &
                (categories == null || categories.get(view.getSelectedCategoryPosition()).getId()
                        == MerchantApplication.merchantInfo.getEstablishmentCategoryId());
    }
}
