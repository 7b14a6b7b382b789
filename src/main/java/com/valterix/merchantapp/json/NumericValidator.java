/*
 * Tests whether text is an optionally signed run of digits, using one precompiled regular
 * expression shared by all calls.
 */
package com.valterix.merchantapp.json;

import java.util.regex.Pattern;

/**
 * Digit checks for phone numbers and postcodes. Works on the text, so a 10-digit phone number
 * does not overflow.
 */
public class NumericValidator {

    /**
     * matches() requires the whole string to fit the pattern, so "12a" fails and a leading plus
     * sign is not accepted.
     */
    private static final Pattern INTEGER = Pattern.compile("-?\\d+");

    /**
     * True for an optionally signed run of digits, such as "0412345678" or "-3".
     */
    public boolean isInteger(String text) {
        return text != null && INTEGER.matcher(text).matches();
    }
}
