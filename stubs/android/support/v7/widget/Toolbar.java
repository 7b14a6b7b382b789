package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

/**
 * Stand-in for appcompat-v7's Toolbar: the framework android.widget.Toolbar, plus its menu item
 * click listener under the obfuscated name {@link c_2}.
 */
public class Toolbar extends android.widget.Toolbar {

    /** OnMenuItemClickListener. */
    public interface c_2 {

        /** onMenuItemClick(MenuItem). */
        boolean b(MenuItem item);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuItemClickListener(final c_2 listener) {
        setOnMenuItemClickListener(listener == null ? null : new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.b(item);
            }
        });
    }
}
