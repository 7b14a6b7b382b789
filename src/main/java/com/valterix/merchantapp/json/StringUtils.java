/*
 * Wraps one shared BaseApiHelper instance in a static method, so the blank rule is the same
 * wherever it is checked.
 */
package com.valterix.merchantapp.json;

import com.valterix.merchantapp.mvp.BaseApiHelper;

/**
 * Static access to the blank-text rule of BaseApiHelper, for classes that do not extend it.
 */
public class StringUtils {

    /**
     * Created once when the class loads and used only for isBlank.
     */
    private static final BaseApiHelper helper = new BaseApiHelper();

    /**
     * Null, whitespace and the literal "null" are blank (BaseApiHelper.isBlank).
     */
    public static boolean isBlank(String text) {
        return helper.isBlank(text);
    }
}
