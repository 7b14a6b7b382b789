/*
 * Screen operations that the presenter calls to show the list, empty, error and loading states,
 * open the add and option screens, and switch the add button and progress indicator.
 */
package com.valterix.merchantapp.chalkboard;

import com.valterix.merchantapp.model.ChalkboardItem;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.ArrayList;

interface ChalkboardView extends ScreenCallbacks {
    void hideAddButton();

    void showAddButton();

    void showList();
    void showEmpty();

    void showNoNetwork();

    void openNewAnnouncement();

    void showChalkboards(ArrayList<ChalkboardItem> chalkboards);

    void reloadChalkboards();

    void setRefreshing(int visibility);

    void openOptionSheet(ChalkboardItem chalkboard);

    void setProgress(int visibility);
}
