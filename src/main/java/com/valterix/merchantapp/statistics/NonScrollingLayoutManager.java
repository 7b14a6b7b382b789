package com.valterix.merchantapp.statistics;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose canScrollVertically() override always returns false. All other
 * behaviour is inherited.
 */
class NonScrollingLayoutManager extends LinearLayoutManager {

    NonScrollingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

}
