/*
 * Checks e-mail format against one precompiled pattern that must match the whole string.
 */
package com.valterix.merchantapp.json;

import java.util.regex.Pattern;

/**
 * E-mail address format check used by the login, forgot-password, register and details forms.
 */
public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9+._%\\-]{1,256}@[A-Za-z0-9][A-Za-z0-9\\-]{0,64}(\\.[A-Za-z0-9][A-Za-z0-9\\-]{0,25})+");

    /**
     * True for a local part, an "@" and a domain with at least one dot; surrounding spaces fail.
     */
    public boolean isValid(String email) {
        // matches() needs the whole string to fit, so a domain without a dot fails, a domain label
        // can't start with a hyphen, and null gives false.
        return email != null && EMAIL.matcher(email).matches();
    }
}
