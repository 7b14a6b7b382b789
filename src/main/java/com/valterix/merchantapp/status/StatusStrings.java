/*
 * Supplies the status screen's parsing, wording and icons. It maps one JSON device entry to an
 * AlertItem, picks online or offline icons and texts, and formats last-online times. The presenter
 * reads the raw response through the inherited parseJsonObject, isSuccess, extractArray,
 * extractMessage and isBlank. Tablet and ordering entries share parseTablet; only their texts and
 * icons differ.
 */
package com.valterix.merchantapp.status;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.AlertItem;
import com.valterix.merchantapp.mvp.BaseApiHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONObject;

class StatusStrings extends BaseApiHelper {
    StatusStrings() {
        super();
    }

    AlertItem parseTablet(JSONObject item) {
        // A null entry yields null; missing keys fall back to org.json's opt defaults: 0 for the
        // id, an empty string for the text fields and false for the flags.
        if (item == null)
            return null;
        AlertItem tablet = new AlertItem();
        tablet.setId(item.optInt("id"));
        tablet.setLastOnline(item.optString("lastOnline"));
        tablet.setOnline(item.optBoolean("isOnline"));
        tablet.setUpdated(item.optBoolean("isUpdated"));
        tablet.setDeviceName(item.optString("name"));
        tablet.setDeviceModel(item.optString("device"));

        return tablet;
    }

    int getTabletIcon(boolean isOnline) {
        if (isOnline)
            return R.drawable.icon_tabletonline;
        else
            return R.drawable.icon_tabletoffline;
    }

    String getTabletStatusText(boolean isOnline) {
        if (isOnline)
            return "Tablet is online";
        else
            return "Tablet is offline";
    }

    String getTabletUpdateText(boolean isUptodate, String date, TimeZone timeZone) {
        String updateText;
        // Stays "NA" if reformatDate throws ParseException, so an unreadable time shows as "Last
        // online: NA".
        String reformattedDate = "NA";

        try {
            // Reads a 24-hour year-month-day hour:minute:second time and rewrites it as day, full
            // month name, year and 12-hour time with AM/PM in the given zone.
            reformattedDate = MerchantUtils.reformatDate(date, "yyyy-MM-dd HH:mm:ss", "d MMMM yyyy, h:mm a", timeZone);
        } catch (ParseException ex) {
            AppLogger.logVerbose(ex.getMessage(), ex);
        }

        // The presenter passes isOnline here, so the date appears only for offline devices,
        // although it is formatted either way.
        if (isUptodate)
            updateText = "Everything is up to date.";
        else
            updateText = "Last online: " + reformattedDate;

        return updateText;
    }

    int getOrderingIcon(boolean isOnline) {
        if (isOnline)
            return R.drawable.icon_orderingonline;
        else
            return R.drawable.icon_orderingoffline;
    }

    String getOrderingStatusText(boolean isOnline) {
        if (isOnline)
            return "Ordering is online";
        else
            return "Ordering is offline";
    }

    String getOrderingUpdateText(boolean isUptodate, String date, TimeZone timeZone) {
        String updateText;
        // Same date handling as getTabletUpdateText; only the up-to-date wording differs.
        String reformattedDate = "NA";

        try {
            reformattedDate = MerchantUtils.reformatDate(date, "yyyy-MM-dd HH:mm:ss", "d MMMM yyyy, h:mm a", timeZone);
        } catch (ParseException ex) {
            AppLogger.logVerbose(ex.getMessage(), ex);
        }

        if (isUptodate)
            updateText = "Ready to receive orders.";
        else
            updateText = "Last online: " + reformattedDate;

        return updateText;
    }

    String getOrderingInfoText(boolean isOnline) {
        String infoText;

        // The offline text tells the merchant that customers cannot preorder while ordering is
        // down.
        if (isOnline)
            infoText = "Ordering is online to receive preorder from customers";
        else
            infoText = "While Order Ahead is offline, your customers will not be able to preorder using the Stampwise App.";

        return infoText;
    }

    public String getDescription() {
        return "Keep track of the status of your Stampwise devices and services.";
    }

    public int getEmptyIcon() {
        return R.drawable.ic_nostatus;
    }
}
