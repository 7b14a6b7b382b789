package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the design library's TextInputLayout: a vertical LinearLayout around one EditText.
 * The hint (android:hint or setHint) shows as the EditText's hint, and setError shows its text in
 * red under the field (null hides it).
 */
public class TextInputLayout extends LinearLayout {

    private EditText editText;
    private CharSequence hint;
    private TextView errorView;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText && editText == null) {
            editText = (EditText) child;
            if (hint != null) {
                // The hint stays a plain EditText hint that vanishes once text is typed, instead
                // of the library's floating label.
                editText.setHint(hint);
            }
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setError(CharSequence error) {
        if (errorView == null) {
            if (TextUtils.isEmpty(error)) {
                return;
            }
            errorView = new TextView(getContext());
            errorView.setTextColor(Color.rgb(0xD3, 0x2F, 0x2F));
            super.addView(errorView, -1, generateDefaultLayoutParams());
        }
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }
}
