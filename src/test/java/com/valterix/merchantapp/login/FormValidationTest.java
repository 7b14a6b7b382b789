/*
 * Tests the field rules of the login and register-interest screens, plus one LoginPresenter path.
 * EmailValidator needs a local part, an at sign and a dotted domain, and StringUtils.isBlank
 * treats spaces and the literal word null as blank. LoginValidator and RegisterInterestParser
 * return an empty string or the first failing message, and LoginPresenter is driven through a
 * CallRecorder view whose calls are listed in order.
 */
package com.valterix.merchantapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valterix.merchantapp.CallRecorder;
import com.valterix.merchantapp.json.EmailValidator;
import com.valterix.merchantapp.json.StringUtils;
import com.valterix.merchantapp.registerinteresttwo.RegisterInterestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The field rules of the login and register-interest forms, and the login reply's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class FormValidationTest {

    @Test
    public void emailNeedsLocalPartAtSignAndDottedDomain() {
        EmailValidator validator = new EmailValidator();
        assertTrue(validator.isValid("jo.smith+cafe@shop.example.com"));
        // A domain without a dot, a space in the local part, an empty local part and null are each
        // refused.
        assertFalse(validator.isValid("jo@localhost"));
        assertFalse(validator.isValid("jo smith@shop.com"));
        assertFalse(validator.isValid("@shop.com"));
        assertFalse(validator.isValid(null));
    }

    @Test
    public void literalNullAndSpacesAreBlank() {
        // Surrounding spaces are ignored before the text is compared with null.
        assertTrue(StringUtils.isBlank(" null "));
        assertTrue(StringUtils.isBlank("   "));
        assertFalse(StringUtils.isBlank("a"));
    }

    @Test
    public void loginChecksRunInOrder() {
        LoginValidator validator = new LoginValidator();
        assertEquals("Please enter your Email.", validator.validate("", ""));
        // The email format is checked before the password is looked at, so a set password doesn't
        // help.
        assertEquals("Please enter valid email address.", validator.validate("jo@shop", "secret"));
        // A single space counts as no password, while abcde passes.
        assertEquals("Please enter password.", validator.validate("jo@shop.com", " "));
        assertEquals("", validator.validate("jo@shop.com", "abcde"));
    }

    @Test
    public void aLoginReplyWithoutResultsShowsTheNetworkError() {
        CallRecorder view = new CallRecorder();
        LoginPresenter presenter = new LoginPresenter(view.as(LoginView.class), new LoginValidator());
        // A success with no results array, and one with an empty array, each hide the loading view
        // and then show the network error, in that order.
        presenter.onResponse("{\"success\":true}", 1);
        presenter.onResponse("{\"success\":true,\"results\":[]}", 1);
        assertEquals(Arrays.asList("hideLoading", "showError", "hideLoading", "showError"), view.calls);
        assertEquals("Network communication error.", view.last("showError")[0]);
    }

    @Test
    public void tenDigitPhoneAndNumericPostcodePass() {
        RegisterInterestParser parser = new RegisterInterestParser();
        assertEquals("", parser.validateForm("Cafe", "0412345678", "Main St", "Town", "NSW", "2000"));
        // The phone has ten characters but only nine digits, so digits are counted, not length.
        assertEquals("Please enter 10 digit phone number.", parser.validateForm("Cafe", "04123 5678", "Main St", "Town", "NSW", "2000"));
        assertEquals("Please enter valid postcode.", parser.validateForm("Cafe", "0412345678", "Main St", "Town", "NSW", "20a0"));
        // A null state gives the state message rather than an exception.
        assertEquals("State not available.", parser.validateForm("Cafe", "0412345678", "Main St", "Town", null, "2000"));
    }
}
