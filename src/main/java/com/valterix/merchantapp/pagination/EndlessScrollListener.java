/*
 * Asks a subclass for the next page as the list nears its end. Checks run only while enabled, and
 * only when the item count differs from previousTotal and is a multiple of visibleThreshold. The
 * loading flag blocks requests until finishLoading is called and is set again on each request, so
 * callers call finishLoading after each page arrives.
 */
package com.valterix.merchantapp.pagination;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold;
    private int previousTotal;
    /**
     * Starts true, so no page is requested until finishLoading is first called.
     */
    private boolean loading = true;
    private RecyclerView.LayoutManager layoutManager;
    private boolean enabled;

    protected EndlessScrollListener(RecyclerView.LayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }


    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        if (enabled) {
            int visibleItemCount = view.getChildCount();
            int totalItemCount = layoutManager.getItemCount();

            // Skipped while the count equals previousTotal, which changes only through
            // setPreviousTotal.
            if (previousTotal != totalItemCount) {
                // With visibleThreshold 20, a count of 40 can trigger a load but 45 cannot, so a
                // short last page stops paging; a threshold of 0 throws ArithmeticException here.
                if (totalItemCount % visibleThreshold == 0) {
                    int firstVisibleItem = 0;

                    // Layout managers other than these two fall back to position 0.
                    try {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    } catch (ClassCastException e) {
                        try {
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                            firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                        } catch (ClassCastException e1) {
                            firstVisibleItem = 0;
                        }
                    }

                    // With 40 items, 8 visible and the first visible at 27, 32 <= 32 loads; with
                    // the first visible at 26, 32 <= 31 does not.
                    if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + 5))
                            && view.getAdapter().getItemCount() > 0) {
                        // Set before onLoadMore so further scroll events don't request the same
                        // page again.
                        loading = true;

                        onLoadMore(totalItemCount);
                    }
                }
            }
        }
    }


    public abstract void onLoadMore(int totalItemsCount);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void finishLoading() {
        loading = false;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
    }
}
