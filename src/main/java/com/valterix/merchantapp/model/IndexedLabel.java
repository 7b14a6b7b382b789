package com.valterix.merchantapp.model;

/**
 * Adds a claimed count to a labelled value. It is 0 until set, and negative values are accepted as
 * given.
 */
public class IndexedLabel extends LabelledValue {

    private int claimed;

    public int getClaimed() {
        return claimed;
    }

    public void setClaimed(int claimed) {
        this.claimed = claimed;
    }

}
