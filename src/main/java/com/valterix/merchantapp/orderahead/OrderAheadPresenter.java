/*
 * Fetches a member's order-ahead transactions page by page and turns each reply into view updates.
 * loadOrders sends the merchant id, the member's patron id, the page index and the page size to
 * MerchantApi. onResponse is the callback for that request: it parses the reply through
 * OrderFormatter, appends orders or shows the empty state, and always hides the spinners at the
 * end. The adapter calls the format methods for each row, and restoreState must run before the
 * first load.
 */
package com.valterix.merchantapp.orderahead;

import android.content.Context;
import android.os.Bundle;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.model.PanelCategory;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAheadPresenter implements ApiCallback {
    private OrderAheadView view;
    private OrderFormatter formatter;
    private Offer member;
    /**
     * Zero-based index of the next page to request. It rises by one only after a page with results
     * is handled, so an error or an empty reply makes the next scroll ask for the same page again.
     */
    private int page = 0;

    public OrderAheadPresenter(OrderAheadView pView, OrderFormatter formatter) {
        this.formatter = formatter;
        this.view = pView;
    }

    public Context getContext() {
        return view.getContext();
    }

    /**
     * member must already be restored. restoreState with a null bundle leaves it null, and it is
     * dereferenced here.
     */
    void loadOrders() {
        if (NetworkUtils.isNetworkAvailable()) {
            view.showLoading();
            MerchantApi.getOrderAheadTransactions(
                    MerchantApplication.merchantInfo.getMerchantId(),
                    member.getPatronId(),
                    page,
                    AppConstants.defaultLimit, this);
        } else {
            view.showError(formatter.getNoInternetMessage());
        }
    }

    String formatAmount(PanelCategory order) {
        return formatter.formatAmount(order);
    }

    String formatOrderDate(PanelCategory order) {
        // Reads the device's default time zone on each call, so row dates and month headers follow
        // a zone change without a new presenter.
        return formatter.formatDate(order, Calendar.getInstance().getTimeZone());
    }

    String formatItemCount(PanelCategory order) {
        return formatter.formatItemCount(order);
    }

    boolean isNewMonth(PanelCategory thisOrder, PanelCategory thatOrder) {
        return formatter.isNewMonth(thisOrder, thatOrder, Calendar.getInstance().getTimeZone());
    }

    String formatMonth(PanelCategory order) {
        return formatter.formatMonth(order, Calendar.getInstance().getTimeZone());
    }

    void openOrder(PanelCategory order) {
        view.openOrderDetail(order, member);
    }

    void restoreState(Bundle savedState) {
        if (savedState == null) return;
        // Same key that newInstance writes.
        member = savedState.getParcelable("members");
    }

    @Override
    public void onResponse(String response, int responseCode) {
        // The no-data view is hidden first and re-shown below only when the list is still empty
        // after this reply.
        view.hideNoData();
        // Only code 40 is parsed; any other code falls straight through to hiding the spinners.
        if (responseCode == 40) {
            if (formatter.isValidJson(response)) {
                JSONObject json = formatter.parseJsonObject(response);
                formatter.getTotalRecords(json);
                String errorMessage = formatter.extractMessage(json);
                // An empty message string marks a successful reply; any other message is handled
                // like an empty page.
                if (errorMessage.equals("")) {
                    JSONArray results = formatter.extractArray(json);
                    if (formatter.isEmptyArray(results)) {
                        // The no-data view appears only when nothing is listed yet; on later pages
                        // an empty result leaves the existing rows as they are.
                        if (formatter.isEmpty(view.getOrderCount())) {
                            view.showNoData();
                            view.showLoadingFooter();
                        }
                    } else {
                        handleOrders(results);
                        // Example: the first reply holds 10 orders, so they are shown and page
                        // becomes 1; the next scroll asks for page 1, and if that comes back
                        // empty, page stays 1.
                        page += 1;
                    }
                } else {
                    if (formatter.isEmpty(view.getOrderCount())) {
                        view.showNoData();
                    }
                    view.showLoadingFooter();
                }
            } else {
                if (formatter.isEmpty(view.getOrderCount())) {
                    view.showNoData();
                    view.showLoadingFooter();
                }
            }
        }
        // Runs for every response code, so neither the loading bar nor the footer of a failed or
        // empty page stays up after a reply.
        view.hideLoadingFooter();
        view.hideLoading();
    }

    private void handleOrders(JSONArray pResults) {
        List<PanelCategory> orders = formatter.parseOrders(pResults);
        if (orders.size() <= 0) {
            if (formatter.isEmpty(view.getOrderCount())) {
                view.showNoData();
            }
            view.showLoadingFooter();
            view.hideLoadingFooter();
        } else {
            view.showOrders(orders);
        }
    }

    /**
     * Paging reuses loadOrders as it is; the page field alone decides which page is fetched.
     */
    void loadMore() {
        loadOrders();
    }

    public int getEmptyImageRes() {
        return formatter.getEmptyImageRes();
    }

    public String getEmptyMessage() {
        return formatter.getEmptyMessage();
    }
}
