package com.valterix.merchantapp.model;

/**
 * A labelled item with an id and the id of its country.
 */
public class NamedItem extends LabelItem {

    private long id;
    private long countryId;


    /**
     * Constructor.
     *
     * @param id id of this item
     * @param countryId id of its country
     * @param label label for this item
     */
    public NamedItem(long id, long countryId, String label) {
        this.id = id;
        this.countryId = countryId;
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
