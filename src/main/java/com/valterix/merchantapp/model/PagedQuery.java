/*
 * A plain reward holder filled by setters. Nothing here checks the values, and only the active
 * flag, rewardId, points and the short description can be read back.
 */
package com.valterix.merchantapp.model;

/**
 * A reward of the merchant's catalogue. rewardId holds its "rewardledetailid", which is sent back
 * when the status changes.
 */
public class PagedQuery {

    private boolean active;
    private int merchantId;
    private int rewardId;
    /**
     * Held as an int, so points are whole numbers within the int range.
     */
    private int points;
    private String shortDescription;
    private String detailDescription;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

}
