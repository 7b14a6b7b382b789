/*
 * Converts statistics API rows into label models for the three statistics sections and turns
 * server timestamps into display text, alongside fixed per-section column titles, empty-state
 * messages and an icon. Position 0 is check-ins, 1 prepaid and 2 rewards throughout. formatDate
 * produces the "d MMM yyyy" text that isSaturday parses. formatMonth, formatYear and isSaturday
 * all re-pattern the one shared dateFormat before parsing, and SimpleDateFormat keeps mutable
 * state, so an instance must not be used from several threads at once.
 */
package com.valterix.merchantapp.statistics;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.DimensionedLabel;
import com.valterix.merchantapp.model.IndexedLabel;
import com.valterix.merchantapp.model.PositionedLabel;
import com.valterix.merchantapp.mvp.BaseApiHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StatisticsDataHelper extends BaseApiHelper {

    /**
     * Every parse in this class first applies "d MMM yyyy", so the pattern set in the constructor
     * holds only until the first such call.
     */
    private SimpleDateFormat dateFormat;

    StatisticsDataHelper() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * Reads each element as one row. An element that is not a JSON object is logged and skipped,
     * so the result can be shorter than data. Missing fields fall back to "" and 0, so
     * {"day":"Mon","checkins":5} yields value "", label "Mon", 5 check-ins and 0 new members.
     */
    ArrayList<DimensionedLabel> parseCheckIns(JSONArray data) {
        ArrayList<DimensionedLabel> valList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject valObj;
            try {
                valObj = data.getJSONObject(i);
                DimensionedLabel dimenLabel = new DimensionedLabel();
                dimenLabel.setValue(valObj.optString("date"));
                dimenLabel.setLabel(valObj.optString("day"));
                dimenLabel.setCheckIns(valObj.optInt("checkins"));
                dimenLabel.setNewMembers(valObj.optInt("newmembers"));
                valList.add(dimenLabel);
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
        return valList;
    }

    /**
     * Same row handling as parseCheckIns, with the two counts read from creditadded and
     * creditused.
     */
    ArrayList<PositionedLabel> parsePrepaid(JSONArray data) {
        ArrayList<PositionedLabel> valList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject valObj;
            try {
                valObj = data.getJSONObject(i);
                PositionedLabel posLabel = new PositionedLabel();
                posLabel.setValue(valObj.optString("date"));
                posLabel.setLabel(valObj.optString("day"));
                posLabel.setCreditAdded(valObj.optInt("creditadded"));
                posLabel.setCreditUsed(valObj.optInt("creditused"));
                valList.add(posLabel);
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
        return valList;
    }

    /**
     * Same row handling as parseCheckIns, but each row carries a single count, read from claimed.
     */
    ArrayList<IndexedLabel> parseRewards(JSONArray data) {
        ArrayList<IndexedLabel> valList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject valObj;
            try {
                valObj = data.getJSONObject(i);
                IndexedLabel indexedLabel = new IndexedLabel();
                indexedLabel.setValue(valObj.optString("date"));
                indexedLabel.setLabel(valObj.optString("day"));
                indexedLabel.setClaimed(valObj.optInt("claimed"));
                valList.add(indexedLabel);
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
        return valList;
    }

    /**
     * Converts a server timestamp of the form "yyyy-MM-dd HH:mm:ss" to "d MMM yyyy" through
     * MerchantUtils.reformatDate, passing timeZone on. Input that fails to parse yields "NA".
     */
    String formatDate(String date, TimeZone timeZone) {
        String reformat = "NA";
        try {
            reformat = MerchantUtils.reformatDate(date, "yyyy-MM-dd HH:mm:ss", "d MMM yyyy", timeZone);
        } catch (ParseException ignored) {
        }
        return reformat;
    }

    /**
     * Works as a round trip. The timestamp is first reformatted to "d MMM yyyy", that text is
     * parsed back with the shared formatter, and the month is read from a Calendar as a full
     * English name such as "March". A parse failure at either step yields "NA".
     */
    String formatMonth(String date, TimeZone timeZone) {
        String monthReformat = "NA";
        try {
            String reformat = MerchantUtils.reformatDate(date, "yyyy-MM-dd HH:mm:ss", "d MMM yyyy", timeZone);
            // The pattern must match the intermediate text exactly, or the parse below throws and
            // "NA" is returned.
            dateFormat.applyPattern("d MMM yyyy");
            Date parse = dateFormat.parse(reformat);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            monthReformat = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        } catch (ParseException ignored) {
        }
        return monthReformat;
    }

    /**
     * Same round trip as formatMonth, ending with the calendar year as a decimal string instead of
     * a month name.
     */
    String formatYear(String date, TimeZone timeZone) {
        String yearReformat = "NA";
        try {
            String reformat = MerchantUtils.reformatDate(date, "yyyy-MM-dd HH:mm:ss", "d MMM yyyy", timeZone);
            dateFormat.applyPattern("d MMM yyyy");
            Date parse = dateFormat.parse(reformat);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse);
            yearReformat = String.valueOf(calendar.get(Calendar.YEAR));
        } catch (ParseException ignored) {
        }
        return yearReformat;
    }

    /**
     * Expects the "d MMM yyyy" text that formatDate returns. "NA" or any other unparseable text is
     * logged and counts as not Saturday.
     */
    boolean isSaturday(String date) {
        boolean showLine = false;
        dateFormat.applyPattern("d MMM yyyy");
        try {
            Date parse = dateFormat.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(parse);
            if (Calendar.SATURDAY == cal.get(Calendar.DAY_OF_WEEK)) {
                showLine = true;
            }
        } catch (ParseException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        return showLine;
    }

    /**
     * Every known position uses "DAY" for the date column; any other position gets "".
     */
    String getDateColumnTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
            case 1:
            case 2:
                title = "DAY";
                break;
        }
        return title;
    }

    /**
     * Rewards rows carry only one count, so position 2 leaves the second column blank and its
     * count sits under the third title, "CLAIMED". Unknown positions get "".
     */
    String getSecondColumnTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "NEW MEMBERS";
                break;
            case 1:
                title = "CREDIT ADDED";
                break;
            case 2:
                title = "";
                break;
        }
        return title;
    }

    String getThirdColumnTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "CHECK-INS";
                break;
            case 1:
                title = "CREDIT USED";
                break;
            case 2:
                title = "CLAIMED";
                break;
        }
        return title;
    }

    String getCheckInsEmptyMessage() {
        return "We couldn’t find your check-in data.\nPlease try again later.";
    }

    String getPrepaidEmptyMessage() {
        return "We couldn’t find your Prepaid data.\nPlease try again later.";
    }

    String getRewardsEmptyMessage() {
        return "We couldn’t find your Reward data.\nPlease try again later.";
    }

    /**
     * The same icon serves all three sections.
     */
    int getEmptyIcon() {
        return R.drawable.ic_nostatistic;
    }

}
