/*
 * A holder for one claimed reward, filled by setters. The date text and the points are kept
 * exactly as set, and nothing here formats or checks them.
 */
package com.valterix.merchantapp.model;

/**
 * A reward a member has claimed: the claim id, the UTC "yyyy-MM-dd HH:mm:ss" date it was used,
 * the reward's short description as title, and its points.
 */
public class ItemSummary {

    private long id;
    private String dateUsed;
    private String title;
    /**
     * Whole points only, held in an int.
     */
    private int points;

    public void setId(long id) {
        this.id = id;
    }

    public String getDateUsed() {
        return dateUsed;
    }

    public void setDateUsed(String dateUsed) {
        this.dateUsed = dateUsed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

}
