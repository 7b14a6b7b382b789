package com.valterix.merchantapp.model;

/**
 * A reward a member has claimed. timestamp holds the claim id, details the UTC
 * "yyyy-MM-dd HH:mm:ss" date it was used, title the reward's short description and count its
 * points.
 */
public class ItemSummary {

    private long timestamp;
    private String details;
    private String title;
    private int count;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
