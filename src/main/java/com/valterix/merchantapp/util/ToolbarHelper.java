/*
 * Wraps calls on the Toolbar passed to each method and keeps no state, so one instance can serve
 * every screen. Titles go through setTitle, which spans the whole text with a CustomTypefaceSpan
 * of MerchantApplication's Open Sans face. applyTitleTypeface re-applies that span to whatever
 * title the toolbar already shows.
 */
package com.valterix.merchantapp.util;

import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;

/**
 * Styles the screens' toolbars: the title in Open Sans, the navigation icon, the bar colour and
 * elevation, and the edit or search menu.
 */
public class ToolbarHelper {

    /**
     * Shows the toolbar's current title in Open Sans.
     */
    public void applyTitleTypeface(Toolbar toolbar) {
        CharSequence title = toolbar.getTitle();
        // A missing title becomes the empty string, so this path always sets a spanned title and
        // never clears it.
        setTitle(toolbar, title == null ? "" : title.toString());
    }

    /**
     * A null title leaves the toolbar without one.
     */
    public void setTitle(Toolbar toolbar, String title) {
        if (title == null) {
            toolbar.setTitle(null);
            return;
        }
        SpannableString styled = new SpannableString(title);
        // The span runs from 0 to the length, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge outside it.
        styled.setSpan(new CustomTypefaceSpan("", MerchantApplication.getOpenSansTypeface(toolbar.getContext(), Typeface.NORMAL)),
                0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(styled);
    }

    public void setNavigationIcon(Toolbar toolbar, int drawableRes) {
        toolbar.setNavigationIcon(drawableRes);
    }

    public void setAppBarColor(Toolbar toolbar, int color) {
        toolbar.setBackgroundColor(color);
    }

    public void setElevation(Toolbar toolbar, float elevationPx) {
        toolbar.setElevation(elevationPx);
    }

    public void clearMenu(Toolbar toolbar) {
        // Toolbar.inflateMenu adds to the items already there, so clearing first lets
        // inflateEditMenu or inflateSearchMenu replace the menu rather than extend it.
        toolbar.getMenu().clear();
    }

    /**
     * The edit screens' menu, holding the delete item.
     */
    public void inflateEditMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.menu_edit);
    }

    /**
     * The members list's menu, holding the search item.
     */
    public void inflateSearchMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.menu_search);
    }
}
