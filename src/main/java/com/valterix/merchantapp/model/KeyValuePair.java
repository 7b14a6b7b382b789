/*
 * Takes its label and value storage from LabelledValue and adds parcelling, so an entry can travel
 * inside an ItemGroup. As a MemberSummary it can also be passed on its own.
 */
package com.valterix.merchantapp.model;

import android.os.Parcel;

/**
 * One entry of a member's optional data. The entry's "title" is the label and its "value" the
 * value. It is parcelled inside the member's ItemGroup.
 */
public class KeyValuePair extends LabelledValue implements MemberSummary {

    public KeyValuePair() {
    }

    private KeyValuePair(Parcel in) {
        // The setters are used because the fields belong to LabelledValue. Label is read before
        // value to match writeToParcel.
        setLabel(in.readString());
        setValue(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(getLabel());
        dest.writeString(getValue());
    }

    public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>() {
        @Override
        public KeyValuePair createFromParcel(Parcel source) {
            // Reads one entry at the parcel's current position. This is how ItemGroup's typed list
            // rebuilds each item.
            return new KeyValuePair(source);
        }

        @Override
        public KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };

}
