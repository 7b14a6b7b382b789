package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for support-v4's SwipeRefreshLayout. Pulling the content down from its top, by more than
 * a set distance, starts a refresh: the refreshing flag goes on, a spinner shows at the top and the
 * {@link OnRefreshListener} is called. setRefreshing only sets the flag and the spinner.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** The pull, in dp, that starts a refresh. */
    private static final int TRIGGER_DISTANCE_DP = 64;

    private OnRefreshListener listener;
    private boolean refreshing;
    private ProgressBar spinner;
    private int spinnerColor;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing && spinner == null) {
            spinner = new ProgressBar(getContext());
            spinner.setIndeterminate(true);
            if (spinnerColor != 0) {
                spinner.setIndeterminateTintList(ColorStateList.valueOf(spinnerColor));
            }
            addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (spinner != null) {
            spinner.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    /** The spinner takes the first colour. */
    public void setColorSchemeResources(int... colorResIds) {
        // The support layout cycles its spinner through all the colours.
        spinnerColor = colorResIds.length > 0 ? getContext().getColor(colorResIds[0]) : 0;
        if (spinner != null && spinnerColor != 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(spinnerColor));
        }
    }

    /** Takes over the touches once the content, already at its top, is pulled down. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing || contentCanScrollUp()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop) {
                    // Nothing moves or shows while pulling; the support layout draws its spinner
                    // following the finger.
                    pulling = true;
                }
                break;
            default:
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float pulled = event.getY() - downY;
                pulling = false;
                // Raw finger travel from the down point must pass 64 dp; the support layout halves
                // the travel and counts it from past the touch slop, so it needs a longer pull.
                if (pulled > TRIGGER_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }
}
