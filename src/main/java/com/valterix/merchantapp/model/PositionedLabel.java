package com.valterix.merchantapp.model;

/**
 * Adds credit added and credit used to a labelled value. Both are 0 until set, and no bounds are
 * checked.
 */
public class PositionedLabel extends LabelledValue {

    private int creditAdded;

    private int creditUsed;

    public int getCreditAdded() {
        return creditAdded;
    }

    public void setCreditAdded(int creditAdded) {
        this.creditAdded = creditAdded;
    }

    public int getCreditUsed() {
        return creditUsed;
    }

    public void setCreditUsed(int creditUsed) {
        this.creditUsed = creditUsed;
    }

}
