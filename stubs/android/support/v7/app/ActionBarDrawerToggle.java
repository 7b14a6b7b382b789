package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for appcompat-v7's ActionBarDrawerToggle with a Toolbar. While the drawer indicator is
 * enabled, the toolbar's navigation button shows a menu icon and opens or closes the drawer;
 * otherwise it shows the home-as-up icon and calls the toolbar navigation click listener. Register
 * it with the DrawerLayout to follow the drawer.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;
    private boolean drawerIndicatorEnabled = true;
    private Drawable homeAsUpIndicator;
    private View.OnClickListener toolbarNavigationClickListener;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
               int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerIndicatorEnabled) {
                    // No lock modes are checked; the support toggle leaves a drawer locked open or
                    // closed as it is.
                    if (ActionBarDrawerToggle.this.drawerLayout.isDrawerOpen(Gravity.START)) {
                        ActionBarDrawerToggle.this.drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        ActionBarDrawerToggle.this.drawerLayout.openDrawer(Gravity.START);
                    }
                } else if (toolbarNavigationClickListener != null) {
                    toolbarNavigationClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (drawerIndicatorEnabled) {
            toolbar.setNavigationContentDescription(closeDrawerContentDescRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (drawerIndicatorEnabled) {
            toolbar.setNavigationContentDescription(openDrawerContentDescRes);
        }
    }

    /** The navigation click while the indicator is off. */
    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        toolbarNavigationClickListener = listener;
    }

    /** The icon shown while the drawer indicator is off. */
    public void setHomeAsUpIndicator(int resId) {
        // Resource 0 leaves no icon at all; the support toggle shows the theme's own up indicator
        // then.
        homeAsUpIndicator = resId != 0 ? activity.getDrawable(resId) : null;
        if (!drawerIndicatorEnabled) {
            toolbar.setNavigationIcon(homeAsUpIndicator);
        }
    }

    public void setDrawerIndicatorEnabled(boolean enable) {
        if (enable != drawerIndicatorEnabled) {
            drawerIndicatorEnabled = enable;
            syncState();
        }
    }

    /** Shows the icon and description for the indicator and the drawer's state. */
    public void syncState() {
        if (drawerIndicatorEnabled) {
            // The framework has no drawer ("hamburger") icon; its three-bar sort icon stands in.
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
            toolbar.setNavigationContentDescription(drawerLayout.isDrawerOpen(Gravity.START)
                    ? closeDrawerContentDescRes : openDrawerContentDescRes);
        } else {
            toolbar.setNavigationIcon(homeAsUpIndicator);
            toolbar.setNavigationContentDescription(null);
        }
    }
}
