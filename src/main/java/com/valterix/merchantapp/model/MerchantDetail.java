package com.valterix.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An app notification, in merchant-named fields: score is its id, city the push message, street
 * the in-app title, postalCode the in-app message, title the scheduled date, logoUrl the hide date
 * and bannerUrl the expiry date. Dates are UTC "yyyy-MM-dd HH:mm:ss" text, "" when not set. It is
 * handed to the notification form as a Parcelable.
 */
public class MerchantDetail implements Parcelable {

    private long score;
    private String city;
    private String street;
    private String postalCode;
    private String title;
    private String logoUrl;
    private String bannerUrl;

    /**
     * Reads one item of the AppNotification list. Missing keys give 0 or "".
     */
    public MerchantDetail(JSONObject json) {
        score = json.optLong("id");
        city = json.optString("message");
        street = json.optString("title");
        postalCode = json.optString("messagelong");
        title = json.optString("scheduleddate");
        logoUrl = json.optString("hidedate");
        bannerUrl = json.optString("expirydate");
    }

    public long getScore() {
        return score;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeLong(score);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(postalCode);
        dest.writeString(title);
        dest.writeString(logoUrl);
        dest.writeString(bannerUrl);
    }

    private MerchantDetail(Parcel in) {
        score = in.readLong();
        city = in.readString();
        street = in.readString();
        postalCode = in.readString();
        title = in.readString();
        logoUrl = in.readString();
        bannerUrl = in.readString();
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
