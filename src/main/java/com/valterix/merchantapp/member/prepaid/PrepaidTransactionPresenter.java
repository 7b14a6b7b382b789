/*
 * Runs the prepaid transaction screen. It requests pages from MerchantApi for the member restored
 * from the fragment arguments and turns each reply into calls on the view. page starts at 0 and is
 * raised only after a non-empty page is handed to appendTransactions, so a failed or empty reply
 * makes the next scroll ask for the same page again. The adapter's format calls are passed to the
 * helper together with the device's current time zone.
 */
package com.valterix.merchantapp.member.prepaid;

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

class PrepaidTransactionPresenter implements ApiCallback {

    private PrepaidTransactionHelper helper;
    private PrepaidTransactionView view;
    /**
     * Set only by restoreState; loadTransactions reads its patron id, so restoreState must have
     * run with the arguments first.
     */
    private Offer member;
    /**
     * Zero-based page index sent with each request; it is raised once per page of transactions
     * handed to appendTransactions.
     */
    private int page;

    PrepaidTransactionPresenter(PrepaidTransactionHelper helper, PrepaidTransactionView view) {
        this.page = 0;
        this.helper = helper;
        this.view = view;
    }

    String formatAmount(PrepaidTransaction transaction) {
        return helper.formatAmount(transaction);
    }

    String formatDate(PrepaidTransaction transaction) {
        // The time zone is read on every call, so a change to the device zone shows up on the next
        // bind.
        return helper.formatDate(transaction, Calendar.getInstance().getTimeZone());
    }

    boolean isNewMonth(PrepaidTransaction present, PrepaidTransaction previous) {
        return helper.isNewMonth(present, previous, Calendar.getInstance().getTimeZone());
    }

    String formatMonth(PrepaidTransaction present) {
        return helper.formatMonth(present, Calendar.getInstance().getTimeZone());
    }

    void restoreState(Bundle bundle) {
        if (bundle != null) {
            member = bundle.getParcelable("members");
        }
    }

    void loadTransactions() {
        // When offline, only an error is shown: no request is made and the loading bar is left as
        // it is.
        if (NetworkUtils.isNetworkAvailable()) {
            view.showLoading();
            // Passes this presenter as the callback, so the reply comes back through onResponse
            // with its request code.
            MerchantApi.getPrepaidCreditTransactions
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
        // A further page uses the same request; the page field alone selects which page comes
        // back.
        loadTransactions();
    }

    @Override
    public void onResponse(String response, int reqCode) {
        // Hidden first, then shown again below only if the list is still empty.
        view.hideNoData();
        switch (reqCode) {
            // Replies with any other request code skip straight to the final hiding steps.
            case 45:
                if (helper.isValidJson(response)) {
                    JSONObject json = helper.parseJsonObject(response);
                    helper.getTotalRecords(json);
                    // Only an empty message leads to reading the array; a non-empty message takes
                    // the else branch.
                    if (helper.extractMessage(json).equals("")) {
                        JSONArray prepaidTransactions = helper.extractArray(json);
                        if (helper.isEmptyArray(prepaidTransactions)) {
                            // An empty page after earlier pages changes nothing on screen; only an
                            // empty list gets the no-data panel.
                            if (helper.hasNoItems(view.getTransactionCount())) {
                                view.showNoData();
                                view.showLoadMore();
                            }
                        } else {
                            appendTransactions(prepaidTransactions);
                            // For example, after page 0 is appended the next loadMore requests
                            // page 1.
                            ++page;
                        }
                    } else {
                        if (helper.hasNoItems(view.getTransactionCount())) {
                            view.showNoData();
                        }
                        view.showLoadMore();
                    }
                } else {
                    if (helper.hasNoItems(view.getTransactionCount())) {
                        view.showNoData();
                        view.showLoadMore();
                    }
                }
                break;
        }
        // Every reply ends the load that a scroll may have started, also a failed or empty one.
        view.hideLoadMore();
        // These two steps run after every reply code and branch, so a spinner started by a scroll
        // never stays on.
        view.hideLoading();
    }

    /**
     * If parsing drops every element, for example because each lacks datecreated, the reply is
     * treated like an empty one. The caller still raises page afterwards.
     */
    private void appendTransactions(JSONArray jsonArray) {
        List<PrepaidTransaction> prepaidTransactions = helper.parseTransactions(jsonArray);
        if (prepaidTransactions.size() <= 0) {
            if (helper.hasNoItems(view.getTransactionCount())) {
                view.showNoData();
            }
            view.showLoadMore();
            view.hideLoadMore();
        } else {
            view.showTransactions(prepaidTransactions);
        }
    }

    public int getEmptyImageResource() {
        return helper.getEmptyImageResource();
    }

    public String getEmptyMessage() {
        return helper.getEmptyMessage();
    }
}
