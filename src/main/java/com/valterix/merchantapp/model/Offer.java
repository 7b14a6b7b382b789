package com.valterix.merchantapp.model;

import android.os.Parcel;

/**
 * A member of the merchant's business, read from a BusinessMembers row. The fields keep their
 * offer names: startTime is the patron id, endTime the patron master id, count the points
 * balance, price the prepaid balance, active the app-user flag, archived the email-user flag and
 * note the last visit text. The Give screen updates count and price after a successful gift.
 */
public class Offer implements MemberSummary {

    private long startTime;
    private long endTime;
    private int count;
    private double price;
    private boolean active;
    private boolean archived;
    private String name;
    private String note;

    public Offer() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(count);
        dest.writeDouble(price);
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        dest.writeByte(archived ? (byte) 1 : (byte) 0);
        dest.writeString(name);
        dest.writeString(note);
    }

    private Offer(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        count = in.readInt();
        price = in.readDouble();
        active = in.readByte() != 0;
        archived = in.readByte() != 0;
        name = in.readString();
        note = in.readString();
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel source) {
            return new Offer(source);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

}
