package com.valterix.merchantapp.registerinterestone;

import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links the view and validator, and also receives the result of the user request as its
 * ApiCallback.
 */
@SuppressWarnings("FieldCanBeLocal")
class RegisterInterestOnePresenter implements ApiCallback {

    private RegisterInterestOneView view;
    private RegisterInterestOneValidator validator;

    /**
     * Null until the first submit that passes validation. It is built even when the device is
     * offline.
     */
    private JSONObject registrationData;

    RegisterInterestOnePresenter(RegisterInterestOneView view, RegisterInterestOneValidator validator) {
        this.view = view;
        this.validator = validator;
    }

    public boolean isInputValid() {
        final String firstName = view.getFirstName();
        final String surname = view.getSurname();
        final String email = view.getEmail();

        // The validator sees trimmed values. An empty message means every check passed.
        String message = validator.validate(firstName.trim(), surname.trim(), email.trim());
        return message.equals("");
    }

    void submit() {
        final String firstName = view.getFirstName();
        final String surname = view.getSurname();
        final String email = view.getEmail().trim();
        String message = validator.validate(firstName.trim(), surname.trim(), email.trim());
        if (message.equals("")) {
            // Stores the untrimmed names and the trimmed email together with id 0. The getters
            // below use them to refill the form.
            registrationData = new JSONObject();
            try {
                registrationData.put("id", 0);
                registrationData.put("firstname", firstName);
                registrationData.put("surname", surname);
                registrationData.put("email", email);
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
            // When offline, the no-internet message is shown instead of sending. Loading is shown
            // only when a request is sent, so onResponse's hideLoading pairs with it.
            if (NetworkUtils.isNetworkAvailable()) {
                view.showLoading();
                // Only the email is sent, with the type "user". The reply comes back through
                // onResponse.
                MerchantApi.sendUserRequest(email, "user", this);
            } else {
                view.showError(validator.getNoInternetMessage());
            }
        } else {
            view.showError(message);
        }
    }

    @Override
    public void onResponse(String response, int responseCode) {
        view.hideLoading();
        // A reply that is not valid JSON gives the generic network error. A successful reply
        // passes the stored data on. Otherwise the server's message is shown as the error.
        if (validator.isValidJson(response)) {
            if (validator.isSuccess(response))
                view.onRegistrationSuccess(registrationData);
            else {
                view.showError(validator.parseMessage(response));
            }
        } else {
            view.showError(validator.getNetworkErrorMessage());
        }
    }

    String getFirstName() {
        // optString also yields "" for a missing key, matching the null case.
        return registrationData == null ? "" : registrationData.optString("firstname");
    }

    String getSurname() {
        return registrationData == null ? "" : registrationData.optString("surname");
    }

    String getEmail() {
        return registrationData == null ? "" : registrationData.optString("email");
    }
}
