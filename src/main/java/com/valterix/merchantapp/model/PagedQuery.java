package com.valterix.merchantapp.model;

/**
 * A reward of the merchant's catalogue, in query-named fields: ascending is the reward's active
 * flag, pageIndex the merchant id, pageSize the reward id ("rewardledetailid", sent back when the
 * status changes), total its points, query the short description and sortOrder the detailed one.
 */
public class PagedQuery {

    private boolean ascending;
    private int pageIndex;
    private int pageSize;
    private int total;
    private String query;
    private String sortOrder;

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

}
