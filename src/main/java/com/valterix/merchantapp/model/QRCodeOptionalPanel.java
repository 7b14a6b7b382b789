/*
 * Models an optional panel with text, image, link, caption and a nested QRCodeConfig, passed
 * between components as a Parcelable. computeCardType chooses a layout code from which of image,
 * title and subtitle are filled, and stores it in cardType. cardType is parcelled with the other
 * fields, so the computed value comes back as written. Fields are filled through setters, and the
 * nested config is parcelled inside this object's stream.
 */
package com.valterix.merchantapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valterix.merchantapp.mvp.BaseApiHelper;

public class QRCodeOptionalPanel implements Parcelable {
    private int order;
    private String imageUrl;
    private String url;
    private String title;
    private String subtitle;
    private String position;
    private String screenName;
    private QRCodeConfig config;
    private String caption;
    private String captionImageUrl;
    private String optionalPanelName;
    private boolean isNewCategory = false;
    private long id;
    /**
     * Layout code. It is 1 until computeCardType runs and is also restored from a parcel.
     */
    private int cardType = 1;

    public QRCodeOptionalPanel(){

    }

    /**
     * Reads fields in writeToParcel's order, including the nested config and the cardType already
     * computed.
     */
    protected QRCodeOptionalPanel(Parcel in) {
        this.order = in.readInt();
        this.imageUrl = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.position = in.readString();
        this.screenName = in.readString();
        // Uses QRCodeConfig's class loader to resolve the nested parcelable; the result is null if
        // a null config was written.
        this.config = in.readParcelable(QRCodeConfig.class.getClassLoader());
        this.caption = in.readString();
        this.captionImageUrl = in.readString();
        this.optionalPanelName = in.readString();
        this.isNewCategory = in.readByte() != 0;
        this.id = in.readLong();
        this.cardType = in.readInt();

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOptionalPanelName() {
        return optionalPanelName;
    }

    public void setOptionalPanelName(String optionalPanelName) {
        this.optionalPanelName = optionalPanelName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setConfig(QRCodeConfig config) {
        this.config = config;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCaptionImageUrl(String captionImageUrl) {
        this.captionImageUrl = captionImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getScreenName() {
        return screenName;
    }

    public QRCodeConfig getConfig() {
        return config;
    }

    /**
     * The checks run in order and the first match wins. All three blank gives 0. Otherwise, a
     * blank image gives 3, an image with title and subtitle both blank gives 2, and an image with
     * any text gives 1. For example, an image with title "Sale" and a blank subtitle gives 1. The
     * all-blank test must stay first, or that case would fall into 3.
     */
    public void computeCardType() {
        // A new helper is made on each call and is used only for its isBlank checks.
        BaseApiHelper helper = new BaseApiHelper();
        if(helper.isBlank(imageUrl) && helper.isBlank(title) && helper.isBlank(subtitle)) {
            cardType = 0;
        }else if(helper.isBlank(imageUrl)){
            cardType = 3;
        }else if(helper.isBlank(title) && helper.isBlank(subtitle)) {
            cardType = 2;
        }else{
            cardType = 1;
        }
    }

    public int getCardType(){
        return cardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field for field, with cardType last.
        dest.writeInt(this.order);
        dest.writeString(this.imageUrl);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.position);
        dest.writeString(this.screenName);
        // The nested config is written with its class name through writeParcelable; a null config
        // is allowed.
        dest.writeParcelable(this.config, flags);
        dest.writeString(this.caption);
        dest.writeString(this.captionImageUrl);
        dest.writeString(this.optionalPanelName);
        // isNewCategory travels as a byte and is read back as true for any nonzero value.
        dest.writeByte(this.isNewCategory ? (byte) 1 : (byte) 0);
        dest.writeLong(this.id);
        dest.writeInt(this.cardType);
    }

    public static final Creator<QRCodeOptionalPanel> CREATOR = new Creator<QRCodeOptionalPanel>() {
        @Override
        public QRCodeOptionalPanel createFromParcel(Parcel source) {
            return new QRCodeOptionalPanel(source);
        }

        @Override
        public QRCodeOptionalPanel[] newArray(int size) {
            return new QRCodeOptionalPanel[size];
        }
    };

    @Override
    public String toString() {
        return "QRCodeOptionalPanelVo{" +
                "order=" + order +
                ", imageurl='" + imageUrl + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", position='" + position + '\'' +
                ", screenname='" + screenName + '\'' +
                ", config=" + config +
                ", caption='" + caption + '\'' +
                ", captionimageurl='" + captionImageUrl + '\'' +
                ", optionalpanelname='" + optionalPanelName + '\'' +
                ", isNewCategory=" + isNewCategory +
                ", id=" + id +
                ", cardType=" + cardType +
                '}';
    }
}
