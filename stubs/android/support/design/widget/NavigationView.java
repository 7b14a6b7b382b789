package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for the design library's NavigationView: a scrolling column with the header layout
 * (attribute headerLayout, in any namespace) on top and one clickable row per visible item of the
 * menu (attribute menu); a submenu shows as its title followed by its items. A click hands the
 * item to the listener, and the item becomes the checked one when the listener returns true. Only
 * checkable items (as in a group with android:checkableBehavior="single") can be checked; the
 * checked row is shaded.
 */
public class NavigationView extends FrameLayout {

    private final LinearLayout headers;
    private final LinearLayout rows;
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;
    private MenuItem checkedItem;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        ScrollView scroll = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headers = new LinearLayout(context);
        headers.setOrientation(LinearLayout.VERTICAL);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        column.addView(headers);
        column.addView(rows);
        scroll.addView(column);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Rows are plain TextViews built here, and unlike the library, the itemTextColor,
        // itemIconTint and itemBackground attributes are never read, so text is always black,
        // icons untinted and the checked shade fixed.
        menu = new PopupMenu(context, this).getMenu();
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            int res = attrs.getAttributeResourceValue(i, 0);
            if ("headerLayout".equals(name) && res != 0) {
                LayoutInflater.from(context).inflate(res, headers, true);
            } else if ("menu".equals(name) && res != 0) {
                new MenuInflater(context).inflate(res, menu);
            }
        }
        showMenu();
    }

    /** The header at the index, or null. */
    public View getHeaderView(int index) {
        return headers.getChildAt(index);
    }

    /** Checks the item with the id, as the only checked one, if it is checkable. */
    public void setCheckedItem(int id) {
        MenuItem item = menu.findItem(id);
        if (item == null || item == checkedItem || !item.isCheckable()) {
            return;
        }
        if (checkedItem != null) {
            checkedItem.setChecked(false);
        }
        checkedItem = item;
        item.setChecked(true);
        showMenu();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showMenu() {
        rows.removeAllViews();
        addRows(menu);
    }

    private void addRows(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = newRow(item.getTitle());
            if (item.hasSubMenu()) {
                row.setTextColor(Color.GRAY);
                rows.addView(row);
                addRows(item.getSubMenu());
                continue;
            }
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setEnabled(item.isEnabled());
            row.setBackgroundColor(item.isChecked() ? 0x1F000000 : Color.TRANSPARENT);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item)) {
                        setCheckedItem(item.getItemId());
                    }
                }
            });
            rows.addView(row);
        }
    }

    private TextView newRow(CharSequence title) {
        float density = getResources().getDisplayMetrics().density;
        TextView row = new TextView(getContext());
        row.setText(title);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(Math.round(48 * density));
        row.setCompoundDrawablePadding(Math.round(32 * density));
        row.setPadding(Math.round(16 * density), 0, Math.round(16 * density), 0);
        return row;
    }

    /** Told of a clicked item; the answer says whether to show the item as checked. */
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
