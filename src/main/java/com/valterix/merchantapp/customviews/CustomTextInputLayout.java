/*
 * Input layout that gives Open Sans to any EditText child at the moment the child is added.
 */
package com.valterix.merchantapp.customviews;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * TextInputLayout whose text field, and so its text and hint, is drawn in Open Sans.
 */
public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every other addView form ends here, so a text field declared in XML or added in code gets the
     * typeface.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Any EditText qualifies, not only CustomTextInputEditText; for that class the typeface is
        // simply applied a second time, with the same result.
        if (child instanceof EditText) {
            CustomTextView.applyOpenSans((EditText) child);
        }
    }
}
