/*
 * Extends FrameLayout, where the library's CoordinatorLayout extends ViewGroup directly and lets
 * each child's Behavior drive layout and scrolling.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the design library's CoordinatorLayout: a FrameLayout that lays its children
 * carrying a layout_behavior attribute (in any namespace: the scrolling content) out below an
 * AppBarLayout sibling, following the bar's offset. While the app bar has an AppBarLayout.Behavior,
 * a nested vertical scroll from a descendant (a dragged RecyclerView) moves the bar as its scroll
 * flags say.
 */
public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AppBarLayout findAppBar() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AppBarLayout && getChildAt(i).getVisibility() != GONE) {
                return (AppBarLayout) getChildAt(i);
            }
        }
        return null;
    }

    /** How far the scrolling content starts below the top: the app bar's visible height. */
    private int contentTop(AppBarLayout appBar) {
        LayoutParams lp = (LayoutParams) appBar.getLayoutParams();
        return Math.max(0, lp.topMargin + appBar.getMeasuredHeight() + lp.bottomMargin + appBar.getOffset());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AppBarLayout appBar = findAppBar();
        if (appBar == null) {
            return;
        }
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - contentTop(appBar);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE && lp.scrollingContent) {
                int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY),
                        lp.topMargin + lp.bottomMargin, lp.height);
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        AppBarLayout appBar = findAppBar();
        if (appBar == null) {
            return;
        }
        int contentTop = getPaddingTop() + contentTop(appBar);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE && lp.scrollingContent) {
                child.offsetTopAndBottom(contentTop + lp.topMargin - child.getTop());
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        AppBarLayout appBar = findAppBar();
        // Accepts a scroll only for an app bar that has an AppBarLayout.Behavior and room to
        // scroll, while the library asks every child's Behavior.
        return appBar != null && (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0
                && ((LayoutParams) appBar.getLayoutParams()).behavior instanceof AppBarLayout.Behavior
                && appBar.getTotalScrollRange() > 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        AppBarLayout appBar = findAppBar();
        if (appBar != null && (dy > 0 || appBar.entersAlways())) {
            consumed[1] = appBar.scrollBy(dy);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        AppBarLayout appBar = findAppBar();
        if (appBar != null && dyUnconsumed < 0) {
            appBar.scrollBy(dyUnconsumed);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children without params fill the layout here, while the library's default is
        // wrap_content in both directions.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) p);
        }
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /** A child's layout params, with the child's behavior. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        private Behavior behavior;
        final boolean scrollingContent;

        /**
         * Only records that a layout_behavior attribute is present, while the library loads and
         * instantiates the named Behavior class.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            boolean hasBehavior = false;
            for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
                hasBehavior |= "layout_behavior".equals(attrs.getAttributeName(i));
            }
            scrollingContent = hasBehavior;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            scrollingContent = false;
        }

        public LayoutParams(FrameLayout.LayoutParams source) {
            super(source);
            scrollingContent = source instanceof LayoutParams && ((LayoutParams) source).scrollingContent;
            behavior = source instanceof LayoutParams ? ((LayoutParams) source).behavior : null;
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
            scrollingContent = false;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            scrollingContent = false;
        }

        public void setBehavior(Behavior behavior) {
            this.behavior = behavior;
        }
    }

    /** What a child does in response to its siblings; the subclasses are kept only as markers. */
    public abstract static class Behavior<V extends View> {

        public Behavior() {
        }
    }
}
