/*
 * Turns chalkboard JSON into ChalkboardItem objects and works out each item's display state by
 * comparing its start and end dates with the current time. That state picks a background and icon
 * for upcoming, running or finished items, and decides whether an inactive item is paused inside
 * its range. Each date method reformats the stored strings with MerchantUtils.reformatDate for the
 * given time zone, then parses them with the inherited dateFormat after applying its pattern.
 * Parse failures fall back to a default instead of propagating. The remaining methods supply fixed
 * texts and drawables for the empty and error screens.
 */
package com.valterix.merchantapp.chalkboard;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.ChalkboardItem;
import com.valterix.merchantapp.mvp.DateFormatHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the dateFormat field from DateFormatHelper. Every method here reapplies its pattern before
 * parsing because the same instance is shared between them.
 */
class ChalkboardHelper extends DateFormatHelper {
    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string to "d MMM yyyy, h:mm a" in the given zone; a
     * ParseException leaves the result at "NA".
     */
    public String formatDateText(String inputDate, TimeZone timeZone) {
        String outputDate = "NA";

        try {
            outputDate = MerchantUtils.reformatDate(inputDate, "yyyy-MM-dd HH:mm:ss",
                    "d MMM yyyy, h:mm a", timeZone);
        } catch (ParseException e) {
            //nothing to do
        }
        return outputDate;
    }

    ArrayList<ChalkboardItem> parseChalkboards(JSONArray chalkboardArray) {
        ArrayList<ChalkboardItem> items = new ArrayList<>();
        // Missing keys take the org.json opt defaults (0, an empty string or false) instead of
        // failing. An entry that is not a JSON object makes getJSONObject throw, and only that
        // entry is logged and skipped, so the result can be shorter than the array.
        for (int i = 0; i < chalkboardArray.length(); i++) {
            try {
                JSONObject object = chalkboardArray.getJSONObject(i);

                ChalkboardItem record = new ChalkboardItem();
                record.setId(object.optInt("id"));
                record.setTitle(object.optString("title"));
                record.setDescription(object.optString("description"));
                record.setStartDate(object.optString("startdate"));
                record.setEndDate(object.optString("enddate"));
                record.setCreateDate(object.optString("createddate"));
                record.setUpdateDate(object.optString("updateddate"));
                record.setMerchantId(object.optInt("merchantid"));
                record.setActive(object.optBoolean("isactive"));
                record.setTwitterChecked(object.optBoolean("twitterchecked"));
                record.setFacebookChecked(object.optBoolean("facebookchecked"));
                items.add(record);
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
        return items;
    }

    /**
     * Chooses the background from the dates: a start after now gives blue, otherwise an end after
     * now gives green, and anything else stays gray, including an unparseable date. Start is
     * checked first, so an item with both dates in the future is blue.
     */
    int getBackgroundRes(ChalkboardItem chalkboard, TimeZone timeZone) {
        int backgroundRes = R.drawable.round_bg_gray;
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        try {
            String utcString = MerchantUtils.reformatDate(chalkboard.getStartDate(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", timeZone);
            String utcEnd = MerchantUtils.reformatDate(chalkboard.getEndDate(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", timeZone);

            //if start date is before current date and end date is after current date then
            //consider it current
            Date currentDate = new Date();
            Date startDate = dateFormat.parse(utcString);
            Date endDate = dateFormat.parse(utcEnd);

            if (startDate.after(currentDate)) {
                backgroundRes = R.drawable.round_bg_blue;
            } else if (endDate.after(currentDate)) {
                backgroundRes = R.drawable.round_bg_green;
            }
        } catch (ParseException e) {
            //nothing to do
        }
        return backgroundRes;
    }

    /**
     * Uses the same date order as getBackgroundRes: an upcoming item gets the schedule icon, a
     * running one the success icon, and an ended item or an unparseable date keeps the archive
     * icon.
     */
    int getIconRes(ChalkboardItem chalkboard, TimeZone timeZone) {
        int iconImage = R.drawable.icon_appnotification_archive;
        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        try {
            String utcString = MerchantUtils.reformatDate(chalkboard.getStartDate(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", timeZone);
            String utcEnd = MerchantUtils.reformatDate(chalkboard.getEndDate(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", timeZone);

            //if start date is before current date and end date is after current date then
            //consider it current
            Date currentDate = new Date();
            Date startDate = dateFormat.parse(utcString);
            Date endDate = dateFormat.parse(utcEnd);

            if (startDate.after(currentDate)) {
                iconImage = R.drawable.icon_appnotification_schedule;
            } else if (endDate.after(currentDate)) {
                iconImage = R.drawable.icon_appnotification_success;
            }
        } catch (ParseException e) {
            //nothing to do
        }
        return iconImage;
    }

    /**
     * Negative counts also give true, so any count of 0 or less counts as zero.
     */
    boolean isZeroCount(int count) {
        return count <= 0;
    }

    String getTitle(ChalkboardItem chalkboard) {
        return chalkboard.getTitle();
    }

    String getDescription(ChalkboardItem chalkboard) {
        return chalkboard.getDescription();
    }

    String getEmptyMessage() {
        return "You haven\u2019t set any announcements yet.";
    }

    int getEmptyIcon() {
        return R.drawable.ic_nochalkboard;
    }

    String getErrorMessage() {
        return "Please check your connection.";
    }

    int getErrorIcon() {
        return R.drawable.ic_noconnection;
    }

    /**
     * Active items are never reported as paused.
     */
    public boolean isPausedNow(ChalkboardItem item, TimeZone zone) {
        boolean paused = false;
        // only inactive items are checked against their date range
        if (!item.isActive()) {
            dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
            try {
                String utcString = MerchantUtils.reformatDate(item.getStartDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
                        zone);
                String utcEnd = MerchantUtils.reformatDate(item.getEndDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
                        zone);

                //if start date is before current date and end date is after current date then
                //consider it running
                Date currentDate = new Date();
                Date startDate = dateFormat.parse(utcString);
                Date endDate = dateFormat.parse(utcEnd);
                // Both comparisons are strict, so a current time exactly equal to the start or the
                // end does not count as paused.
                paused = currentDate.after(startDate) && endDate.after(currentDate);    /*return true if between start-end date*/
            } catch (ParseException e) {
                paused = false;
            }
        }
        return paused;
    }
}
