/*
 * Drives the reset flow: it validates the view's email, checks the network, sends the request
 * through MerchantApi with itself as the callback, and turns the JSON reply into a success message
 * or an error on the view.
 */
package com.valterix.merchantapp.forgotpassword;

import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.util.NetworkUtils;

class ForgotPasswordPresenter implements ApiCallback {

	private ForgotPasswordValidator validator;
	private ForgotPasswordView view;

	ForgotPasswordPresenter(ForgotPasswordView view, ForgotPasswordValidator validator) {
		this.validator = validator;
		this.view = view;
	}

	public boolean isEmailValid() {
		String email = view.getEmail();
		// The validator reports a valid email with an empty string.
		return validator.validateEmail(email).equals("");
	}

	void submit() {
		String email = view.getEmail();
		// The trimmed email is both validated and sent.
		String invalidEmail = validator.validateEmail(email.trim());

		if (invalidEmail.equals("")) {
			view.hideKeyboard();
			if (NetworkUtils.isNetworkAvailable()) {
				// Loading is shown only when a request is actually sent, so hideLoading in
				// onResponse pairs with it.
				view.showLoading();
				MerchantApi.sendUserRequest(email.trim(), "forgetpass", this);
			} else {
				String internetError = validator.getNoInternetMessage();
				view.showError(internetError);
			}
		} else {
			view.showEmailError(invalidEmail);
		}
	}

	@Override
	public void onResponse(String jsonResult, int requestCode) {
		// Results with any other requestCode are ignored and leave the loading state unchanged.
		if (requestCode == 6) {
			view.hideLoading();
			// A reply that is not valid JSON gets the generic network error message instead of a
			// parsed one.
			if (validator.isValidJson(jsonResult)) {
				String message = validator.parseMessage(jsonResult);
				if (validator.isSuccess(jsonResult)) {
					view.navigateTo(message);
				} else {
					view.showError(message);
				}
			} else {
				String networkError = validator.getNetworkErrorMessage();
				view.showError(networkError);
			}
		}
	}
}
