/*
 * Holds one announcement and carries it between screens through Android's Parcelable mechanism.
 * writeToParcel flattens the fields, and CREATOR rebuilds the object through the private Parcel
 * constructor. A Parcel has no field names, so both methods must list the fields in the same order
 * and with the same types. Adding a field therefore means adding it at the same position in both.
 * The public no-argument constructor with the setters is how an item is built from other data.
 */
package com.valterix.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chalkboard announcement as the server lists it. The dates are UTC "yyyy-MM-dd HH:mm:ss" text;
 * start and end decide whether it is scheduled, live or archived. It is handed to the form and
 * the option sheet as a Parcelable.
 */
public class ChalkboardItem implements Parcelable {

    private int id;
    private String title;
    private String description;
    private String startDate;
    private String endDate;
    private String createDate;
    private String updateDate;
    /**
     * Carried through the parcel with the other fields, so it survives the move to another screen.
     */
    private int merchantId;
    private boolean active;
    private boolean twitterChecked;
    private boolean facebookChecked;

    public ChalkboardItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isTwitterChecked() {
        return twitterChecked;
    }

    public void setTwitterChecked(boolean twitterChecked) {
        this.twitterChecked = twitterChecked;
    }

    public boolean isFacebookChecked() {
        return facebookChecked;
    }

    public void setFacebookChecked(boolean facebookChecked) {
        this.facebookChecked = facebookChecked;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeInt(id);
        // writeString accepts null and readString returns null for it, so unset text fields come
        // back as null.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeInt(merchantId);
        // Each flag is written as one byte, 1 for true and 0 for false. The constructor turns any
        // non-zero byte back into true.
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        dest.writeByte(twitterChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(facebookChecked ? (byte) 1 : (byte) 0);
    }

    private ChalkboardItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        createDate = in.readString();
        updateDate = in.readString();
        merchantId = in.readInt();
        active = in.readByte() != 0;
        twitterChecked = in.readByte() != 0;
        facebookChecked = in.readByte() != 0;
    }

    public static final Creator<ChalkboardItem> CREATOR = new Creator<ChalkboardItem>() {
        @Override
        public ChalkboardItem createFromParcel(Parcel source) {
            // Called by the platform when unparcelling. The Parcel is then positioned at the first
            // field that writeToParcel wrote.
            return new ChalkboardItem(source);
        }

        @Override
        public ChalkboardItem[] newArray(int size) {
            // The array entries start as null and are filled when an array of items is read.
            return new ChalkboardItem[size];
        }
    };

}
