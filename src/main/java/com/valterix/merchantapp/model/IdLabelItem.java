/*
 * The id is final. The label is set once here, in the protected field of LabelItem.
 */
package com.valterix.merchantapp.model;

/**
 * An entry of a reference list, such as a business category: the server's numeric id and its
 * display name.
 */
public class IdLabelItem extends LabelItem {

    private final long id;

    public IdLabelItem(long id, String label) {
        this.id = id;
        this.label = label;
    }

    public long getId() {
        return id;
    }

}
