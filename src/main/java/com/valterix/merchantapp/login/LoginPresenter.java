/*
 * Runs the login flow for LoginView: it validates input, sends the authentication request, and on
 * success stores the token and merchant info, then requests the merchant's QR codes before
 * navigating. Both replies arrive in onResponse; the branch for code 1 reads an access token and
 * the branch for code 14 extracts QR codes, marks the user logged in and opens the main screen.
 * Validation failures and missing network end in an error message; failed or unreadable replies
 * also hide the loading state.
 */
package com.valterix.merchantapp.login;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.json.JsonResponseParser;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.AppSession;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.NetworkUtils;
import com.valterix.merchantapp.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

class LoginPresenter implements ApiCallback {

  private LoginValidator validator;
  private JsonResponseParser responseParser;
  private LoginView view;

  LoginPresenter(LoginView view, LoginValidator validator) {
    this.validator = validator;
    this.view = view;
    responseParser = new JsonResponseParser();
  }

  /**
   * An empty message from the validator means the form is valid.
   */
  public boolean isFormValid() {
    String password = view.getPassword();
    String emailAddress = view.getEmail();

    String errorMessage = validator.validate(emailAddress.trim(), password.trim());

    return errorMessage.equals("");
  }

  void performLogin() {
    // The analytics event is sent before validation, so it fires on every tap, even when input is
    // rejected.
    MerchantUtils.sendEvent("Click", "Login Button", "Login");

    String emailAddress = view.getEmail();
    String password = view.getPassword();

    String errorMessage = validator.validate(emailAddress, password);

    if (errorMessage.equals("")) {
      // The flag is set even when no request follows because the network is down.
      MerchantApi.enabled = true;
      if (NetworkUtils.isNetworkAvailable()) {
        // Loading is shown only when a request actually goes out; the failure paths in onResponse
        // hide it again.
        view.showLoading();
        MerchantApi.authenticateUser(emailAddress, password, this);
      } else {
        view.showError(validator.getNoInternetMessage());
      }
    } else {
      view.showError(errorMessage);
    }
  }

  @Override public void onResponse(String response, int requestCode) {
    try {
      JSONObject jsonObject = responseParser.parseJsonOrEmpty(response);

      if (responseParser.isValidJson(response)) {
        if (responseParser.isSuccess(response)) {

          if (requestCode == 1) {
            // The token comes from results[0].access_token. Missing or empty results throw and
            // end in the catch below; optString yields "" when the token is missing, which is
            // handled next.
            String accessToken =
                jsonObject.getJSONArray("results").getJSONObject(0).optString("access_token");

            if (accessToken.equals("")) {
              view.hideLoading();
              view.showError(validator.getNetworkErrorMessage());
            } else {
              AppSession.saveAccessToken(accessToken);
              // The whole first result object is saved, not just the token, and committed before
              // loadMerchantInfo runs.
              Preferences.putString(MerchantApplication.merchantInfoJsonKey, jsonObject.getJSONArray("results").getJSONObject(0).toString());
              Preferences.commit();
              MerchantApplication.loadMerchantInfo();

              MerchantApplication.registerMerchant();
              AppSession.fillRequestHeaders();
              // A null merchantInfo after loading ends the login with the network error.
              if (MerchantApplication.merchantInfo != null) {
                Preferences.putLong("MERCHANT_ID", MerchantApplication.merchantInfo.getMerchantId());
                Preferences.commit();
                if (NetworkUtils.isNetworkAvailable()) {
                  // This chained request answers into this same onResponse, and loading stays
                  // visible until the main screen opens.
                  MerchantApi.getMerchantQrCode(MerchantApplication.merchantInfo.getMerchantId(), this);
                } else {
                  view.hideLoading();
                  view.showError(validator.getNoInternetMessage());
                }
              } else {
                view.hideLoading();
                view.showError(validator.getNetworkErrorMessage());
              }
            }
          } else if (requestCode == 14) {

            MerchantUtils.extractMerchantQrCode(jsonObject);

            // Stored only after the QR reply succeeds, so a login that stops before this point is
            // not marked.
            Preferences.putString("is_user_login", "y");
            Preferences.commit();
            view.navigateToMain();
          }
        } else {
          // A valid but unsuccessful reply shows the server's own error message.
          view.showError(responseParser.parseErrorMessage(response));
          view.hideLoading();
        }
      } else {
        view.showError(validator.getNetworkErrorMessage());
        view.hideLoading();
      }
    } catch (JSONException e) {
      // A JSON error hides loading and shows the network error.
      AppLogger.logVerbose(e.getMessage(), e);
      view.hideLoading();
      view.showError(validator.getNetworkErrorMessage());
    }
  }

  void onRegisterClicked() {
    MerchantUtils.sendEvent("Click", "Register Button", "RegisterInterest_LoginScreen");
    view.showRegisterScreen();
  }

  void onForgotPasswordClicked() {
    view.showForgotPasswordScreen();
  }
}
