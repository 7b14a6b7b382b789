/*
 * Lists the calls OrderDetailPresenter makes on the order detail screen: text setters for the
 * header fields, and show or hide calls for the item list, surcharge, order panel and failure
 * banner. OrderDetailFragment implements it.
 */
package com.valterix.merchantapp.orderdetail;

import com.valterix.merchantapp.model.PanelCategory;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.List;

interface OrderDetailView extends ScreenCallbacks {

    void hideFailure();

    /**
     * The whole order is passed along with its panels so the list can end with a row showing the
     * order total.
     */
    void showMenuItems(List<PanelCategory.Panel> panels, PanelCategory order);

    void showSurcharge();

    void showOrderPanel();

    void setMerchantName(String name);

    void setMerchantAddress(String address);

    void setAmounts(String amounts);

    void setOrderDate(String date);

    void setTransactionId(String tId);

    void showFailure(String message);

    void setTransFees(String fees);

    void onLoadMessage(String message);

    void setCustomerName(String customerName);
}
