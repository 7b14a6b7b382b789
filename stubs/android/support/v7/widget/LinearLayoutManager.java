package android.support.v7.widget;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for recyclerview-v7's LinearLayoutManager. The list stand-in always lays its items out
 * top to bottom (the app asks only for VERTICAL, not reversed); this class says that it scrolls
 * vertically and finds the first item in view.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * orientation and reverseLayout are ignored; the real class lays items out horizontally or
     * reversed when asked.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }

    @Override
    public boolean canScrollVertically() {
        // True even for a horizontal manager, where the real class answers false.
        return true;
    }

    /** Position of the first item whose view reaches into the visible area, or -1 when none does. */
    public int findFirstVisibleItemPosition() {
        if (recyclerView == null) {
            return -1;
        }
        int visibleTop = recyclerView.getScrollY() + recyclerView.getPaddingTop();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child.getVisibility() != View.GONE && child.getBottom() > visibleTop) {
                return i;
            }
        }
        return -1;
    }
}
