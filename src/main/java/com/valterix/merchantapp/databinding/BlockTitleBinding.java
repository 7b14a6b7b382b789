/*
 * Binds the block_title layout, which holds a single CustomTextView and no variables, so the dirty
 * flag only records whether a rebind is pending. The constructor maps the view, clears its tag and
 * marks itself dirty; executeBindings just resets the flag.
 */
package com.valterix.merchantapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.valterix.merchantapp.customviews.CustomTextView;

public class BlockTitleBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final CustomTextView title;

    private long mDirtyFlags = -1L;

    public BlockTitleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // The layout has one bound view and no ids or includes, so slot 0 is the root, which is
        // the title itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.title = (CustomTextView) bindings[0];
        this.title.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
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
            mDirtyFlags = 0L;
        }
    }

    public static BlockTitleBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's binding tag is accepted; any other view, including
        // one with a null tag, throws.
        if (!"layout/block_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BlockTitleBinding(bindingComponent, view);
    }
}
