/*
 * The calls the presenter makes to drive the order-ahead screen; the fragment implements them and
 * posts each UI change through runOnUi.
 */
package com.valterix.merchantapp.orderahead;

import android.content.Context;

import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.model.PanelCategory;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.List;

interface OrderAheadView extends ScreenCallbacks {
    void hideNoData();

    void openOrderDetail(PanelCategory order, Offer member);

    Context getContext();

    void showOrders(List<PanelCategory> orders);

    void hideLoadingFooter();

    int getOrderCount();

    void showLoadingFooter();

    void showNoData();
}
