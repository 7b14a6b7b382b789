package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the design library's Snackbar. The bar is a TextView laid at the bottom of the
 * nearest CoordinatorLayout above the given view, else of the window's content frame (or the
 * outermost FrameLayout). One bar shows at a time: showing another dismisses the current one as
 * consecutive. It goes away after its duration (1.5 s short, 2.75 s long) or on dismiss().
 */
public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int DISMISS_EVENT_TIMEOUT = 2;
    private static final int DISMISS_EVENT_MANUAL = 3;

    private static Snackbar current;

    private final ViewGroup parent;
    private final TextView view;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss(DISMISS_EVENT_TIMEOUT);
        }
    };
    private Callback callback;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
        int padding = Math.round(14 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(parent, text, duration);
    }

    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        View candidate = view;
        while (candidate != null) {
            if (candidate instanceof CoordinatorLayout) {
                return (ViewGroup) candidate;
            }
            if (candidate instanceof FrameLayout) {
                if (candidate.getId() == android.R.id.content) {
                    return (ViewGroup) candidate;
                }
                fallback = (ViewGroup) candidate;
            }
            ViewParent next = candidate.getParent();
            candidate = next instanceof View ? (View) next : null;
        }
        return fallback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        if (current != null && current != this) {
            current.dismiss(Callback.DISMISS_EVENT_CONSECUTIVE);
        }
        current = this;
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            // The bar appears and leaves at once, without the library's slide animation.
            parent.addView(view, params);
        }
        handler.removeCallbacks(timeout);
        // Any duration other than LENGTH_LONG waits 1.5 s, so custom lengths and LENGTH_INDEFINITE
        // are not honoured as they are in the library.
        handler.postDelayed(timeout, duration == LENGTH_LONG ? 2750L : 1500L);
    }

    public void dismiss() {
        dismiss(DISMISS_EVENT_MANUAL);
    }

    private void dismiss(int event) {
        handler.removeCallbacks(timeout);
        if (view.getParent() == null) {
            return;
        }
        parent.removeView(view);
        if (current == this) {
            current = null;
        }
        if (callback != null) {
            callback.onDismissed(this, event);
        }
    }

    /** Told when a bar goes away, with the reason. */
    public static class Callback {

        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        public void onDismissed(Snackbar snackbar, int event) {
        }
    }
}
