/*
 * Models an order with totals, fees, a status and a list of Panel line items, passed between
 * Android components through a Parcel. The order writes its scalar fields and nests the panel list
 * with writeTypedList, and each Panel writes its own five fields. The CREATORs rebuild both from
 * that same stream. Totals and the item count are stored as set; nothing here derives them from
 * the panels.
 */
package com.valterix.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An order passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must use the same field order and the same types. Reordering either one corrupts
 * every field after the change.
 */
public class PanelCategory implements Parcelable {
    /**
     * A single item of the order. It is parcelled on its own and also nested inside the
     * order's item list.
     */
    public static class Panel implements Parcelable {
        /**
         * Panel parcel order is itemId, amount, quantity, title, subtitle; Panel(Parcel) must read
         * the same sequence and types.
         */
        private long itemId;
        private double amount;
        private int quantity;
        private String title;
        private String subtitle;

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public int describeContents() {
            // 0 means the parcelled content holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.itemId);
            dest.writeDouble(this.amount);
            dest.writeInt(this.quantity);
            dest.writeString(this.title);
            dest.writeString(this.subtitle);
        }

        public Panel() {
        }

        /**
         * Package-private and used by CREATOR, which also rebuilds each element when the outer
         * order reads its typed list.
         */
        Panel(Parcel in) {
            this.itemId = in.readLong();
            this.amount = in.readDouble();
            this.quantity = in.readInt();
            this.title = in.readString();
            this.subtitle = in.readString();
        }

        /**
         * Parcel uses this to rebuild Panels, including inside createTypedArrayList in the outer
         * constructor.
         */
        public static final Creator<Panel> CREATOR = new Creator<Panel>() {
            public Panel createFromParcel(Parcel source) {
                return new Panel(source);
            }

            public Panel[] newArray(int size) {
                return new Panel[size];
            }
        };
    }

    private long orderId;
    private String orderDate;
    private double totalAmount;
    private double transFees;
    /**
     * Parcelled with writeTypedList, so a null list comes back as null and an empty one as an
     * empty list.
     */
    private List<Panel> panels;
    /**
     * Stored as set, so it can differ from the size of panels.
     */
    private int totalItems;
    private String transactionId;
    private String failedReason;
    private boolean orderSuccessful;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<Panel> getPanels() {
        return panels;
    }

    public void setPanels(List<Panel> panels) {
        this.panels = panels;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setOrderSuccessful(boolean orderSuccessful) {
        this.orderSuccessful = orderSuccessful;
    }

    public boolean isOrderSuccessful() {
        return orderSuccessful;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setTransFees(double transFees) {
        this.transFees = transFees;
    }

    public double getTransFees() {
        return transFees;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, date, total amount, transaction fees, panels, item count, transaction id,
        // failed reason, success.
        // The private constructor below reads them back in exactly this order.
        dest.writeLong(this.orderId);
        dest.writeString(this.orderDate);
        dest.writeDouble(this.totalAmount);
        dest.writeDouble(this.transFees);
        // Writes the element count and then each Panel through its own writeToParcel; a null list
        // is written as a count of -1.
        dest.writeTypedList(this.panels);
        dest.writeInt(this.totalItems);
        dest.writeString(this.transactionId);
        dest.writeString(this.failedReason);
        // The boolean is encoded as the int 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(this.orderSuccessful ? 1 : 0);
    }

    public PanelCategory() {
    }

    /**
     * Private, so a parcel becomes an instance only through CREATOR.
     */
    private PanelCategory(Parcel in) {
        this.orderId = in.readLong();
        this.orderDate = in.readString();
        this.totalAmount = in.readDouble();
        this.transFees = in.readDouble();
        // Builds a new ArrayList of Panels with Panel.CREATOR; a count of -1 gives null.
        this.panels = in.createTypedArrayList(Panel.CREATOR);
        this.totalItems = in.readInt();
        this.transactionId = in.readString();
        this.failedReason = in.readString();
        this.orderSuccessful = in.readInt() == 1;
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class.
     */
    public static final Parcelable.Creator<PanelCategory> CREATOR = new Parcelable.Creator<PanelCategory>() {
        public PanelCategory createFromParcel(Parcel source) {
            return new PanelCategory(source);
        }

        public PanelCategory[] newArray(int size) {
            return new PanelCategory[size];
        }
    };
}
