/*
 * Turns a JSON array of orders into PanelCategory objects, each holding its line items as Panel
 * objects, and formats their fields for display. Amounts use US currency format. Dates are parsed
 * with the pattern "yyyy-MM-dd HH:mm:ss" and shown in the time zone the caller passes. Unparsable
 * or blank dates show as "NA". It also supplies the empty-state image resource and message for the
 * screen.
 */
package com.valterix.merchantapp.orderahead;

import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.PanelCategory;
import com.valterix.merchantapp.mvp.DateFormatHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps order JSON onto PanelCategory fields and formats them for rows.
 */
public class OrderFormatter extends DateFormatHelper {

    /**
     * A US currency instance, so 12.5 becomes "$12.50".
     */
    private NumberFormat currencyFormat;

    public OrderFormatter() {
        this.currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
    }

    public ArrayList<PanelCategory> parseOrders(JSONArray pResults) {
        ArrayList<PanelCategory> orders = new ArrayList<>();
        for (int i = 0; i < pResults.length(); i++) {
            PanelCategory orderAhead = new PanelCategory();
            // Missing keys fall back to the org.json defaults: 0, an empty string, NaN for
            // doubles, and false. If an element is not an object, the exception is caught and the
            // blank order is still added, so the list has one entry per array element.
            try {
                JSONObject order = pResults.getJSONObject(i);
                orderAhead.setOrderId(order.optLong("orderid"));
                orderAhead.setOrderDate(order.optString("orderdate"));
                orderAhead.setTotalItems(order.optInt("totalitems"));
                orderAhead.setTotalAmount(order.optDouble("totalamount"));
                orderAhead.setTransFees(order.optDouble("transfees"));
                orderAhead.setFailedReason(order.optString("failedreason"));
                orderAhead.setTransactionId(order.optString("transactionid"));
                orderAhead.setOrderSuccessful(order.optBoolean("isordersuccessful"));
                JSONArray items = order.optJSONArray("orderdetailslist");
                orderAhead.setPanels(parseItems(items));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            orders.add(orderAhead);
        }
        return orders;
    }

    private List<PanelCategory.Panel> parseItems(JSONArray jsonItems) {
        List<PanelCategory.Panel> items = new ArrayList<>();
        // A missing orderdetailslist gives an empty item list, not null.
        if (jsonItems == null) return items;
        for (int i = 0; i < jsonItems.length(); i++) {
            PanelCategory.Panel item = new PanelCategory.Panel();
            try {
                JSONObject json = jsonItems.getJSONObject(i);
                item.setItemId(json.optLong("itemid"));
                item.setAmount(json.optDouble("itemtotalamount"));
                item.setTitle(json.optString("itemname"));
                item.setSubtitle(json.optString("menusubitem"));
                item.setQuantity(json.optInt("quantity"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            items.add(item);
        }
        return items;
    }

    public String formatAmount(PanelCategory order) {
        return formatCurrency(order.getTotalAmount());
    }

    public String formatDate(PanelCategory order, TimeZone localTz) {
        // A null order, a blank date or a date that does not match the input pattern all give
        // "NA".
        if (order != null && !isBlank(order.getOrderDate())) {
            try {
                return MerchantUtils.reformatDate(order.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "d MMM, h:mm a", localTz);
            } catch (ParseException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
        return "NA";
    }

    public String formatItemCount(PanelCategory order) {
        // Only counts above 1 take the plural: 3 gives "3 items", while 1 gives "1 item" and 0
        // gives "0 item".
        return order.getTotalItems() + (order.getTotalItems() > 1 ? " items" : " item");
    }

    public String formatMonth(PanelCategory order, TimeZone localTz) {
        if (order != null && !isBlank(order.getOrderDate())) {
            try {
                // The month header is upper-cased with Locale.US, so it does not depend on the
                // device locale.
                return MerchantUtils.reformatDate(order.getOrderDate(), "yyyy-MM-dd HH:mm:ss", "MMMM, yyyy", localTz).toUpperCase(Locale.US);
            } catch (ParseException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
        return "NA";
    }

    public boolean isNewMonth(PanelCategory order, PanelCategory other, TimeZone localTz) {
        // If either order is null, it counts as a new month, so the first row, whose previous
        // order is null, always gets a month header.
        return other == null || order == null || isDifferentMonth(order.getOrderDate(), other.getOrderDate(), localTz);
    }

    private String formatCurrency(double pAmount) {
        return currencyFormat.format(pAmount);
    }

    public boolean isEmpty(int itemCount) {
        // Negative counts are also treated as empty.
        return itemCount <= 0;
    }

    public int getEmptyImageRes() {
        return 0;
    }

    public String getEmptyMessage() {
        return "No order ahead transaction found";
    }
}
