/*
 * Adapts a list of LabelItem objects so each row shows the item's label instead of ArrayAdapter's
 * default toString text. This applies to both the closed view and the drop-down rows. An optional
 * typeface, which can be set at any time, is applied to each row as it is drawn.
 */
package com.valterix.merchantapp.spinner;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valterix.merchantapp.model.LabelItem;

import java.util.List;

public class TypefaceArrayAdapter<T extends LabelItem> extends ArrayAdapter {
    private Typeface typeface;

    public TypefaceArrayAdapter(Context context, int textViewResourceId,
                                List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row from ArrayAdapter is cast to TextView, so the constructor's resource must
        // produce a TextView row. Its text is then replaced with the item's label, or cleared for
        // a null item.
        TextView v = (TextView) super.getView(position, convertView, parent);
        T item = getItemAt(position);
        v.setText(item != null ? item.getLabel() : null);
        // With no typeface set, the row keeps the typeface from its layout.
        if (typeface != null) {
            v.setTypeface(typeface);
        }
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super
                .getDropDownView(position, convertView, parent);
        T item = getItemAt(position);
        v.setText(item != null ? item.getLabel() : null);
        if (typeface != null) {
            v.setTypeface(typeface);
        }
        return v;
    }

    public T getItemAt(int position) {
        return (T) super.getItem(position);
    }

    /**
     * Sets a {@link Typeface} which overrides the textView {@link Typeface}.
     *
     * @param typeface the typeface to set.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
