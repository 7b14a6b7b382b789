/*
 * Callbacks a rewards screen offers: showing a list, toggling empty-state and load-more
 * indicators, and reporting its current reward count.
 */
package com.valterix.merchantapp.rewards;

import com.valterix.merchantapp.model.ItemSummary;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.List;

interface RewardsView extends ScreenCallbacks {
  void showRewards(List<ItemSummary> rewards);
  void hideNoData();
  void hideLoadMore();

  int getRewardCount();

  void showLoadMore();

  void showNoData();
}
