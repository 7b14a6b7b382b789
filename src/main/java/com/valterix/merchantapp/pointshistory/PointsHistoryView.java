/*
 * Lists the calls PointsHistoryPresenter makes on the points history screen. getItemCount lets the
 * presenter tell a first empty page from the end of a non-empty list.
 */
package com.valterix.merchantapp.pointshistory;

import com.valterix.merchantapp.model.PrepaidTransaction;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.List;

interface PointsHistoryView extends ScreenCallbacks {
    void hideEmpty();

    void showHistory(List<PrepaidTransaction> transactions);

    void hideLoadingFooter();

    int getItemCount();

    void showLoadingFooter();

    void showEmpty();
}
