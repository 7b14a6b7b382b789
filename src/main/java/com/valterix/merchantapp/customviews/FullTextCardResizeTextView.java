/*
 * Auto-resizing text whose maximum size can be set in pixels from code; it uses the fit logic of
 * AutoResizeTextView.
 */
package com.valterix.merchantapp.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text of a text-only overview card: it takes the largest size between the minimum and the
 * maximum at which it still fits the card, so short text grows and long text shrinks.
 */
public class FullTextCardResizeTextView extends AutoResizeTextView {

    public FullTextCardResizeTextView(Context context) {
        super(context);
    }

    public FullTextCardResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullTextCardResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param maxTextSize the largest text size, in pixels
     */
    public void setMaxTextSize(float maxTextSize) {
        // Set directly rather than through setTextSize, so the current size stays as it is until
        // the next measure fits the text again.
        this.maxTextSize = maxTextSize;
        requestFit();
    }
}
