/*
 * Builds a SwipeRemoveCard with one text card and a callback that keeps the last touched card and
 * the last touch-handled value in fields. It then dispatches down, move and up events straight to
 * the card view, from x 20 to x 600 at a fixed y. After release the stack must still hold its one
 * card, no card may be reported as touched, and touch handling must end false.
 */
package com.valterix.merchantapp.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valterix.merchantapp.model.QRCodeOptionalPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The overview card stack: the only card, swiped past the threshold, stays and ends the drag (the
 * job test swipes one of several cards).
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeStackLayoutTest {

    /**
     * These hold the last values passed to the callback. They start as null and false and are
     * reset by each new test instance.
     */
    private ViewGroup touched;
    private boolean handled;

    @Test
    public void theOnlyCardSwipedAndLetGoStaysAndEndsTheDrag() {
        SwipeRemoveCard cards = new SwipeRemoveCard(RuntimeEnvironment.getApplication());
        cards.setCallback(new SwipeRemoveCard.Callback() {
            @Override public void onCardTouched(ViewGroup card) { touched = card; }
            @Override public void onTouchHandledChanged(boolean newValue) { handled = newValue; }
            @Override public void onCardClicked(QRCodeOptionalPanel panel) { }
            @Override public void onCardPositionChanged(int position) { }
            @Override public void onCardAdded(QRCodeOptionalPanel panel) { }
        });
        QRCodeOptionalPanel panel = new QRCodeOptionalPanel();
        panel.setTitle("Double stamps");
        panel.setSubtitle("Every Tuesday");
        cards.addTextCard(panel);
        // The layout's first child is the stack, and the stack's first child is the card view
        // itself.
        ViewGroup stack = (ViewGroup) cards.getChildAt(0);
        View card = stack.getChildAt(0);

        // The drag covers 580 px to the right before the release.
        touch(card, MotionEvent.ACTION_DOWN, 20);
        touch(card, MotionEvent.ACTION_MOVE, 600);
        touch(card, MotionEvent.ACTION_UP, 600);

        assertEquals(1, stack.getChildCount());
        assertNull(touched);
        assertFalse(handled);
    }

    private static void touch(View card, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, y is fixed at 100 and the meta state is 0.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }
}
