package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for cardview-v7's CardView: a FrameLayout on a white card background (unless the layout
 * gives it another background) with a small elevation.
 */
public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (getBackground() == null) {
            // Corners stay square and card attributes are not read, while the real CardView reads
            // them and rounds its corners.
            setBackgroundColor(Color.WHITE);
        }
        if (getElevation() == 0f) {
            setElevation(2 * getResources().getDisplayMetrics().density);
        }
    }
}
