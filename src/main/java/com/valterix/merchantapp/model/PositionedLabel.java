package com.valterix.merchantapp.model;

/**
 * Adds a row and column to a labelled value. Both are 0 until set, and no bounds are checked.
 */
public class PositionedLabel extends LabelledValue {

    private int row;

    private int column;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

}
