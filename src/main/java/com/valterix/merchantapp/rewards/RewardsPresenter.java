/*
 * Runs the claimed-rewards screen. It requests pages from MerchantApi for the member restored from
 * the fragment arguments and turns each reply into view calls. page starts at 0 and rises only
 * after a non-empty page is handed to appendRewards, so a failed or empty reply makes the next
 * scroll ask for the same page again. Text for each row comes from RewardsFormatter, using the
 * device's current time zone for dates and month headers.
 */
package com.valterix.merchantapp.rewards;

import android.os.Bundle;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.model.ItemSummary;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RewardsPresenter implements ApiCallback {

    private RewardsFormatter helper;
    private RewardsView view;
    /**
     * Filled by restoreState; loadRewards reads its patron id, so restoreState must run first with
     * the arguments.
     */
    private Offer member;
    /**
     * Zero-based page number sent with each request and raised after each page handed to
     * appendRewards.
     */
    private int page;

    RewardsPresenter(RewardsFormatter helper, RewardsView view) {
        this.page = 0;
        this.helper = helper;
        this.view = view;
    }

    String getRewardTitle(ItemSummary summary) {
        return helper.formatDescription(summary);
    }

    String getClaimedDate(ItemSummary summary) {
        // The current default time zone is read on each bind, not cached.
        return helper.formatDateTime(summary, Calendar.getInstance().getTimeZone());
    }

    String getRewardAmount(ItemSummary summary) {
        return helper.formatPoints(summary);
    }

    boolean isNewMonth(ItemSummary present, ItemSummary previous) {
        return helper.isNewMonth(present, previous, Calendar.getInstance().getTimeZone());
    }

    String getMonthBlock(ItemSummary present) {
        return helper.formatMonthYear(present, Calendar.getInstance().getTimeZone());
    }

    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            member = bundle.getParcelable("members");
        }
    }

    void loadRewards() {
        // Without a network, only the no-internet error is shown, and no request or loading bar
        // follows.
        if (NetworkUtils.isNetworkAvailable()) {
            view.showLoading();
            // This presenter is the callback, so the reply comes back through onResponse with its
            // request code.
            MerchantApi.getClaimedRewards
                    (MerchantApplication.merchantInfo.getMerchantId(),
                            member.getPatronId(),
                            page,
                            AppConstants.defaultLimit,
                            this);
        } else {
            view.showError(helper.getNoInternetMessage());
        }
    }

    void loadMore() {
        // Loading more uses the same request as the first load; the stored page picks which page
        // comes back.
        loadRewards();
    }

    @Override
    public void onResponse(String response, int reqCode) {
        // The panel is hidden up front and shown again below only if no rewards are listed.
        view.hideNoData();
        switch (reqCode) {
            // Any other request code skips the parsing and only runs the final hiding steps.
            case 44:
                if (helper.isValidJson(response)) {
                    JSONObject json = helper.parseJsonObject(response);
                    helper.getTotalRecords(json);
                    // The array is read only when the message is empty; any other message goes to
                    // the else branch.
                    if (helper.extractMessage(json).equals("")) {
                        JSONArray claimedRewards = helper.extractArray(json);
                        if (helper.isEmptyArray(claimedRewards)) {
                            // An empty page after earlier pages leaves the screen as it is; the
                            // no-data panel appears only when nothing is listed.
                            if (helper.isEmptyCount(view.getRewardCount())) {
                                view.showNoData();
                                view.showLoadMore();
                            }
                        } else {
                            appendRewards(claimedRewards);
                            // For example, once page 2 is appended the next loadMore requests page
                            // 3.
                            ++page;
                        }
                    } else {
                        if (helper.isEmptyCount(view.getRewardCount())) {
                            view.showNoData();
                        }
                        view.showLoadMore();
                    }
                } else {
                    // A reply that is not valid JSON shows the network error before the empty-list
                    // check.
                    view.showError(helper.getNetworkErrorMessage());
                    if (helper.isEmptyCount(view.getRewardCount())) {
                        view.showNoData();
                        view.showLoadMore();
                    }
                }
                break;
        }
        // Every reply ends the load that a scroll may have started, also a failed or empty one.
        view.hideLoadMore();
        // Both steps run after every reply, so neither the bottom spinner nor the loading bar can
        // stay on.
        view.hideLoading();
    }

    /**
     * If the formatter parses no rewards from a non-empty array, the reply is handled like an
     * empty one. The caller still raises page afterwards.
     */
    private void appendRewards(JSONArray jsonArray) {
        List<ItemSummary> summaries = helper.parseRewards(jsonArray);
        if (summaries.size() <= 0) {
            if (helper.isEmptyCount(view.getRewardCount())) {
                view.showNoData();
            }
            view.showLoadMore();
            view.hideLoadMore();
        } else {
            view.showRewards(summaries);
        }
    }

    public int getEmptyImageResource() {
        return helper.getEmptyIcon();
    }

    public String getEmptyMessage() {
        return helper.getEmptyMessage();
    }
}
