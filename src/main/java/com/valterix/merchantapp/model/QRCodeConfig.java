/*
 * Holds display settings for a QR code panel, built from JSON text and passed around as a
 * Parcelable. The JSON constructor reads flat keys and a nested "scale" object that supplies width
 * and scaleHeight. writeToParcel and the Parcel constructor share one field sequence, which is not
 * the declaration order. Only the panel type, width and scale height have getters here.
 */
package com.valterix.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeConfig implements Parcelable {
    private String titleTextColor;
    private boolean showTitleText;
    private String appTags;
    private CustomImage customImageRightSide;
    private String verticalAlignment;
    private boolean showLeftIcon;
    private boolean showSpacer;
    private String titleFont;
    private String appId;
    private String descriptionTextColor;
    /**
     * Defaults to 1 when valid JSON has no numeric "height". It is separate from scaleHeight,
     * which comes from the scale object.
     */
    private double height;
    private String backgroundImage;
    private String textAlignment;
    private boolean showDescriptionText;
    private boolean showPanelName;
    private boolean showCaptionText;
    private String captionTextColor;
    private String optionalPanelType;
    private String webViewUrl;
    private String brandId;
    /**
     * True when valid JSON has no "iscardview" key, but false if the JSON text fails to parse.
     */
    private boolean isCardView;
    private int width;
    private int scaleHeight;

    public String getOptionalPanelType() {
        return optionalPanelType;
    }

    public void setOptionalPanelType(String optionalPaneltype) {
        this.optionalPanelType = optionalPaneltype;
    }

    public int getWidth() {
        return width;
    }

    public int getScaleHeight() {
        return scaleHeight;
    }

    /**
     * A JSONException is caught and printed, so fields not yet assigned keep their Java defaults.
     * Invalid top-level text leaves every field at its default, including height 0.0 and
     * isCardView false. A bad scale value only leaves width and scaleHeight at 0.
     */
    public QRCodeConfig(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            titleTextColor = jsonObject.optString("titletextcolor");
            showTitleText = jsonObject.optBoolean("showtitletext");
            appTags = jsonObject.optString("apptags");
            // The right-side image is built from this key's string value, which is empty when the
            // key is missing.
            customImageRightSide = new CustomImage(jsonObject.optString("customimagerightside"));
            verticalAlignment = jsonObject.optString("verticalalignment");
            showLeftIcon = jsonObject.optBoolean("showlefticon");
            showSpacer = jsonObject.optBoolean("showspacer");
            titleFont = jsonObject.optString("titlefont");
            appId = jsonObject.optString("appid");
            descriptionTextColor = jsonObject.optString("descriptiontextcolor");
            height = jsonObject.optDouble("height", 1);
            backgroundImage = jsonObject.optString("backgroundimage");
            textAlignment = jsonObject.optString("textalignment");
            showDescriptionText = jsonObject.optBoolean("showdescriptiontext");
            showPanelName = jsonObject.optBoolean("showpanelname");
            showCaptionText = jsonObject.optBoolean("showcaptiontext");
            captionTextColor = jsonObject.optString("captiontextcolor");
            optionalPanelType = jsonObject.optString("optionalpaneltype");
            webViewUrl = jsonObject.optString("webviewurl");
            brandId = jsonObject.optString("brandid");
            isCardView = jsonObject.optBoolean("iscardview", true);
            // An object under "scale" comes back as its JSON text and is parsed again. A missing
            // key gives "{}", so width and scaleHeight end up 0.
            String scaleObject = jsonObject.optString("scale","{}");
            JSONObject scaleJson = new JSONObject(scaleObject);
            // For example, "scale":{"width":300,"height":150} gives width 300 and scaleHeight 150.
            width = scaleJson.optInt("width",0);
            scaleHeight = scaleJson.optInt("height",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order differs from field order: isCardView is written right after
        // showCaptionText, and width and scaleHeight come last. The Parcel constructor must mirror
        // this exact sequence.
        dest.writeString(this.titleTextColor);
        // Booleans travel as single bytes, 1 or 0, and are read back as true for any nonzero byte.
        dest.writeByte(this.showTitleText ? (byte) 1 : (byte) 0);
        dest.writeString(this.appTags);
        // writeParcelable stores the class name with the object, so the reader needs CustomImage's
        // class loader; a null image comes back as null.
        dest.writeParcelable(this.customImageRightSide, flags);
        dest.writeString(this.verticalAlignment);
        dest.writeByte(this.showLeftIcon ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSpacer ? (byte) 1 : (byte) 0);
        dest.writeString(this.titleFont);
        dest.writeString(this.appId);
        dest.writeString(this.descriptionTextColor);
        dest.writeDouble(this.height);
        dest.writeString(this.backgroundImage);
        dest.writeString(this.textAlignment);
        dest.writeByte(this.showDescriptionText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPanelName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCaptionText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCardView ? (byte) 1 : (byte) 0);
        dest.writeString(this.captionTextColor);
        dest.writeString(this.optionalPanelType);
        dest.writeString(this.webViewUrl);
        dest.writeString(this.brandId);
        dest.writeInt(this.width);
        dest.writeInt(this.scaleHeight);
    }

    /**
     * Protected and used by CREATOR; it reads in writeToParcel's order.
     */
    protected QRCodeConfig(Parcel in) {
        this.titleTextColor = in.readString();
        this.showTitleText = in.readByte() != 0;
        this.appTags = in.readString();
        this.customImageRightSide = in.readParcelable(CustomImage.class.getClassLoader());
        this.verticalAlignment = in.readString();
        this.showLeftIcon = in.readByte() != 0;
        this.showSpacer = in.readByte() != 0;
        this.titleFont = in.readString();
        this.appId = in.readString();
        this.descriptionTextColor = in.readString();
        this.height = in.readDouble();
        this.backgroundImage = in.readString();
        this.textAlignment = in.readString();
        this.showDescriptionText = in.readByte() != 0;
        this.showPanelName = in.readByte() != 0;
        this.showCaptionText = in.readByte() != 0;
        this.isCardView = in.readByte() != 0;
        this.captionTextColor = in.readString();
        this.optionalPanelType = in.readString();
        this.webViewUrl = in.readString();
        this.brandId = in.readString();
        this.width = in.readInt();
        this.scaleHeight = in.readInt();
    }

    public static final Creator<QRCodeConfig> CREATOR = new Creator<QRCodeConfig>() {
        @Override
        public QRCodeConfig createFromParcel(Parcel source) {
            return new QRCodeConfig(source);
        }

        @Override
        public QRCodeConfig[] newArray(int size) {
            return new QRCodeConfig[size];
        }
    };

    @Override
    public String toString() {
        // Reports only optionalPanelType, and that is all QRCodeOptionalPanel.toString shows for
        // its config.
        return "QRCodeConfig{" +
                ", optionalPaneltype='" + optionalPanelType + '\'' +
                '}';
    }
}
