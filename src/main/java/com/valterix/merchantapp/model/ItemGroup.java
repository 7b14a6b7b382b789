/*
 * Groups a member with its data entries and parcels both. The header goes through writeParcelable
 * together with its class name, and the entries go as a typed list of KeyValuePair. The private
 * constructor must read them back in that same order.
 */
package com.valterix.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One row of the member lists: the member (header) and its optional data entries (items). It is
 * handed to the member detail screen as a Parcelable.
 */
public class ItemGroup implements Parcelable {

    private Offer header;
    private List<KeyValuePair> items;

    public ItemGroup() {
    }

    public Offer getHeader() {
        return header;
    }

    public void setHeader(Offer header) {
        this.header = header;
    }

    public List<KeyValuePair> getItems() {
        return items;
    }

    public void setItems(List<KeyValuePair> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null header or item list is read back as null.
        dest.writeParcelable(header, flags);
        dest.writeTypedList(items);
    }

    private ItemGroup(Parcel in) {
        // Offer's class loader is passed so the platform can find the header's CREATOR from the
        // class name written into the parcel.
        header = in.readParcelable(Offer.class.getClassLoader());
        // createTypedArrayList uses KeyValuePair.CREATOR directly, so every entry must be a
        // KeyValuePair. The result is a new list, not the one that was written.
        items = in.createTypedArrayList(KeyValuePair.CREATOR);
    }

    public static final Creator<ItemGroup> CREATOR = new Creator<ItemGroup>() {
        @Override
        public ItemGroup createFromParcel(Parcel source) {
            return new ItemGroup(source);
        }

        @Override
        public ItemGroup[] newArray(int size) {
            return new ItemGroup[size];
        }
    };

}
