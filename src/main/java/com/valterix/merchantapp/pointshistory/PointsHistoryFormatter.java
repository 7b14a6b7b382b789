/*
 * Turns points-history data into display values and parses the server's transaction array. Parsed
 * items carry their points as a signed string, which formatPoints then suffixes. Dates are
 * reformatted for both rows and month headers, and isNewMonth decides where headers go. The
 * formatter also supplies the empty-state message and the empty-count test the presenter relies
 * on.
 */
package com.valterix.merchantapp.pointshistory;

import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.PrepaidTransaction;
import com.valterix.merchantapp.mvp.DateFormatHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PointsHistoryFormatter extends DateFormatHelper {
    /**
     * The points value is the signed string built in parseTransactions. For example, "+ 50"
     * displays as "+ 50 pts".
     */
    public String formatPoints(PrepaidTransaction data) {
        if (data != null && !isBlank(data.getPoints())) {
            return data.getPoints() + " pts";
        }

        return "NA";
    }

    public String formatDate(PrepaidTransaction data, TimeZone timeZone) {
        if (data != null && !isBlank(data.getDateCreated())) {
            try {
                // Only day, short month and 12-hour time are shown. The year appears in the month
                // header instead.
                return MerchantUtils.reformatDate(data.getDateCreated(), "yyyy-MM-dd HH:mm:ss", "d MMM, h:mm a", timeZone);
            } catch (ParseException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }

        return "NA";
    }

    public String formatMonth(PrepaidTransaction data, TimeZone timeZone) {
        if (data != null && !isBlank(data.getDateCreated())) {
            try {
                // Upper-casing with a fixed US locale keeps the header's case rules the same on
                // every device.
                return MerchantUtils.reformatDate(data.getDateCreated(), "yyyy-MM-dd HH:mm:ss", "MMMM, yyyy", timeZone)
                        .toUpperCase(Locale.US);
            } catch (ParseException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }

        return "NA";
    }

    // true when the item needs a month header above it
    public boolean isNewMonth(PrepaidTransaction selectedItem, PrepaidTransaction previousItem, TimeZone timeZone) {
        // A null on either side counts as a new month, so the first row always gets a header.
        if (previousItem == null || selectedItem == null) {
            return true;
        }

        return isDifferentMonth(selectedItem.getDateCreated(), previousItem.getDateCreated(), timeZone);
    }

    /**
     * Each array element becomes one item. A missing "id" or "points" defaults to 0 through
     * optLong and optInt. A missing "datecreated" makes getString throw, and only that element is
     * skipped.
     */
    public List<PrepaidTransaction> parseTransactions(JSONArray transactions) {
        List<PrepaidTransaction> newItems = new ArrayList<>();
        for (int i = 0; i < transactions.length(); i++) {
            try {
                JSONObject historyItem = transactions.getJSONObject(i);
                PrepaidTransaction item = new PrepaidTransaction();

                item.setId(historyItem.optLong("id"));

                int points = historyItem.optInt("points");

                // The sign is written separately from the magnitude. For example, 50 becomes "+
                // 50", -20 becomes "- 20", and 0 becomes "0" with no sign.
                int sign = Integer.signum(points);
                String pointWithSign = "";
                if (sign > 0) {
                    pointWithSign = "+ ";
                } else if (sign < 0) {
                    pointWithSign = "- ";
                }

                pointWithSign += Math.abs(points);

                item.setPoints(pointWithSign);
                item.setDateCreated(historyItem.getString("datecreated"));

                newItems.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newItems;
    }

    /**
     * Zero or any negative count counts as empty.
     */
    public boolean isEmptyCount(int count) {
        return count <= 0;
    }

    public int getEmptyIcon() {
        return 0;
    }

    public String getEmptyMessage() {
        return "No points history found";
    }
}
