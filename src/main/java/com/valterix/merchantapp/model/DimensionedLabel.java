package com.valterix.merchantapp.model;

/**
 * Adds check-in and new member counts to a labelled value. Both are 0 until set, and no unit or
 * range is enforced.
 */
public class DimensionedLabel extends LabelledValue {

    private int checkIns;

    private int newMembers;

    public int getCheckIns() {
        return checkIns;
    }

    public void setCheckIns(final int checkIns) {
        this.checkIns = checkIns;
    }

    public int getNewMembers() {
        return newMembers;
    }

    public void setNewMembers(final int newMembers) {
        this.newMembers = newMembers;
    }

}
