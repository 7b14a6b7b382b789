/*
 * Checks the edit-details form and supplies its success texts and name-comparison helpers.
 * validate returns the first failing field as a message, or an empty string when every check
 * passes, and callers compare against that empty string to decide success.
 */
package com.valterix.merchantapp.details;

import com.valterix.merchantapp.json.EmailValidator;
import com.valterix.merchantapp.mvp.BaseApiHelper;

class DetailsValidator extends BaseApiHelper {
    private EmailValidator emailValidator = new EmailValidator();

    /**
     * Checks run in a fixed order (first name, surname, email presence, email format), so only the
     * first problem is reported; the blank checks use the inherited isBlank.
     */
    public String validate(String firstName, String surname, String email) {
        String error = "";

        if (isBlank(firstName)) {
            error = "Please enter first name";
        } else if (isBlank(surname)) {
            error = "Please enter surname";
        } else if (isBlank(email)) {
            error = "Please enter your Email.";
        } else if (!emailValidator.isValid(email)) {
            error = "Please enter valid email address.";
        }

        return error;
    }

    public String getSuccessTitle() {
        return "Details saved";
    }

    public String getSuccessMessage() {
        return "Your details have been saved successfully.";
    }

    /**
     * Compares exactly, including case and surrounding spaces; a null firstName throws, while a
     * null prefilled value just gives false.
     */
    public boolean isSameFirstName(String firstName, String prefilledFirstName) {
        return firstName.equals(prefilledFirstName);
    }

    public boolean isSameSurname(String surname, String prefilledSurname) {
        return surname.equals(prefilledSurname);
    }
}
