package com.valterix.merchantapp.model;

/**
 * A plain value and label pair, both strings and both null until set; the label is LabelItem's.
 * It is the base of the dimensioned, positioned and indexed label types.
 */
public class LabelledValue extends LabelItem {

    private String value;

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
