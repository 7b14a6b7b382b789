/*
 * Holds the social settings as mutable state, filled field by field through setters. The access
 * tokens can be written but not read back through this class. reset() returns every field to its
 * default, so one object can be reused between loads.
 */
package com.valterix.merchantapp.model;

/**
 * The merchant's social media settings from MerchantSocial: the record and merchant ids, whether
 * Facebook and Twitter posting is on, their access tokens and the account names shown on the
 * chalkboard form. reset() clears them all, which turns both networks off.
 */
public class SearchFilter {

    private int id;
    private int merchantId;
    private boolean facebookEnabled;
    private boolean twitterEnabled;
    /**
     * The tokens have setters only. They are held here and cleared by reset.
     */
    private String facebookAccessToken;
    private String twitterAccessToken;
    private String facebookName;
    private String twitterName;

    public void setId(int id) {
        this.id = id;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public boolean isFacebookEnabled() {
        return facebookEnabled;
    }

    public void setFacebookEnabled(boolean facebookEnabled) {
        this.facebookEnabled = facebookEnabled;
    }

    public boolean isTwitterEnabled() {
        return twitterEnabled;
    }

    public void setTwitterEnabled(boolean twitterEnabled) {
        this.twitterEnabled = twitterEnabled;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    public void setTwitterAccessToken(String twitterAccessToken) {
        this.twitterAccessToken = twitterAccessToken;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getTwitterName() {
        return twitterName;
    }

    public void setTwitterName(String twitterName) {
        this.twitterName = twitterName;
    }

    /**
     * Ids go to 0, flags to false and all text fields to null. That is exactly the state of a new
     * object, so after reset it cannot be told apart from one.
     */
    public void reset() {
        id = 0;
        merchantId = 0;
        facebookEnabled = false;
        twitterEnabled = false;
        facebookAccessToken = null;
        twitterAccessToken = null;
        facebookName = null;
        twitterName = null;
    }

}
