/*
 * Binds the reusable no-data layout, an image and a text view inside a RelativeLayout root, which
 * the fragment bindings include as a child. It has no variables: the dirty flag only signals a
 * pending rebind, and executeBindings simply clears it. Parent bindings reach markDirty,
 * hasPendingBindings and the binding pass on it through their own.
 */
package com.valterix.merchantapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valterix.merchantapp.R;

public class LayoutNoDataBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    // views
    public final ImageView noDataImage;
    public final TextView noDataText;
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public LayoutNoDataBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // Three slots are used: 0 is the root, 1 the image and 2 the text, matching the ids
        // registered below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noDataImage = (ImageView) bindings[1];
        this.noDataText = (TextView) bindings[2];
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // 1 is the only flag; any nonzero value makes hasPendingBindings, and so the parent's
            // check, return true.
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
            // With nothing to bind, clearing the flag under the lock is the pass's only effect,
            // and it lets the parent's hasPendingBindings turn false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public static LayoutNoDataBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's binding tag is accepted; any other view, including
        // one with a null tag, throws.
        if (!"layout/layout_no_data_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutNoDataBinding(bindingComponent, view);
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivNoDataImage, 1);
        sViewsWithIds.put(R.id.tvNoDataText, 2);
    }
}
