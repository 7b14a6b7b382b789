/*
 * Email validation that returns an empty string when the email is valid and a user-facing message
 * otherwise; JSON and network-message helpers are inherited from BaseApiHelper.
 */
package com.valterix.merchantapp.forgotpassword;

import com.valterix.merchantapp.json.EmailValidator;
import com.valterix.merchantapp.json.StringUtils;
import com.valterix.merchantapp.mvp.BaseApiHelper;

public class ForgotPasswordValidator extends BaseApiHelper {

	private EmailValidator emailChecker;

	public ForgotPasswordValidator() {
		emailChecker = new EmailValidator();
	}

	public String validateEmail(String email) {
		if (StringUtils.isBlank(email)) {
			return "Please enter your Email.";
		} else if (!emailChecker.isValid(email)) {
			return "Please enter valid email address.";
		} else {
			return "";
		}
	}
}
