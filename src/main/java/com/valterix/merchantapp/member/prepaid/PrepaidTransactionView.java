/*
 * Calls the presenter makes on the prepaid screen; getTransactionCount tells it whether any rows
 * are already shown. showLoading, hideLoading and showError come from ScreenCallbacks.
 */
package com.valterix.merchantapp.member.prepaid;

import com.valterix.merchantapp.model.PrepaidTransaction;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.List;

interface PrepaidTransactionView extends ScreenCallbacks {
    void hideNoData();

    void showTransactions(List<PrepaidTransaction> transactions);

    void hideLoadMore();

    int getTransactionCount();

    void showLoadMore();

    void showNoData();
}
