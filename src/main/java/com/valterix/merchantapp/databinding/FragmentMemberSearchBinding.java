/*
 * Binds the member search fragment layout: a CoordinatorLayout root with an app bar, a search
 * card, a keyword field, a spinner and a results list. It also holds three included layouts: the
 * blue button, the block title and the no-data view. The static block tells mapBindings which
 * slots hold includes and which hold id-mapped views, and the constructor casts each slot and
 * registers the included bindings as contained. markDirty, hasPendingBindings and executeBindings
 * all cascade to those three children, so this binding stays pending while any child is.
 */
package com.valterix.merchantapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.customviews.CustomTextView;

public class FragmentMemberSearchBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    // views
    public final AppBarLayout appBarLayout;
    public final BlockTitleBinding blockTitle;
    public final BlueButtonWithProgressBinding blueButton;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final CardView memberCard;
    public final EditText searchKeyword;
    public final LinearLayout searchForContainer;
    private final CoordinatorLayout rootCoordinator;
    private final LinearLayout rootContainer;
    public final LayoutNoDataBinding noData;
    public final RecyclerView memberList;
    public final View separator;
    public final Spinner searchForSpinner;
    public final CustomTextView keywordLabel;

    private long mDirtyFlags = -1L;

    public FragmentMemberSearchBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument, 3, matches the three included bindings this layout holds.
        super(bindingComponent, root, 3);

        // Fourteen slots are used: 0 is the root coordinator, 1 the root container, 2 to 4 the
        // included bindings, and 5 to 13 the views mapped by id in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[5];
        this.blockTitle = (BlockTitleBinding) bindings[3];
        setContainedBinding(this.blockTitle);
        this.blueButton = (BlueButtonWithProgressBinding) bindings[2];
        setContainedBinding(this.blueButton);
        this.collapsingToolbar = (CollapsingToolbarLayout) bindings[6];
        this.memberCard = (CardView) bindings[7];
        this.searchKeyword = (EditText) bindings[9];
        this.searchForContainer = (LinearLayout) bindings[11];
        this.rootCoordinator = (CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.rootContainer = (LinearLayout) bindings[1];
        this.rootContainer.setTag(null);
        this.noData = (LayoutNoDataBinding) bindings[4];
        setContainedBinding(this.noData);
        this.memberList = (RecyclerView) bindings[13];
        this.separator = (View) bindings[10];
        this.searchForSpinner = (Spinner) bindings[12];
        this.keywordLabel = (CustomTextView) bindings[8];
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // 8 sets this binding's own flag; any nonzero value makes hasPendingBindings return
            // true.
            mDirtyFlags = 8L;
        }
        // The children are marked dirty before requestRebind, so the coming pass finds them
        // pending as well.
        this.blueButton.markDirty();
        this.blockTitle.markDirty();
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
        // Checked after this binding's own flag, so a child with pending work keeps the whole
        // fragment pending even when mDirtyFlags is zero.
        if (blueButton.hasPendingBindings()) {
            return true;
        }
        if (blockTitle.hasPendingBindings()) {
            return true;
        }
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
            // The flags are read and cleared under the lock, so a markDirty racing with this pass
            // is kept for the next one.
            mDirtyFlags = 0L;
        }

        // run the bindings of the included layouts
        executeBindingsOn(blueButton);
        // The included bindings run in the same order that markDirty marks them.
        executeBindingsOn(blockTitle);
        executeBindingsOn(noData);
    }

    public static FragmentMemberSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_member_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMemberSearchBinding(bindingComponent, view);
    }
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // The includes sit inside slot 1, the root LinearLayout, and fill slots 2, 3 and 4. The
        // three arrays must stay aligned entry by entry; for example, layout_no_data goes to slot
        // 4, which the constructor casts to LayoutNoDataBinding.
        sIncludes.setIncludes(1, new String[] {"blue_button_with_progress", "block_title", "layout_no_data"},
            new int[] {2, 3, 4},
            new int[] {com.valterix.merchantapp.R.layout.blue_button_with_progress, com.valterix.merchantapp.R.layout.block_title, com.valterix.merchantapp.R.layout.layout_no_data});
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the slot the constructor casts, so changing an index here without
        // changing the matching cast causes a ClassCastException; for example, slot 9 must stay
        // the EditText.
        sViewsWithIds.put(R.id.ablAppBar, 5);
        sViewsWithIds.put(R.id.ctCollapsingToolbar, 6);
        sViewsWithIds.put(R.id.cvSearchMemberCard, 7);
        sViewsWithIds.put(R.id.tvLabelKeyword, 8);
        sViewsWithIds.put(R.id.etSearchKeyword, 9);
        sViewsWithIds.put(R.id.separator, 10);
        sViewsWithIds.put(R.id.llSearchForContainer, 11);
        sViewsWithIds.put(R.id.spSearchForSpinner, 12);
        sViewsWithIds.put(R.id.rvSearchedMemberList, 13);
    }
}
