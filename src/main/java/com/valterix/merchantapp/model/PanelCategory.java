package com.valterix.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A category of panels passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor must use the same field order and the same types. Reordering either one corrupts
 * every field after the change.
 */
public class PanelCategory implements Parcelable {
    /**
     * A single panel in the category. It is parcelled on its own and also nested inside the
     * category's panel list.
     */
    public static class Panel implements Parcelable {
        private long panelId;
        private double amount;
        private int position;
        private String title;
        private String subtitle;

        public void setPanelId(long panelId) {
            this.panelId = panelId;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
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
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with Panel(Parcel): long, double, int, then two strings.
            dest.writeLong(this.panelId);
            dest.writeDouble(this.amount);
            dest.writeInt(this.position);
            dest.writeString(this.title);
            dest.writeString(this.subtitle);
        }

        public Panel() {
        }

        /**
         * Package-private and reached through CREATOR, which reads the fields back in write order.
         */
        Panel(Parcel in) {
            this.panelId = in.readLong();
            this.amount = in.readDouble();
            this.position = in.readInt();
            this.title = in.readString();
            this.subtitle = in.readString();
        }

        public static final Creator<Panel> CREATOR = new Creator<Panel>() {
            public Panel createFromParcel(Parcel source) {
                return new Panel(source);
            }

            public Panel[] newArray(int size) {
                return new Panel[size];
            }
        };
    }

    private long categoryId;
    private String categoryName;
    private double creditAmount;
    private double pointAmount;
    private List<Panel> panels;
    private int sortOrder;
    private String description;
    private String imageUrl;
    private boolean enabled;

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public List<Panel> getPanels() {
        return panels;
    }

    public void setPanels(List<Panel> panels) {
        this.panels = panels;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPointAmount(double pointAmount) {
        this.pointAmount = pointAmount;
    }

    public double getPointAmount() {
        return pointAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, name, credit, points, panels, sort order, description, image URL, enabled.
        // The private constructor below reads them back in exactly this order.
        dest.writeLong(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeDouble(this.creditAmount);
        dest.writeDouble(this.pointAmount);
        // A null list is written as a marker and read back as null, not as an empty list.
        dest.writeTypedList(this.panels);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        // Stored as an int. The reader treats only 1 as true.
        dest.writeInt(this.enabled ? 1 : 0);
    }

    public PanelCategory() {
    }

    /**
     * Private, so a category can only be rebuilt from a parcel through CREATOR.
     */
    private PanelCategory(Parcel in) {
        this.categoryId = in.readLong();
        this.categoryName = in.readString();
        this.creditAmount = in.readDouble();
        this.pointAmount = in.readDouble();
        // Always comes back as an ArrayList, whatever List type was set before parcelling.
        this.panels = in.createTypedArrayList(Panel.CREATOR);
        this.sortOrder = in.readInt();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.enabled = in.readInt() == 1;
    }

    public static final Parcelable.Creator<PanelCategory> CREATOR = new Parcelable.Creator<PanelCategory>() {
        public PanelCategory createFromParcel(Parcel source) {
            return new PanelCategory(source);
        }

        public PanelCategory[] newArray(int size) {
            return new PanelCategory[size];
        }
    };
}
