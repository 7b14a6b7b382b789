/*
 * Holds a merchant's profile, contact details, address and app limits, filled in from server JSON.
 * parse passes the JSON to a MerchantParser, which calls this object's setters and returns the
 * same object, or null on a JSON error. getMerchantAddress builds a single address line from the
 * address fields, skipping blank ones. The notification delay is stored in minutes and converted
 * by its getters.
 */
package com.valterix.merchantapp.model;

public class Merchant {

    /**
     * Set by MerchantParser from the "showmessageicon" text, which can be "hide", "default" or
     * "unread", matched ignoring case.
     */
    public enum ShowMessageIcon {
        HIDE,
        DEFAULT,
        UNREAD
    }

    private long merchantId;
    private String iconName;
    private String firstName;
    private String surname;
    private String email;
    private String mobile;
    private String phoneNo;
    private String establishmentName;
    private int establishmentCategoryId;
    private String streetNo;
    private String address;
    private String suburb;
    private String postcode;
    private String abn;
    private String legalEntity;
    private String country;
    private String state;
    private String consultantNumber;
    private String consultantName;
    private String supportEmail;
    private String supportNumber;
    private boolean hasPrepaid;
    private ShowMessageIcon showMessageIcon;

    /**
     * Held in minutes; the seconds and millis getters multiply it up. It is read and written
     * through the AppNotificationAllowEditDelete accessors.
     */
    private int appNotificationDelay;
    private int maxGiftPoints;
    private double maxGiftCredit;

    public long getMerchantId() {
        return merchantId;
    }

    /**
     * Most setters here are package-private, so only code in this package, such as MerchantParser,
     * can fill them; a few (consultant name, establishment name and category, notification delay,
     * gift limits) are public.
     */
    void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public String getIconName() {
        return iconName;
    }

    void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getFirstName() {
        return firstName;
    }

    void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurname() {
        return surname;
    }

    void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getConsultantNumber() {
        return consultantNumber;
    }

    void setConsultantNumber(String consultantNumber) {
        this.consultantNumber = consultantNumber;
    }

    public String getConsultantName() {
        return consultantName;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getEstablishmentName() {
        return establishmentName;
    }

    public void setEstablishmentName(String establishmentName) {
        this.establishmentName = establishmentName;
    }

    public String getStreetNo() {
        return streetNo;
    }

    void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public String getSuburb() {
        return suburb;
    }

    void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getPostcode() {
        return postcode;
    }

    void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountry() {
        return country;
    }

    void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    void setState(String state) {
        this.state = state;
    }

    /**
     * The business address on one line, blank parts left out: for example
     * "12 Main St, Springfield, VIC 3000".
     */
    public String getMerchantAddress() {
        // Builds three parts (street line, suburb, then state with postcode) and joins the
        // non-empty ones with ", ". For example, streetNo null, address " Main St ", suburb "",
        // state "VIC" and postcode null give the parts "Main St", "" and "VIC", so the result is
        // "Main St, VIC"; with every field null it is an empty string.
        StringBuilder text = new StringBuilder();
        // join(suburb, null) only trims suburb and turns null into an empty string.
        String[] parts = {join(streetNo, address), join(suburb, null), join(state, postcode)};
        for (String part : parts) {
            if (part.length() > 0) {
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return text.toString();
    }

    /**
     * Trims both sides and treats null as empty; a space goes between them only when both are
     * non-empty, so join(" 12 ", "Main St") is "12 Main St" and join(null, "3000") is "3000".
     */
    private static String join(String first, String second) {
        String a = first == null ? "" : first.trim();
        String b = second == null ? "" : second.trim();
        return a.length() > 0 && b.length() > 0 ? a + " " + b : a + b;
    }

    void setShowMessageIcon(ShowMessageIcon showMessageIcon) {
        this.showMessageIcon = showMessageIcon;
    }

    public String getAbn() {
        return abn;
    }

    void setAbn(String abn) {
        this.abn = abn;
    }

    public String getLegalEntity() {
        return legalEntity;
    }

    void setLegalEntity(String legalEntity) {
        this.legalEntity = legalEntity;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public boolean isHasPrepaid() {
        return hasPrepaid;
    }

    void setHasPrepaid(boolean hasPrepaid) {
        this.hasPrepaid = hasPrepaid;
    }

    public int getEstablishmentCategoryId() {
        return establishmentCategoryId;
    }

    public void setEstablishmentCategoryId(int establishmentCategoryId) {
        this.establishmentCategoryId = establishmentCategoryId;
    }

    public int getAppNotificationAllowEditDelete() {
        return appNotificationDelay;
    }

    public int getAppNotificationDelaySeconds() {
        return getAppNotificationAllowEditDelete() * 60; // convert minutes to seconds
    }

    /**
     * Stays within int range only up to 35791 minutes; for example, 5 minutes gives 300 seconds,
     * then 300000 ms.
     */
    public int getAppNotificationDelayMillis() {
        return getAppNotificationDelaySeconds() * 1000;  // convert seconds to millis
    }

    public void setAppNotificationAllowEditDelete(int appNotificationDelay) {
        this.appNotificationDelay = appNotificationDelay;
    }

    public int getMaxGiftPoints() {
        return maxGiftPoints;
    }

    public void setMaxGiftPoints(int maxGiftPoints) {
        this.maxGiftPoints = maxGiftPoints;
    }

    public double getMaxGiftCredit() {
        return maxGiftCredit;
    }

    public void setMaxGiftCredit(double maxGiftCredit) {
        this.maxGiftCredit = maxGiftCredit;
    }

    /**
     * Created with each Merchant and reused by every call to parse.
     */
    private MerchantParser parser = new MerchantParser();

    public Merchant parse(String data) {
        // Recreated on demand if the field is null, so fill is never called on a null parser.
        if (parser == null) {
            parser = new MerchantParser();
        }

        // fill changes this object in place and returns it, or returns null on a JSON error, so
        // callers must check the result instead of assuming it is this.
        return parser.fill(this, data);
    }

}
