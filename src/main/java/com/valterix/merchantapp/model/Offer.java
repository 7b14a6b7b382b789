/*
 * Holds one member's ids, balances and flags, filled through setters and passed between screens as
 * a MemberSummary Parcelable. writeToParcel and the private Parcel constructor must keep the same
 * order and the same type for each field, because the parcel is read back by position only.
 */
package com.valterix.merchantapp.model;

import android.os.Parcel;

/**
 * A member of the merchant's business, read from a BusinessMembers row. The Give screen updates
 * points and prepaidBalance after a successful gift.
 */
public class Offer implements MemberSummary {

    private long patronId;
    private long patronMasterId;
    private int points;
    /**
     * Kept as a double, so an amount such as 0.1 is held in binary and can show rounding when
     * summed.
     */
    private double prepaidBalance;
    private boolean appUser;
    private boolean emailUser;
    private String name;
    private String lastVisited;

    public Offer() {
    }

    public long getPatronId() {
        return patronId;
    }

    public void setPatronId(long patronId) {
        this.patronId = patronId;
    }

    public void setPatronMasterId(long patronMasterId) {
        this.patronMasterId = patronMasterId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public double getPrepaidBalance() {
        return prepaidBalance;
    }

    public void setPrepaidBalance(double prepaidBalance) {
        this.prepaidBalance = prepaidBalance;
    }

    public boolean isAppUser() {
        return appUser;
    }

    public void setAppUser(boolean appUser) {
        this.appUser = appUser;
    }

    public boolean isEmailUser() {
        return emailUser;
    }

    public void setEmailUser(boolean emailUser) {
        this.emailUser = emailUser;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastVisited() {
        return lastVisited;
    }

    public void setLastVisited(String lastVisited) {
        this.lastVisited = lastVisited;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeLong(patronId);
        // patronMasterId has no getter here, but it is still parcelled so it is not lost when the
        // member moves to another screen.
        dest.writeLong(patronMasterId);
        dest.writeInt(points);
        // writeDouble and readDouble copy the value bit for bit, so the balance after unparcelling
        // equals the one written.
        dest.writeDouble(prepaidBalance);
        // Each boolean goes as one byte, and readByte() != 0 restores it.
        dest.writeByte(appUser ? (byte) 1 : (byte) 0);
        dest.writeByte(emailUser ? (byte) 1 : (byte) 0);
        // A null name or lastVisited is read back as null.
        dest.writeString(name);
        dest.writeString(lastVisited);
    }

    private Offer(Parcel in) {
        patronId = in.readLong();
        patronMasterId = in.readLong();
        points = in.readInt();
        prepaidBalance = in.readDouble();
        appUser = in.readByte() != 0;
        emailUser = in.readByte() != 0;
        name = in.readString();
        lastVisited = in.readString();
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
