/*
 * Checks login input in a fixed order and returns the message of the first rule that fails, or ""
 * when every rule passes.
 */
package com.valterix.merchantapp.login;

import com.valterix.merchantapp.json.EmailValidator;
import com.valterix.merchantapp.json.StringUtils;
import com.valterix.merchantapp.mvp.BaseApiHelper;

/**
 * As a BaseApiHelper it also supplies the no-internet and network error messages that
 * LoginPresenter shows.
 */
class LoginValidator extends BaseApiHelper {

  private EmailValidator emailValidator = new EmailValidator();

  public String validate(String emailAddress, String password) {
    String errorMessage;

    if (StringUtils.isBlank(emailAddress)) {
      errorMessage = "Please enter your Email.";
    } else if (!(emailValidator.isValid(emailAddress))) {
      errorMessage = "Please enter valid email address.";
    } else if (StringUtils.isBlank(password)) {
      errorMessage = "Please enter password.";
    } else if (password.length() < 5) {
      errorMessage = "Please enter valid Password.";
    } else {
      errorMessage = "";
    }
    return errorMessage;
  }
}
