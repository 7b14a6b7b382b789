package com.valterix.merchantapp.model;

/**
 * A plain value and label pair, both strings and both null until set. It is the base of the
 * dimensioned, positioned and indexed label types.
 */
public class LabelledValue {

    private String value;

    private String label;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
