/*
 * Contract the presenter uses to read the email and show its error.
 */
package com.valterix.merchantapp.forgotpassword;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

interface ForgotPasswordView extends ScreenCallbacks {

	String getEmail();
	void showEmailError(String error);
}
