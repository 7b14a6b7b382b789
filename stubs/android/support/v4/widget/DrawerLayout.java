package android.support.v4.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for support-v4's DrawerLayout. Children with a horizontal layout_gravity (start, end,
 * left or right) are drawers over the content; a drawer is hidden until it is opened. While a
 * drawer is open, a touch outside it closes it. Drawers open and close at once, without sliding,
 * and each {@link DrawerListener} hears of it.
 */
public class DrawerLayout extends FrameLayout {

    /** DrawerListener, as the ActionBarDrawerToggle stand-in implements it. */
    public interface DrawerListener {

        /**
         * Only two of the support interface's four callbacks: onDrawerSlide and
         * onDrawerStateChanged are neither declared nor called.
         */
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /** Drawers start closed, and take the touches that land on them. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (edgeOf(child) != 0) {
            child.setVisibility(INVISIBLE);
            child.setClickable(true);
        }
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // With no drawer for that gravity, nothing happens; the support openDrawer throws an
        // IllegalArgumentException then.
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(INVISIBLE);
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** A touch outside an open drawer closes it and goes no further. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int edge = edgeOf(child);
                if (edge != 0 && child.getVisibility() == VISIBLE) {
                    Rect bounds = new Rect();
                    child.getHitRect(bounds);
                    if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                        // The drawer closes on the down itself; the support layout closes it when
                        // a tap outside it is released.
                        closeDrawer(edge);
                        return true;
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private View findDrawer(int gravity) {
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (edgeOf(child) == edge) {
                return child;
            }
        }
        return null;
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content. */
    private int edgeOf(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int edge = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return edge == Gravity.LEFT || edge == Gravity.RIGHT ? edge : 0;
    }
}
