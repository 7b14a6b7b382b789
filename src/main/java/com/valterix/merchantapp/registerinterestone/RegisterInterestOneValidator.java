/*
 * Checks the first screen's three inputs in a fixed order and returns the first failure's message,
 * or "" when all pass; the network and JSON message helpers the presenter calls come from its base
 * class.
 */
package com.valterix.merchantapp.registerinterestone;

import com.valterix.merchantapp.json.EmailValidator;
import com.valterix.merchantapp.mvp.BaseApiHelper;

public class RegisterInterestOneValidator extends BaseApiHelper {

    private EmailValidator emailValidator = new EmailValidator();

    /**
     * Only one message comes back: a blank first name together with a bad email yields just the
     * first-name message.
     */
    public String validate(String firstname, String surname, String email) {
        String message = "";
        if (isBlank(firstname)) {
            message = "Please enter first name";
        } else if (isBlank(surname)) {
            message = "Please enter surname";
        } else if (isBlank(email)) {
            message = "Please enter your Email.";
        } else if (!emailValidator.isValid(email)) {
            message = "Please enter valid email address.";
        }
        return message;
    }

}
