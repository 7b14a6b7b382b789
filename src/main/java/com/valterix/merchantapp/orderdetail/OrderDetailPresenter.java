/*
 * Connects an order's data to the order detail view. loadState pulls the order and member
 * parcelables out of the fragment arguments. showOrder then pushes every field through
 * OrderDetailFormatter into the view, and decides whether item rows, the surcharge and the failure
 * banner appear. The fragment must call loadState first and showOrder only after its widgets
 * exist.
 */
package com.valterix.merchantapp.orderdetail;

import android.os.Bundle;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.model.PanelCategory;

import java.util.Calendar;
import java.util.List;

class OrderDetailPresenter {

    private OrderDetailFormatter formatter;
    private OrderDetailView view;
    private PanelCategory order;
    private Offer member;

    OrderDetailPresenter(OrderDetailFormatter formatter, OrderDetailView view) {
        this.formatter = formatter;
        this.view = view;
    }

    /**
     * A null bundle leaves order and member null. The member may be null because formatMemberName
     * handles it, but showOrder reads the order directly and needs it to be present.
     */
    void loadState(Bundle args) {
        if (args != null) {
            order = args.getParcelable("orderItem");
            member = args.getParcelable("members");
        }
    }

    void showOrder() {
        // The merchant name and address come from the application-wide merchant info, not from the
        // arguments.
        view.setMerchantName(MerchantApplication.merchantInfo.getEstablishmentName());
        view.setMerchantAddress(MerchantApplication.merchantInfo.getMerchantAddress());
        view.setCustomerName(formatter.formatMemberName(member));
        view.setAmounts(formatter.formatOrderAmount(order));
        // The device's current default time zone is read at each call, so the date shows in local
        // time.
        view.setOrderDate(formatter.formatOrderDate(order, Calendar.getInstance().getTimeZone()));
        view.setTransactionId(formatter.formatTransactionId(order));
        List<PanelCategory.Panel> panels = order.getPanels();
        // Item rows, the surcharge check and the load message are only handled for an order with
        // at least one panel. An order with no panels shows just the header fields.
        if (panels.size() > 0) {
            String msg = String.valueOf(order.getTotalItems());
            view.showMenuItems(panels, order);

            //logic for credit card surcharge
            double transFees = formatter.getTransFees(order);
            // Only a strictly positive fee reveals the surcharge. A fee of 0.00 or less keeps the
            // panel hidden, where bindViews left it.
            if (transFees > 0.00) {
                view.showSurcharge();
                view.setTransFees(formatter.formatCurrency(transFees));
            }

            view.onLoadMessage(msg);
        }
        // The order panel is shown even for an order with no panels. The failed reason appears
        // only when isOrderSuccessful is false.
        view.showOrderPanel();
        if (order.isOrderSuccessful()) {
            view.hideFailure();
        } else {
            //when error occurs
            view.showFailure(order.getFailedReason());
        }
    }

    /**
     * Used by the fragment's item and total rows so that every amount on the screen shares one
     * currency format.
     */
    String formatAmount(double price) {
        return formatter.formatCurrency(price);
    }
}
