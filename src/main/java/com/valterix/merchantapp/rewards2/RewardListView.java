/*
 * Screen contract the rewards presenter calls to show the list, loading and empty states, confirm
 * a save, and read back the current rewards.
 */
package com.valterix.merchantapp.rewards2;

import com.valterix.merchantapp.mvp.ScreenCallbacks;
import com.valterix.merchantapp.model.PagedQuery;

import java.util.ArrayList;
import java.util.List;

interface RewardListView extends ScreenCallbacks {
    void showRewards(ArrayList<PagedQuery> rewards);

    void onStatusSaved();

    void showSaveProgress();

    void hideSaveProgress();

    void showNoData();

    void hideNoData();

    List<PagedQuery> getRewards();
}
