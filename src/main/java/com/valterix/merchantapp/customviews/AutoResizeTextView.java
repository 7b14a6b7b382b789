/*
 * Text view that chooses its own text size at measure time. Text changes and size setters only
 * mark the view as needing a fit. onMeasure then works out the space left after compound padding
 * and, if that space or the text has changed, calls fitText. fitText runs a binary search between
 * the minimum and maximum sizes using fits, which lays the text out at a trial size and checks its
 * line count and height. The chosen size is applied through the base setter, so it never becomes
 * the new maximum.
 */
package com.valterix.merchantapp.customviews;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text that shrinks until it fits the view's width, height and line limit, but never
 * below the minimum size. The size given in the layout is the largest it uses.
 */
public class AutoResizeTextView extends TextView {

    /**
     * Sizes in pixels. The search stops when the two bounds are closer than this.
     */
    private static final float SIZE_STEP = 0.5f;

    private float minTextSize;
    protected float maxTextSize;
    /**
     * Set by text and size changes and cleared by fitText; together with the cached width and
     * height it lets onMeasure skip the search when nothing has changed.
     */
    private boolean needsFit = true;
    private int fitWidth;
    private int fitHeight;

    public AutoResizeTextView(Context context) {
        super(context);
        initSizes();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
    }

    private void initSizes() {
        maxTextSize = getTextSize();
        // The default floor is 8sp, converted to pixels for this display.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                getResources().getDisplayMetrics());
    }

    /**
     * @param minTextSize the smallest text size, in pixels
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestFit();
    }

    /**
     * A size set in code, like the one in the layout, is the largest the text uses.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        requestFit();
    }

    void requestFit() {
        needsFit = true;
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsFit = true;
    }

    /**
     * Fits the text to the space the parent offers before measuring, so a wrap_content height
     * follows the fitted size rather than limiting it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified width there is no limit to fit, so the current size is kept.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            // An unspecified height means no height limit, so only the width and the line limit
            // bound the size.
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                    : MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
            if (needsFit || width != fitWidth || height != fitHeight) {
                fitText(width, height);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Uses the largest size between the minimum and the maximum at which the text fits the given
     * area. When even the minimum does not fit, the minimum is used.
     */
    void fitText(int width, int height) {
        // Returning here also leaves needsFit set, so the next measure with real space tries
        // again.
        if (width <= 0 || height <= 0) {
            return;
        }
        needsFit = false;
        fitWidth = width;
        fitHeight = height;
        // If the minimum is larger than the maximum, both bounds equal the maximum and no search
        // runs.
        float low = Math.min(minTextSize, maxTextSize);
        float high = maxTextSize;
        TextPaint paint = new TextPaint(getPaint());
        float size = high;
        if (!fits(paint, high, width, height)) {
            size = low;
            // Example: with a maximum of 40px and a minimum of 16px, the gap halves 24, 12, 6, 3,
            // 1.5, 0.75, 0.375, so six trial sizes follow the first check, and size keeps the
            // largest one that fitted.
            while (high - low > SIZE_STEP) {
                float middle = (low + high) / 2;
                if (fits(paint, middle, width, height)) {
                    size = middle;
                    low = middle;
                } else {
                    high = middle;
                }
            }
        }
        if (size != getTextSize()) {
            // Uses the base setter, not the override above, so maxTextSize stays as it is and no
            // new fit is requested.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(TextPaint paint, float size, int width, int height) {
        // Works on a copy of the view's paint, so the trial sizes never change the drawn text.
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        int maxLines = getMaxLines();
        // A line limit of zero or below is not checked.
        if (maxLines > 0 && layout.getLineCount() > maxLines) {
            return false;
        }
        return layout.getHeight() <= height;
    }
}
