package com.valterix.merchantapp.model;

/**
 * A labelled item with a start and end range.
 */
public class NamedItem extends LabelItem {

    private long rangeStart;
    private long rangeEnd;


    /**
     * Constructor.
     *
     * @param rangeStart start of range
     * @param rangeEnd end of range
     * @param label label for this item
     */
    public NamedItem(long rangeStart, long rangeEnd, String label) {
        // No ordering between rangeStart and rangeEnd is checked. Either may be larger.
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        // label is the field inherited from LabelItem.
        this.label = label;
    }


    /**
     * Returns the display text for this item.
     *
     * @return the label
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Returns a string containing NamedItems label.
     *
     * @return the label
     */
    @Override
    public String toString() {
        // Returns null when the label is null.
        return getLabel();
    }

}
