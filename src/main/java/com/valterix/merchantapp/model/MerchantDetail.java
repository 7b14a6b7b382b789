/*
 * Reads a notification from JSON once in the constructor and afterwards only exposes it through
 * getters, so the object does not change once built. It can be sent to another screen through
 * Parcelable. For that, writeToParcel and the private Parcel constructor must keep the same field
 * order and types.
 */
package com.valterix.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An app notification: its id, push message, in-app title and message, and scheduled, hide and
 * expiry dates. Dates are UTC "yyyy-MM-dd HH:mm:ss" text, "" when not set. It is
 * handed to the notification form as a Parcelable.
 */
public class MerchantDetail implements Parcelable {

    private long id;
    private String message;
    private String title;
    private String longMessage;
    private String scheduledDate;
    private String hideDate;
    private String expiryDate;

    /**
     * Reads one item of the AppNotification list. Missing keys give 0 or "".
     */
    public MerchantDetail(JSONObject json) {
        // json must not be null, since it is used directly. optLong never throws: a missing id
        // gives 0, and a numeric string such as "42" is still converted.
        id = json.optLong("id");
        message = json.optString("message");
        title = json.optString("title");
        // The JSON key differs from the field name: the long in-app message comes from
        // "messagelong".
        longMessage = json.optString("messagelong");
        scheduledDate = json.optString("scheduleddate");
        hideDate = json.optString("hidedate");
        expiryDate = json.optString("expirydate");
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getLongMessage() {
        return longMessage;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public String getHideDate() {
        return hideDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeLong(id);
        dest.writeString(message);
        dest.writeString(title);
        dest.writeString(longMessage);
        dest.writeString(scheduledDate);
        dest.writeString(hideDate);
        dest.writeString(expiryDate);
    }

    private MerchantDetail(Parcel in) {
        id = in.readLong();
        message = in.readString();
        title = in.readString();
        longMessage = in.readString();
        scheduledDate = in.readString();
        hideDate = in.readString();
        expiryDate = in.readString();
    }

    public static final Creator<MerchantDetail> CREATOR = new Creator<MerchantDetail>() {
        @Override
        public MerchantDetail createFromParcel(Parcel source) {
            return new MerchantDetail(source);
        }

        @Override
        public MerchantDetail[] newArray(int size) {
            return new MerchantDetail[size];
        }
    };

}
