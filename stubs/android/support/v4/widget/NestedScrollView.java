package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for support-v4's NestedScrollView: the framework ScrollView, which scrolls nested since
 * API 21.
 */
public class NestedScrollView extends ScrollView {

    /**
     * Nested scrolling stays off unless enabled; NestedScrollView turns it on itself.
     */
    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
