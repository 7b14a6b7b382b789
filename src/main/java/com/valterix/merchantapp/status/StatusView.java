/*
 * Lists the calls StatusPresenter makes on its screen, and StatusFragment implements them. The
 * loading and error calls the presenter also uses are inherited through ScreenCallbacks.
 */
package com.valterix.merchantapp.status;

import android.view.View;
import android.view.ViewGroup;

import com.valterix.merchantapp.model.AlertItem;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.ArrayList;
import java.util.List;

interface StatusView extends ScreenCallbacks {
    void showTablets(ArrayList<AlertItem> tabletList);
    void setViewVisibility(final View view, final int visibility);
    void addView(final View view, final ViewGroup container);
    void setClickListener(View view);
    void showOrderingItems(List<AlertItem> orderingList);
    void showNoData();
    void hideNoData();
}
