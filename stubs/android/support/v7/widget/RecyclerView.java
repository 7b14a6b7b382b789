package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for recyclerview-v7's RecyclerView. A plain vertical list without recycling: it keeps
 * one child view per adapter item, in item order, and builds them again on every change notice
 * from the adapter (a changed item is only bound again). Items show once both an adapter and a
 * layout manager are set. The list scrolls by touch drag or scrollBy/scrollTo, unless the layout
 * manager says it can't scroll vertically, and tells every scroll listener of each move. A drag
 * is first offered to a nested scrolling parent (as a CoordinatorLayout with an app bar).
 */
public class RecyclerView extends ViewGroup {

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private boolean rendering;
    private boolean renderAgain;
    private int contentHeight;
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop;
    private float downY;
    private float lastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.nestedScrollingEnabled});
        setNestedScrollingEnabled(a.getBoolean(0, true));
        a.recycle();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        renderLater();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (this.layoutManager != null) {
            this.layoutManager.recyclerView = null;
        }
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
        renderLater();
    }

    /** As the real list does at its next layout, the items are asked for once the caller is done. */
    private void renderLater() {
        post(this::render);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Creates and binds one holder per item. A notice that comes while binding runs it once more. */
    @SuppressWarnings("unchecked")
    private void render() {
        // A change notice that comes while items are being bound only asks for one more pass here;
        // the real list throws IllegalStateException when its adapter is notified during layout.
        if (rendering) {
            renderAgain = true;
            return;
        }
        rendering = true;
        try {
            do {
                renderAgain = false;
                removeAllViews();
                holders.clear();
                int count = adapter != null && layoutManager != null ? adapter.getItemCount() : 0;
                // Every item gets its own holder and view in one pass, however many there are; the
                // real list creates and binds only the items in view and recycles their holders.
                for (int position = 0; position < count; position++) {
                    ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
                    adapter.onBindViewHolder(holder, position);
                    holders.add(holder);
                    addView(holder.itemView);
                }
            } while (renderAgain);
        } finally {
            rendering = false;
        }
    }

    @SuppressWarnings("unchecked")
    private void itemChanged(int position) {
        if (!rendering && adapter != null && position >= 0 && position < holders.size()
                && holders.size() == adapter.getItemCount()) {
            adapter.onBindViewHolder(holders.get(position), position);
        } else {
            // Anything that can't be bound again in place is rebuilt in full, with no change
            // animation.
            render();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec = lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
        }
        contentHeight = height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(Math.max(width + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(contentHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            top += lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        if (getScrollY() > maxScrollY()) {
            scrollTo(0, maxScrollY());
        }
    }

    private int maxScrollY() {
        boolean canScroll = layoutManager == null || layoutManager.canScrollVertically();
        return canScroll ? Math.max(0, contentHeight - getHeight()) : 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Absolute scrolling works here, clamped to the content; the real RecyclerView ignores
        // scrollTo and moves its children rather than its own scroll position.
        super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(contentHeight, getHeight());
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return trackDrag(e) && scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackDrag(e);
        return true;
    }

    /** Follows a vertical drag: past the touch slop it scrolls by the finger's moves. */
    private boolean trackDrag(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                lastY = downY;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(e.getY() - downY) > touchSlop
                        && layoutManager != null && layoutManager.canScrollVertically()
                        && (startNestedScroll(SCROLL_AXIS_VERTICAL) || maxScrollY() > 0)) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    // A nested scrolling parent (an app bar) takes its share first, then the rest.
                    int dy = Math.round(lastY - e.getY());
                    int[] consumed = new int[2];
                    if (dispatchNestedPreScroll(0, dy, consumed, null)) {
                        dy -= consumed[1];
                    }
                    int before = getScrollY();
                    scrollBy(0, dy);
                    dispatchNestedScroll(0, getScrollY() - before, 0, dy - (getScrollY() - before), null);
                }
                lastY = e.getY();
                return true;
            default:
                if (e.getActionMasked() == MotionEvent.ACTION_UP
                        || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    stopNestedScroll();
                    // Lifting the finger ends in the idle state at once, with no fling; the real
                    // list would move to SCROLL_STATE_SETTLING and keep scrolling.
                    setScrollState(SCROLL_STATE_IDLE);
                }
                return false;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Full width by default; LinearLayoutManager's own default params are WRAP_CONTENT both
        // ways.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /** Layout params of an item view. */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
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
    }

    /** The adapter: makes and binds a holder per item, and tells the lists that show it of changes. */
    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(observers)) {
                // Rebuilds at once, inside the notify call; the real list only requests a layout
                // and binds during it.
                view.render();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.itemChanged(position);
            }
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            // Rebuilds every item with no insert animation, unlike the real list, which animates
            // the new items in.
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            // Rebuilds every item with no removal animation, unlike the real list, which animates
            // the item out.
            notifyDataSetChanged();
        }
    }

    /** The view holder; {@link #itemView} is the item view. */
    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Places the items; here it only says whether the list may scroll and counts items. */
    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        public boolean canScrollVertically() {
            return false;
        }

        public int getItemCount() {
            Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
            return adapter != null ? adapter.getItemCount() : 0;
        }
    }

    /** Told of every scroll move and of drags starting and ending. */
    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
