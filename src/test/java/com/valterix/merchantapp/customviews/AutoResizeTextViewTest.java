/*
 * Runs under native graphics so that text is measured with real font metrics. Each test configures
 * the size limits and text, then measures the view at exactly 600 by 400 px, and reads the
 * resulting text size and layout.
 */
package com.valterix.merchantapp.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The overview cards' text sizing: long text shrinks to fit its card, never below the minimum,
 * and short text of a text card grows to the maximum.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeTextViewTest {

    /**
     * This text is long enough that 40 px in two lines of 600 px does not hold it.
     */
    private static final String LONG = "Double stamps every Tuesday for all members who check in before noon";

    /**
     * Sets both the layout params and EXACTLY specs, so the view is measured at precisely this
     * size.
     */
    private static void measure(View view, int width, int height) {
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void longTextShrinksToFitButNotBelowMinimum() {
        AutoResizeTextView view = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setMaxLines(2);
        view.setMinTextSize(12);
        view.setText(LONG);
        measure(view, 600, 400);
        // The fitted size must lie between the minimum of 12 and the starting size of 40, with the
        // layout holding at most two lines.
        float fitted = view.getTextSize();
        assertTrue("shrunk: " + fitted, fitted < 40 && fitted >= 12);
        assertTrue(view.getLayout().getLineCount() <= 2);

        // A minimum above the fitting size wins.
        view.setMinTextSize(fitted + 1);
        // Measuring again recomputes the size, and the new minimum of fitted + 1 is expected
        // exactly, within 0.01.
        measure(view, 600, 400);
        assertEquals(fitted + 1, view.getTextSize(), 0.01);
    }

    @Test
    public void textCardGrowsShortTextToMaximum() {
        FullTextCardResizeTextView view = new FullTextCardResizeTextView(RuntimeEnvironment.getApplication());
        view.setMaxTextSize(60);
        view.setMinTextSize(12);
        view.setText("Hi");
        measure(view, 600, 400);
        // Two characters fit at any size, so the text card grows them to its maximum of 60.
        assertEquals(60, view.getTextSize(), 0.01);

        // Three copies of the long text do not fit at 60, so the size drops until the layout
        // height is within 400 px.
        view.setText(LONG + " " + LONG + " " + LONG);
        measure(view, 600, 400);
        assertTrue(view.getTextSize() < 60);
        assertTrue(view.getLayout().getHeight() <= 400);
    }
}
