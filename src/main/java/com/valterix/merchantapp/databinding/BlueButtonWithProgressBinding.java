/*
 * Binds the blue_button_with_progress layout, a RelativeLayout root holding a CustomTextView
 * button and a ProgressBar. The static block maps each view id to its slot in the array that
 * mapBindings fills, and the constructor casts those slots back. With no variables, the dirty flag
 * only records whether a rebind is pending.
 */
package com.valterix.merchantapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.customviews.CustomTextView;

public class BlueButtonWithProgressBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    // views
    public final CustomTextView button;
    public final ProgressBar buttonProgress;
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public BlueButtonWithProgressBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // Three slots are used: root (0), button (1) and progress bar (2); these indexes must
        // match the sViewsWithIds entries below, or the casts fail.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.buttonProgress = (ProgressBar) bindings[2];
        this.button = (CustomTextView) bindings[1];
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // The initial -1 sets every bit; markDirty narrows it to 1, the only flag this binding
            // has, and any nonzero value counts as pending.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flag is read and cleared under the lock, so a markDirty that runs after this
            // point is kept for the next pass.
            mDirtyFlags = 0L;
        }
    }

    public static BlueButtonWithProgressBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's binding tag is accepted; any other view, including
        // one with a null tag, throws.
        if (!"layout/blue_button_with_progress_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BlueButtonWithProgressBinding(bindingComponent, view);
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvButton, 1);
        sViewsWithIds.put(R.id.pbButtonProgress, 2);
    }
}
