/*
 * Both methods pass input and flags unchanged to android.util.Base64, so the output, and the
 * IllegalArgumentException on malformed input, are that class's.
 */
package com.valterix.merchantapp.util;

import android.util.Base64;

/**
 * Base64 for the encrypted request data, with android.util.Base64's flags (0 = DEFAULT: padded,
 * with a line break every 76 characters).
 */
public class Base64Codec {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
}
