package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

/**
 * Stand-in for appcompat-v7's Toolbar: the framework android.widget.Toolbar, plus its own menu item
 * click listener {@link OnMenuItemClickListener}.
 */
public class Toolbar extends android.widget.Toolbar {

    public interface OnMenuItemClickListener {

        boolean onMenuItemClick(MenuItem item);
    }

    /**
     * Unlike the support Toolbar, a ViewGroup of its own, this is an android.widget.Toolbar and
     * carries its methods.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(listener == null ? null : new android.widget.Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }
}
