package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for support-v4's ViewPager. It shows one page at a time: the pages come from the
 * adapter (the FragmentPagerAdapter stand-in {@link FragmentPagerAdapter}), those within the offscreen page limit of
 * the current one are kept, and only the current page's view is visible. setCurrentItem or a
 * horizontal fling turns the pager, and every {@link OnPageChangeListener} hears of the new
 * page. Pages change at once, without a sliding animation.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        /**
         * Never called by this stub; the support ViewPager reports the dragging, settling and idle
         * states through it.
         */
        void onPageScrollStateChanged(int state);
    }

    private FragmentPagerAdapter adapter;
    /** The kept pages: position → the adapter's key for the page. */
    private final SparseArray<Object> items = new SparseArray<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;
    private int offscreenPageLimit = 1;
    private final GestureDetector swipeDetector;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Any horizontal fling turns one page, however short; the support pager also turns
                // on a slow drag that ends far enough across.
                setCurrentItem(currentItem + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /** Drops the pages of the old adapter and shows the first page of the new one. */
    public void setAdapter(FragmentPagerAdapter adapter) {
        if (this.adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            this.adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
        }
        this.adapter = adapter;
        currentItem = 0;
        populate();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** How many pages on each side of the current one are kept; at least 1. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Turns to a page (clamped to the adapter's range); listeners hear of a changed page. */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        populate();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            // onPageScrolled comes once, after onPageSelected, with zero offset; the support pager
            // reports it again and again while the page slides.
            listener.onPageScrolled(item, 0f, 0);
        }
    }

    /** Keeps the pages within the limit of the current one and lets only the current one show. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (position < first || position > last) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) {
            showIfCurrent(getChildAt(i));
        }
    }

    /** Page views may be added later than populate, when their fragment gets its view. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child);
    }

    private void showIfCurrent(View child) {
        Object current = items.get(currentItem);
        boolean isCurrent = current != null && adapter.isViewFromObject(child, current);
        // Pages other than the current one are GONE here, where the support pager lays them out
        // side by side next to it.
        child.setVisibility(isCurrent ? VISIBLE : GONE);
    }

    /** Watches the touches that go to the pages, for a fling; the pages still get them. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        swipeDetector.onTouchEvent(event);
        return false;
    }

    /** Touches that no page took; the down was already seen in onInterceptTouchEvent. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            swipeDetector.onTouchEvent(event);
        }
        return true;
    }
}
