/*
 * Builds the display strings for the order detail screen from the order and member models. It
 * formats amounts in US dollars, rewrites the order's timestamp into a readable date, and passes
 * through the member name and transaction id. The presenter calls these methods and hands the
 * resulting strings to the view.
 */
package com.valterix.merchantapp.orderdetail;

import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.model.PanelCategory;
import com.valterix.merchantapp.mvp.DateFormatHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

public class OrderDetailFormatter extends DateFormatHelper {

    private NumberFormat currencyFormat;

    public OrderDetailFormatter() {
        // The US locale fixes the dollar sign and two decimals whatever the device locale, so both
        // the header amount and the item rows read the same way.
        currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
    }

    /**
     * A null member or a blank name both fall back to "NA", so callers never have to check for
     * null themselves.
     */
    public String formatMemberName(Offer data) {
        if (data != null && !isBlank(data.getName())) {
            return data.getName();
        }

        return "NA";
    }

    public String formatOrderAmount(PanelCategory data) {
        return formatCurrency(data.getTotalAmount());
    }

    public String formatOrderDate(PanelCategory data, TimeZone timeZone) {
        if (data != null && !isBlank(data.getOrderDate())) {
            try {
                // Parses the stored "yyyy-MM-dd HH:mm:ss" text and rewrites it as day, full month
                // name, year and 12-hour time, passing the caller's time zone. A ParseException is
                // only logged, and control then falls through to "NA".
                return MerchantUtils.reformatDate(data.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "d MMMM yyyy, h:mm a", timeZone);
            } catch (ParseException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }

        return "NA";
    }

    public String formatTransactionId(PanelCategory data) {
        if (data != null && !isBlank(String.valueOf(data.getTransactionId()))) {
            return data.getTransactionId();
        }

        return "NA";
    }

    /**
     * For example, 12.5 formats as "$12.50" and 0 as "$0.00".
     */
    public String formatCurrency(double amount) {
        return currencyFormat.format(amount);
    }

    public double getTransFees(PanelCategory data) {
        return data.getTransFees();
    }
}
