/*
 * Binds the points history fragment layout: a RelativeLayout root holding the included no-data
 * layout, a loading ProgressBar and the history RecyclerView. The static block registers the
 * include under the root and maps the two id views to their slots, and the constructor casts each
 * slot. Dirty marking, pending checks and the binding pass all pass through to the no-data child.
 */
package com.valterix.merchantapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valterix.merchantapp.R;

public class FragmentPointsHistoryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    public final LayoutNoDataBinding noData;
    public final ProgressBar loadingProgress;
    private final RelativeLayout rootLayout;
    public final RecyclerView historyList;

    private long mDirtyFlags = -1L;

    public FragmentPointsHistoryBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);

        // Four slots are used: 0 is the root, 1 the no-data include, 2 the progress bar and 3 the
        // list, matching the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noData = (LayoutNoDataBinding) bindings[1];
        setContainedBinding(this.noData);
        this.loadingProgress = (ProgressBar) bindings[2];
        this.historyList = (RecyclerView) bindings[3];
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // 2 is this binding's own flag; the no-data child is marked separately below so it
            // rebinds in the same pass.
            mDirtyFlags = 2L;
        }
        this.noData.markDirty();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // Stays pending while the included no-data binding still has work, even after this
        // binding's own flag is cleared.
        if (noData.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flag is cleared under the lock before the child runs, so a markDirty arriving
            // during the child's pass is kept for the next one.
            mDirtyFlags = 0L;
        }

        // run the bindings of the included layout
        executeBindingsOn(noData);
    }

    public static FragmentPointsHistoryBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_points_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPointsHistoryBinding(bindingComponent, view);
    }
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Unlike the member search layout, the include sits directly under the root, so its parent
        // slot is 0 and it fills slot 1.
        sIncludes.setIncludes(0, new String[] {"layout_no_data"},
            new int[] {1},
            new int[] {com.valterix.merchantapp.R.layout.layout_no_data});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pbLoading, 2);
        sViewsWithIds.put(R.id.rvPointsHistoryList, 3);
    }
}
