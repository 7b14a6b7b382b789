/*
 * A holder for one performance card. OverviewHelper.parseItems fills every field with a string,
 * which is "" when the key was missing.
 */
package com.valterix.merchantapp.model;

/**
 * One card of today's performance list: its title and the current and previous counts and dates.
 * The counts stay text as the server sent them.
 */
public class PostalAddress {

    private String title;
    /**
     * Kept as text. OverviewHelper.parseNumber turns it into a float when the percent change is
     * computed, and text that is not a number counts as 0.
     */
    private String currentCount;
    private String currentDate;
    private String previousCount;
    private String previousDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getPreviousCount() {
        return previousCount;
    }

    public void setPreviousCount(String previousCount) {
        this.previousCount = previousCount;
    }

    public void setPreviousDate(String previousDate) {
        this.previousDate = previousDate;
    }

}
