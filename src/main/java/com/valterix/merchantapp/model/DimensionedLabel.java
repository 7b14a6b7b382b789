package com.valterix.merchantapp.model;

/**
 * Adds a width and height to a labelled value. Both are 0 until set, and no unit or range is
 * enforced.
 */
public class DimensionedLabel extends LabelledValue {

    private int width;

    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

}
