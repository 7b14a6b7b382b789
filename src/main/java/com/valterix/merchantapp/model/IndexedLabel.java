package com.valterix.merchantapp.model;

/**
 * Adds a single index to a labelled value. It is 0 until set, and negative values are accepted as
 * given.
 */
public class IndexedLabel extends LabelledValue {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
