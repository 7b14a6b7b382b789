/*
 * Backs one statistics section: it requests the section's day, week or month data, turns each API
 * response into rows by request code, and drives the view's list, headers, loading and empty
 * states. position selects the section and is set only by restoreState from the "pos" key.
 * restoreState must therefore run before fetching, updateHeaders or getSectionName; until then
 * position is 0, the check-ins section. The fetch methods set loading true unless there is no
 * network or they skip the prepaid request, and onResponse sets it false for any reply.
 */
package com.valterix.merchantapp.statistics;

import android.os.Bundle;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.model.LabelledValue;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Drives one statistics tab. It fetches up to three periods for the section at position and routes
 * each response by its request code.
 */
class StatisticsPresenter implements ApiCallback {

    private StatisticsDataHelper helper;
    private StatisticsView view;
    private int position;
    /**
     * Starts true, so isLoading reports a load in progress before the first response arrives.
     */
    private boolean loading = true;

    StatisticsPresenter(StatisticsView view, StatisticsDataHelper helper) {
        this.helper = helper;
        this.view = view;
    }

    @Override
    public void onResponse(String data, int requestCode) {
        // parseJsonObject, isSuccess and extractArray come from BaseApiHelper. A reply that is not
        // a success shows the empty state with an empty message.
        JSONObject jsonObject = helper.parseJsonObject(data);
        if (helper.isSuccess(jsonObject)) {
            ArrayList<? extends LabelledValue> valList = null;
            // Request codes: 26-28 check-ins, 29-31 prepaid, 32-34 rewards (day, week, month)
            switch (requestCode) {
                case 26:
                case 27:
                case 28:
                    valList = helper.parseCheckIns(helper.extractArray(jsonObject));
                    break;
                case 29:
                case 30:
                case 31:
                    valList = helper.parsePrepaid(helper.extractArray(jsonObject));
                    break;
                case 32:
                case 33:
                case 34:
                    valList = helper.parseRewards(helper.extractArray(jsonObject));
                    break;
            }
            // The view's list is cleared before each new list is shown.
            view.clearList();
            view.showList(valList, requestCode);
        } else {
            view.showNoData("");
        }
        // Reached from both branches, so any reply, success or not, ends loading and hides the
        // indicator.
        loading = false;
        view.hideLoading();
    }

    String formatDate(String date) {
        // Calendar.getInstance() uses the device's default time zone at the moment of each call,
        // so a zone change applies to the next formatted date.
        return helper.formatDate(date, Calendar.getInstance().getTimeZone());
    }

    String formatMonth(String date) {
        return helper.formatMonth(date, Calendar.getInstance().getTimeZone());
    }

    String formatYear(String date) {
        return helper.formatYear(date, Calendar.getInstance().getTimeZone());
    }

    boolean isLoading() {
        return loading;
    }

    boolean isSaturday(String date) {
        return helper.isSaturday(date);
    }

    /**
     * Only shows the retry state; no request is sent here.
     */
    void retry() {
        view.showRetry();
    }

    /**
     * A null bundle leaves position unchanged. A bundle without "pos" sets -1, which matches no
     * section, so titles and names become "" and getSection returns -1.
     */
    void restoreState(Bundle savedState) {
        if (savedState != null) {
            position = savedState.getInt("pos", -1);
        }
    }

    /**
     * Positions 0 to 2 map to themselves; anything else maps to -1.
     */
    int getSection() {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return -1;
    }

    /**
     * Header titles come from the helper for the current position; for rewards the second column
     * is blank.
     */
    void updateHeaders() {
        view.showHeaders(helper.getDateColumnTitle(position),
                helper.getSecondColumnTitle(position),
                helper.getThirdColumnTitle(position));
    }

    /**
     * Range n of section s uses request code 26 + 3*s + (n - 1). For example, prepaid range 2 is 26
     * + 3 + 1 = 30.
     */
    void fetchDaily() {
        // Without a network no request is made, loading keeps its value, and the no-internet
        // message from BaseApiHelper is shown as an error.
        if (NetworkUtils.isNetworkAvailable()) {
            boolean requested = true;
            switch (position) {
                case 0:
                    MerchantApi.getCheckinStatistics(MerchantApplication.merchantInfo.getMerchantId(),
                            1, 26, this);
                    break;
                case 1:
                    // For a merchant without prepaid no request is sent and requested is cleared,
                    // so loading and the indicators are left alone. The argument 1 is the range.
                    if (MerchantApplication.merchantInfo.isHasPrepaid()) {
                        MerchantApi.getPrepaidStatistics(MerchantApplication.merchantInfo.getMerchantId(),
                                1, 29, this);
                    } else {
                        requested = false;
                    }
                    break;
                case 2:
                    MerchantApi.getRewardStatistics(MerchantApplication.merchantInfo.getMerchantId(),
                            1, 32, this);
                    break;

            }
            if (requested) {
                loading = true;
                // Indicators appear only for a period not yet shown, so refreshing a loaded
                // period is silent.
                if (!view.isDailyLoaded()) {
                    view.showLoadingRows();
                    view.showLoading();
                }
            }
        } else {
            view.showError(helper.getNoInternetMessage());
        }
    }

    /**
     * Same as fetchDaily, but with range 2 and codes 27, 30 and 33.
     */
    void fetchWeekly() {
        if (NetworkUtils.isNetworkAvailable()) {
            boolean requested = true;
            switch (position) {
                case 0:
                    MerchantApi.getCheckinStatistics(MerchantApplication.merchantInfo.getMerchantId(),
                            2, 27, this);
                    break;
                case 1:
                    if (MerchantApplication.merchantInfo.isHasPrepaid()) {
                        MerchantApi.getPrepaidStatistics(MerchantApplication.merchantInfo.getMerchantId(),
                                2, 30, this);
                    } else {
                        requested = false;
                    }
                    break;
                case 2:
                    MerchantApi.getRewardStatistics(MerchantApplication.merchantInfo.getMerchantId(),
                            2, 33, this);
                    break;
            }
            if (requested) {
                loading = true;
                if (!view.isWeeklyLoaded()) {
                    view.showLoadingRows();
                    view.showLoading();
                }
            }
        } else {
            view.showError(helper.getNoInternetMessage());
        }
    }

    /**
     * Same as fetchDaily, but with range 3 and codes 28, 31 and 34.
     */
    void fetchMonthly() {
        if (NetworkUtils.isNetworkAvailable()) {
            boolean requested = true;
            switch (position) {
                case 0:
                    MerchantApi.getCheckinStatistics(MerchantApplication.merchantInfo.getMerchantId(),
                            3, 28, this);
                    break;
                case 1:
                    if (MerchantApplication.merchantInfo.isHasPrepaid()) {
                        MerchantApi.getPrepaidStatistics(MerchantApplication.merchantInfo.getMerchantId(),
                                3, 31, this);
                    } else {
                        requested = false;
                    }
                    break;
                case 2:
                    MerchantApi.getRewardStatistics(MerchantApplication.merchantInfo.getMerchantId(),
                            3, 34, this);
                    break;
            }
            if (requested) {
                loading = true;
                if (!view.isMonthlyLoaded()) {
                    view.showLoadingRows();
                    view.showLoading();
                }
            }
        } else {
            view.showError(helper.getNoInternetMessage());
        }
    }

    /**
     * Logs a "Click" event whose action names the section and whose label names the period; for
     * example, prepaid week sends "Statistics Prepaid" and "Week". It then switches the view to
     * that period but fetches nothing itself. A period outside 0 to 2 is logged with an empty
     * label and changes nothing.
     */
    void onPeriodClicked(int period) {
        MerchantUtils.sendEvent("Click",
                "Statistics " + getSectionName(), periodName(period));
        switch (period) {
            case 0:
                view.showDay();
                break;
            case 1:
                view.showWeek();
                break;
            case 2:
                view.showMonth();
                break;
        }
    }

    private String periodName(int period) {
        String name = "";
        switch (period) {
            case 0:
                name = "Day";
                break;
            case 1:
                name = "Week";
                break;
            case 2:
                name = "Month";
                break;
        }
        return name;
    }

    /**
     * Unknown positions give "", which makes the event action "Statistics " alone.
     */
    String getSectionName() {
        String name = "";
        switch (position) {
            case 0:
                name = "Check-Ins";
                break;
            case 1:
                name = "Prepaid";
                break;
            case 2:
                name = "Rewards";
                break;
        }
        return name;
    }

    /**
     * Unlike the error branch of onResponse, this neither hides the loading indicator nor
     * clears loading.
     */
    void showError(String message) {
        view.showNoData(message);
    }

    void resetList() {
        view.clearList();
    }

    /**
     * Empty-state text and icon come straight from the helper, which keeps one message per section
     * and one shared icon.
     */
    String getCheckInsEmptyMessage() {
        return helper.getCheckInsEmptyMessage();
    }

    String getPrepaidEmptyMessage() {
        return helper.getPrepaidEmptyMessage();
    }

    String getRewardsEmptyMessage() {
        return helper.getRewardsEmptyMessage();
    }

    int getEmptyIcon() {
        return helper.getEmptyIcon();
    }

}
