/*
 * A holder for one history row, filled by setters. The amount and points already carry their sign
 * and spacing, so they are kept as text for display rather than as numbers.
 */
package com.valterix.merchantapp.model;

/**
 * One row of a member's prepaid transactions or points history. The amount and the points are
 * display text (for example "+ $10.00" or "- 20"); dateCreated is the server's UTC
 * "yyyy-MM-dd HH:mm:ss" text.
 */
public class PrepaidTransaction {

    private long id;
    private String amount;
    private String points;
    /**
     * Stored as given. Any parsing into a date is left to the reader.
     */
    private String dateCreated;

    public void setId(long id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

}
