/*
 * Scroll view that, while a touch target is set, also passes every intercepted and every received
 * touch event to that target. When shouldReturnChildValue is false the target sees the events, but
 * the scroll view still handles them as usual. When it is true, the target's result is returned
 * instead and the scroll view's own handling is skipped.
 */
package com.valterix.merchantapp.customviews;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Overview page scroller. While a card is dragged, OverviewRecyclerView hands the card and the
 * drag state to this view: every event is also passed to the card, and once the drag is handled
 * the card's result is returned, so the page does not scroll under the card.
 */
public class OverviewNestedScrollView extends NestedScrollView {

    private ViewGroup currentTouchView;
    /**
     * Only has an effect while currentTouchView is set.
     */
    private boolean shouldReturnChildValue;

    public OverviewNestedScrollView(Context context) {
        super(context);
    }

    public OverviewNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverviewNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null view ends the forwarding.
     */
    public void setCurrentTouchView(ViewGroup view) {
        currentTouchView = view;
    }

    public void setShouldReturnChildValue(boolean shouldReturnChildValue) {
        this.shouldReturnChildValue = shouldReturnChildValue;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (currentTouchView != null) {
            // Returning the card's result here skips the base intercept, so the scroll view
            // doesn't start its own drag on this event.
            if (shouldReturnChildValue)
                return currentTouchView.onTouchEvent(e);
            else currentTouchView.onTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (currentTouchView != null) {
            // Same choice as in onInterceptTouchEvent: when true, the card's result replaces the
            // scroll view's own scrolling for this event.
            if (shouldReturnChildValue)
                return currentTouchView.onTouchEvent(e);
            else currentTouchView.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }
}
