/*
 * TextView that swaps its typeface for Open Sans once the base constructor has read the layout
 * attributes; applyOpenSans is also used by the other text classes in this package.
 */
package com.valterix.merchantapp.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;

/**
 * TextView drawn in Open Sans, keeping the bold or italic style the layout gives it.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        applyOpenSans(this);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyOpenSans(this);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyOpenSans(this);
    }

    /**
     * Replaces the view's typeface with Open Sans of the same style. The layout preview keeps the
     * default typeface.
     */
    static void applyOpenSans(TextView view) {
        if (view.isInEditMode()) {
            return;
        }
        Typeface current = view.getTypeface();
        // A view with no typeface counts as NORMAL. The style is passed both to
        // getOpenSansTypeface and to setTypeface, so, for example, a bold view gets the bold Open
        // Sans face.
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        Typeface openSans = MerchantApplication.getOpenSansTypeface(view.getContext(), style);
        if (openSans != null) {
            view.setTypeface(openSans, style);
        }
    }
}
