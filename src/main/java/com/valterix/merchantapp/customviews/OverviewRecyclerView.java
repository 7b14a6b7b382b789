/*
 * A RecyclerView that can pass every touch event to a chosen child view group first. About a
 * second after construction it walks up its parents looking for an OverviewNestedScrollView. Once
 * that ancestor is found, the touch view and return flag go to it. Until then, or if none exists,
 * the values stay in this view's own fields, which the two touch methods read. Child and padding
 * clipping are turned off so content can draw past the bounds.
 */
package com.valterix.merchantapp.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

public class OverviewRecyclerView extends RecyclerView {

    private OverviewNestedScrollView nestedScrollView;
    private ViewGroup currentTouchView;
    private boolean shouldReturnChildValue;

    public OverviewRecyclerView(Context context) {
        this(context, null);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public OverviewRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public OverviewRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        //find the enclosing nested scroll view after a short delay
        final Runnable findParent = new Runnable() {
            @Override
            public void run() {
                findNestedScrollView();
            }
        };
        // The search is delayed because a view has no parent while it is being constructed; if it
        // is still detached when the runnable fires, getParent returns null and nothing is stored.
        postDelayed(findParent, 1000L);
    }

    private void findNestedScrollView() {
        ViewParent parent = getParent();
        // Each ancestor is tried in turn: the cast fails for any other type, so the loop climbs
        // until it meets an OverviewNestedScrollView or runs out of parents, leaving the field
        // null in that case.
        while (parent != null) {
            try {
                nestedScrollView = (OverviewNestedScrollView) parent;
            } catch (ClassCastException ex) {
                parent = parent.getParent();
                continue;
            }
            break;
        }
    }

    public void setCurrentTouchView(ViewGroup view) {
        // Once the ancestor is known, the value is stored only there, so this view's own field
        // keeps whatever it held before.
        if (nestedScrollView != null) {
            nestedScrollView.setCurrentTouchView(view);
        } else {
            currentTouchView = view;
        }
    }

    public void setShouldReturnChildValue(boolean shouldReturnChildValue) {
        if (nestedScrollView != null) {
            nestedScrollView.setShouldReturnChildValue(shouldReturnChildValue);
        } else {
            this.shouldReturnChildValue = shouldReturnChildValue;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With a touch view set, each event reaches it first; when the flag is set its result is
        // returned and RecyclerView never sees the event, otherwise the normal handling also runs
        // and decides the result.
        if (currentTouchView != null) {
            if (shouldReturnChildValue)
                return currentTouchView.onTouchEvent(e);
            else currentTouchView.onTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (currentTouchView != null) {
            if (shouldReturnChildValue)
                return currentTouchView.onTouchEvent(e);
            else currentTouchView.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

}
