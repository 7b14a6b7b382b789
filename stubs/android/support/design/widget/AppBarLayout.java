package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the design library's AppBarLayout: a vertical LinearLayout that can be pushed up by
 * at most its scroll range (the heights of its leading children whose scroll flags hold
 * SCROLL_FLAG_SCROLL). The offset changes through setExpanded (applied at the next layout when it
 * is not laid out yet) and through nested scrolls handed on by a CoordinatorLayout; listeners hear
 * the offset at each layout and on each change.
 */
public class AppBarLayout extends LinearLayout {

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private int offset;
    private Boolean pendingExpanded;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    public int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if ((lp.scrollFlags & LayoutParams.SCROLL_FLAG_SCROLL) == 0) {
                break;
            }
            if (child.getVisibility() != GONE) {
                range += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        return range;
    }

    /**
     * The stub sets the new offset at once; the library's setExpanded(boolean) animates the change
     * when the bar is already laid out.
     */
    public void setExpanded(boolean expanded) {
        if (isLaidOut()) {
            setOffset(expanded ? 0 : -getTotalScrollRange());
        } else {
            pendingExpanded = expanded;
        }
    }

    int getOffset() {
        return offset;
    }

    /** Whether the first child comes back on any downward scroll (SCROLL_FLAG_ENTER_ALWAYS). */
    boolean entersAlways() {
        return getChildCount() > 0
                && (((LayoutParams) getChildAt(0).getLayoutParams()).scrollFlags & LayoutParams.SCROLL_FLAG_ENTER_ALWAYS) != 0;
    }

    /** Moves the bar by a scroll of dy (positive pushes it up); returns the part it took. */
    int scrollBy(int dy) {
        int newOffset = Math.max(-getTotalScrollRange(), Math.min(0, offset - dy));
        int consumed = offset - newOffset;
        setOffset(newOffset);
        return consumed;
    }

    private void setOffset(int newOffset) {
        if (newOffset != offset) {
            offset = newOffset;
            // The stub moves the bar by translation, so its top and bottom stay where they are;
            // the library's behavior shifts the view's position itself.
            setTranslationY(offset);
            dispatchOffset();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestLayout();
            }
        }
    }

    private void dispatchOffset() {
        for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
            listener.onOffsetChanged(this, offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int range = getTotalScrollRange();
        if (pendingExpanded != null) {
            offset = pendingExpanded ? 0 : -range;
            pendingExpanded = null;
        }
        offset = Math.max(-range, Math.min(0, offset));
        setTranslationY(offset);
        dispatchOffset();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /** A child's layout params, with its scroll flags. */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public static final int SCROLL_FLAG_SCROLL = 1;
        public static final int SCROLL_FLAG_ENTER_ALWAYS = 4;

        int scrollFlags;

        public LayoutParams(Context context, AttributeSet attrs) {
            // Scroll flags in layout XML are ignored here, unlike the library, which reads
            // app:layout_scrollFlags. In this stub they come only from setScrollFlags.
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setScrollFlags(int flags) {
            scrollFlags = flags;
        }
    }

    /** Told of each offset: 0 when fully shown, down to minus the scroll range when pushed away. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    /** Marks an app bar that follows nested scrolls in a CoordinatorLayout. */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {

        public Behavior() {
        }
    }
}
