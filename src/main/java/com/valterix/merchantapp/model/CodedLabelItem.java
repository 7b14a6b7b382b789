/*
 * Stores the code as the inherited long id and casts it back to int in getCode, so any int passed
 * in is returned unchanged.
 */
package com.valterix.merchantapp.model;

/**
 * A reference-list entry whose id is used as an int code, such as a country: states are matched
 * to it by their "countryid".
 */
public class CodedLabelItem extends IdLabelItem {

    public CodedLabelItem(int code, String label) {
        super(code, label);
    }

    public int getCode() {
        return (int) getId();
    }

}
