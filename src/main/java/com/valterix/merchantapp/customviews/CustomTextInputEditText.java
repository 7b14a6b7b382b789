/*
 * Edit text that switches to Open Sans in each constructor, after the base class has applied the
 * layout's attributes, so the bold or italic style from XML is kept through
 * CustomTextView.applyOpenSans.
 */
package com.valterix.merchantapp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field drawn in Open Sans, for use inside a CustomTextInputLayout.
 */
public class CustomTextInputEditText extends EditText {

    public CustomTextInputEditText(Context context) {
        super(context);
        CustomTextView.applyOpenSans(this);
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomTextView.applyOpenSans(this);
    }

    public CustomTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomTextView.applyOpenSans(this);
    }
}
