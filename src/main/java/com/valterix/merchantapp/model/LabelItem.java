/*
 * Holds only the display label. There is no setter, so subclasses write the label through the
 * protected field.
 */
package com.valterix.merchantapp.model;

/**
 * Base of the items a list or spinner shows by their label alone (see TypefaceArrayAdapter).
 * Subclasses set the label directly or through their own setters.
 */
public abstract class LabelItem {

    protected String label;

    public String getLabel() {
        return label;
    }

}
