package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for recyclerview-v7's GridLayoutManager. The app only names the type (it is never
 * built), so it is a one-column LinearLayoutManager.
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // spanCount is ignored and items go in one column, unlike the real grid of spanCount
        // columns.
        super(context);
    }
}
