/*
 * Wraps a JSON text unchanged and parcels it as a single string. It does not parse or check the
 * text.
 */
package com.valterix.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "customimagerightside" setting of an optional panel's config, kept as the JSON text the
 * server sent so that it travels with the config when parcelled.
 */
public class CustomImage implements Parcelable {

    private final String json;

    public CustomImage(String json) {
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string is the only field, so CREATOR reads exactly one string back. A null json
        // stays null.
        dest.writeString(json);
    }

    public static final Creator<CustomImage> CREATOR = new Creator<CustomImage>() {
        @Override
        public CustomImage createFromParcel(Parcel source) {
            return new CustomImage(source.readString());
        }

        @Override
        public CustomImage[] newArray(int size) {
            return new CustomImage[size];
        }
    };

}
