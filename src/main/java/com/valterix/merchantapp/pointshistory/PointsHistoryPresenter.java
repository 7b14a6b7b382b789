/*
 * Loads a member's points history page by page through MerchantApi and routes each reply to the
 * view. loadState must run first to pick up the member. loadHistory and loadMore send the same
 * request with the current page, and onResponse parses it, appends items, or shows the empty
 * state. A page counter held here advances only after a reply whose array has entries, so a failed
 * load asks for the same page again. The formatting methods are thin pass-throughs the adapter
 * calls with the current default time zone.
 */
package com.valterix.merchantapp.pointshistory;

import android.os.Bundle;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.model.PrepaidTransaction;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PointsHistoryPresenter implements ApiCallback {
    private PointsHistoryFormatter formatter;
    private PointsHistoryView view;
    private Offer member;
    /**
     * This is the zero-based page sent with each request, with AppConstants.defaultLimit items per
     * page.
     */
    private int page = 0;

    PointsHistoryPresenter(PointsHistoryFormatter formatter, PointsHistoryView view) {
        this.formatter = formatter;
        this.view = view;
    }

    void loadState(Bundle args) {
        if (args != null) {
            member = args.getParcelable("members");
        }
    }

    void loadHistory() {
        // When offline, no request is sent. The empty view and the formatter's no-internet message
        // are shown instead, and page stays unchanged.
        if (NetworkUtils.isNetworkAvailable()) {
            view.showLoading();
            MerchantApi.getPointsHistory(
                    MerchantApplication.merchantInfo.getMerchantId(),
                    member.getPatronId(),
                    page,
                    AppConstants.defaultLimit,
                    this);
        } else {
            view.showEmpty();
            view.showError(formatter.getNoInternetMessage());
        }
    }

    void loadMore() {
        // Sends the same request as the first load. Because page has advanced, the next page comes
        // back. The full loading spinner is shown again as well.
        loadHistory();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        view.hideEmpty();
        // Replies carrying any other request code skip all parsing but still clear the footer and
        // spinner below.
        if (requestCode == 47) {
            if (formatter.isValidJson(response)) {
                JSONObject json = formatter.parseJsonObject(response);
                formatter.getTotalRecords(json);
                String message = formatter.extractMessage(json);

                // An empty message is the success path. Any other message is treated as no data.
                if (message.equals("")) {
                    JSONArray transactions = formatter.extractArray(json);

                    // An empty array on the first page shows the empty view. On later pages it
                    // adds nothing and leaves page unchanged.
                    if (formatter.isEmptyArray(transactions)) {
                        if (formatter.isEmptyCount(view.getItemCount())) {
                            view.showEmpty();
                            view.showLoadingFooter();
                        }
                    } else {
                        handleTransactions(transactions);
                        // page advances even if every element failed to parse, since the array
                        // itself was non-empty.
                        page++;
                    }
                } else {
                    if (formatter.isEmptyCount(view.getItemCount())) {
                        view.showEmpty();
                    }

                    view.showLoadingFooter();
                }
            } else {
                if (formatter.isEmptyCount(view.getItemCount())) {
                    view.showEmpty();
                    view.showLoadingFooter();
                }
            }
        }

        // Every reply ends the load that a scroll may have started, also a failed or empty one.
        view.hideLoadingFooter();
        view.hideLoading();
    }

    /**
     * If all elements were dropped by parseTransactions, this falls back to the empty-state
     * handling. Otherwise the items are appended through showHistory.
     */
    private void handleTransactions(JSONArray transactions) {
        List<PrepaidTransaction> newItems = formatter.parseTransactions(transactions);
        if (newItems.size() <= 0) {
            if (formatter.isEmptyCount(view.getItemCount())) {
                view.showEmpty();
            }
            view.showLoadingFooter();

            view.hideLoadingFooter();
        } else {
            view.showHistory(newItems);
        }
    }

    String formatPoints(PrepaidTransaction data) {
        return formatter.formatPoints(data);
    }

    String formatDate(PrepaidTransaction data) {
        // Reads the device's current time zone at each bind, matching the zone used by the order
        // detail screen.
        return formatter.formatDate(data, Calendar.getInstance().getTimeZone());
    }

    boolean isNewMonth(PrepaidTransaction selectedItem, PrepaidTransaction previousItem) {
        return formatter.isNewMonth(selectedItem, previousItem, Calendar.getInstance().getTimeZone());
    }

    String formatMonth(PrepaidTransaction data) {
        return formatter.formatMonth(data, Calendar.getInstance().getTimeZone());
    }

    int getEmptyIcon() {
        return formatter.getEmptyIcon();
    }

    String getEmptyMessage() {
        return formatter.getEmptyMessage();
    }
}
