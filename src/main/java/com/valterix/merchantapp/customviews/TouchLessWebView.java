/*
 * A WebView whose two touch methods only return a flag and never call WebView's own touch
 * handling, so the page itself does not react to touch. The flag is false by default, leaving
 * events unconsumed for the parents, until setTouchHandledByWebView(true) makes this view claim
 * them.
 */
package com.valterix.merchantapp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchLessWebView extends WebView {

    private boolean touchHandledByWebView;

    public TouchLessWebView(Context context) {
        super(context);
        touchHandledByWebView = false;
    }

    public TouchLessWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHandledByWebView = false;
    }

    public TouchLessWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchHandledByWebView = false;
    }

    public TouchLessWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        touchHandledByWebView = false;
    }

    public void setTouchHandledByWebView(boolean touchHandledByWebView) {
        this.touchHandledByWebView = touchHandledByWebView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true here sends the rest of the gesture to onTouchEvent below, which again
        // only returns the flag.
        return touchHandledByWebView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandledByWebView;
    }
}
