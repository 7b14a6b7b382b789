/*
 * Checks DetailsValidator.validate, which returns an empty string when first name, last name and
 * email all pass, and otherwise only the message of the first field that fails.
 */
package com.valterix.merchantapp.details;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal-details form's checks, which decide whether Save is enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsValidatorTest {

    private final DetailsValidator validator = new DetailsValidator();

    @Test
    public void firstFailingFieldIsReported() {
        assertEquals("", validator.validate("Ann", "Lee", "ann@cafe.example"));
        // With all three blank only the first-name message comes back, so the later checks are
        // never reached.
        assertEquals("Please enter first name", validator.validate("", "", ""));
        assertEquals("Please enter your Email.", validator.validate("Ann", "Lee", ""));
        // An address whose domain has no dot is refused as invalid, not as missing.
        assertEquals("Please enter valid email address.", validator.validate("Ann", "Lee", "ann@cafe"));
    }
}
