/*
 * Draws no collapsing title or scrim, unlike the library's.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the design library's CollapsingToolbarLayout: a FrameLayout; as a child of an
 * AppBarLayout it scrolls away with the bar by its layout params' scroll flags.
 */
public class CollapsingToolbarLayout extends FrameLayout {

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
