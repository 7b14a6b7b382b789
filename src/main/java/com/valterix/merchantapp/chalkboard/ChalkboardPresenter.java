/*
 * Drives the chalkboard screen. It checks connectivity, starts list, delete and update requests
 * through MerchantApi with itself as the callback, and turns each response into view calls.
 * onResponse branches on the request code: code 24 loads the list, and a successful code 25 or 26
 * response reloads it. The adapter also calls back into this class for each row's title, dates,
 * background, icon and paused flag, which it gets from ChalkboardHelper using the device's current
 * time zone.
 */
package com.valterix.merchantapp.chalkboard;

import android.view.View;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.model.ChalkboardItem;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChalkboardPresenter implements ApiCallback {
    private ChalkboardView view;
    private ChalkboardHelper helper;

    ChalkboardPresenter(ChalkboardView view, ChalkboardHelper helper) {
        this.view = view;
        this.helper = helper;
    }

    /**
     * Without a network no request is sent; the view gets the no-network state and a message
     * instead of a loading indicator.
     */
    void fetchChalkboards() {
        if (NetworkUtils.isNetworkAvailable()) {
            view.showLoading();
            MerchantApi.getChalkboard(MerchantApplication.merchantInfo.getMerchantId(), this);
        } else {
            view.showNoNetwork();
            view.showError(helper.getNoInternetMessage());
        }
    }

    @Override
    public void onResponse(String response, int reqCode) {
        // The list is shown before the request code is checked, so the branches below may still
        // switch the screen to the empty state.
        view.showList();
        if (reqCode == 24) {
            String errorMessage = helper.getErrorMessage(response);
            // An empty result from getErrorMessage means there is no error and the body is parsed.
            // Any other text is shown as the error message as it is.
            if (errorMessage.equals("")) {
                JSONObject responseObject = helper.parseJsonObject(response);
                JSONArray chalkboardArray = helper.extractArray(responseObject);
                // An empty array shows the empty state.
                if (chalkboardArray.length() <= 0) {
                    view.showEmpty();
                } else {
                    showChalkboardList(chalkboardArray);
                }
            } else {
                view.showEmpty();
                view.showError(errorMessage);
            }
        } else if(reqCode == 26) {
            // Codes 26 and 25 are handled the same way: a successful response reloads the list,
            // otherwise its message is shown. Text that fails isValidJson gets the
            // generic network message.
            if(helper.isValidJson(response)) {
                JSONObject jsonObject = helper.parseJsonObject(response);
                if (helper.isSuccess(jsonObject)) {
                    view.reloadChalkboards();
                } else {
                    view.showError(helper.extractMessage(jsonObject));
                }
            } else {
                view.showError(helper.getNetworkErrorMessage());
            }
        } else if(reqCode == 25) {
            if(helper.isValidJson(response)) {
                JSONObject jsonObject = helper.parseJsonObject(response);
                if (helper.isSuccess(jsonObject)) {
                    view.reloadChalkboards();
                } else {
                    view.showError(helper.extractMessage(jsonObject));
                }
            } else {
                view.showError(helper.getNetworkErrorMessage());
            }
        }
        // These calls run after every branch, including request codes that no branch handles, so
        // the loading and refresh indicators are cleared either way.
        view.hideLoading();
        view.setRefreshing(0);
    }

    /**
     * A non-empty array can still parse to no items when every entry is skipped, and that case
     * also leads to the empty state.
     */
    private void showChalkboardList(JSONArray chalkboardArray) {
        ArrayList<ChalkboardItem> chalkboards = helper.parseChalkboards(chalkboardArray);
        if (chalkboards == null || chalkboards.size() <= 0) {
            //no chalkboards
            view.showEmpty();
        } else {
            view.showList();
            view.showChalkboards(chalkboards);
        }
    }

    /**
     * The device's default time zone is read on each call and passed to the helper.
     */
    int getBackground(ChalkboardItem chalkboard) {
        return helper.getBackgroundRes(chalkboard, Calendar.getInstance().getTimeZone());
    }

    int getIcon(ChalkboardItem chalkboard) {
        return helper.getIconRes(chalkboard, Calendar.getInstance().getTimeZone());
    }

    String formatDate(String inputDate) {
        return helper.formatDateText(inputDate, Calendar.getInstance().getTimeZone());
    }

    void onAddClicked() {
        view.openNewAnnouncement();
    }

    /**
     * Because isZeroCount treats 0 and negative values as zero, a dy of 12 hides the button, while
     * a dy of 0 or -8 shows it.
     */
    void onListScrolled(int dy) {
        // A scroll down the list hides the add button; any other scroll shows it.
        if (!helper.isZeroCount(dy)) {
            view.hideAddButton();
        } else {
            view.showAddButton();
        }
    }

    String getTitle(ChalkboardItem chalkboard) {
        return helper.getTitle(chalkboard);
    }

    String getDescription(ChalkboardItem chalkboard) {
        return helper.getDescription(chalkboard);
    }

    String getEmptyMessage() {
        return helper.getEmptyMessage();
    }

    int getEmptyIcon() {
        return helper.getEmptyIcon();
    }

    String getErrorMessage() {
        return helper.getErrorMessage();
    }

    int getErrorIcon() {
        return helper.getErrorIcon();
    }

    void openDetail(ChalkboardItem chalkboard) {
        view.openOptionSheet(chalkboard);
    }



    /**
     * Sends the item id and the merchant id, and the result arrives later through onResponse. A
     * JSONException while building the body is printed, and the request is still sent.
     */
    void deleteChalkboard(ChalkboardItem item) {
        if (NetworkUtils.isNetworkAvailable()) {
            view.setProgress(View.VISIBLE);
            JSONObject params = new JSONObject();
            try {
                params.put("id", item.getId());
                params.put("merchantid", MerchantApplication.merchantInfo.getMerchantId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MerchantApi.deleteChalkboard(params, this);
        } else {
            view.showNoNetwork();
            view.showError(helper.getNoInternetMessage());
        }
    }
    /**
     * Sends all of the item's fields with isactive flipped, so an active item is sent as inactive
     * and an inactive one as active. With no network, only the no-internet message is shown.
     */
    public void toggleActive(ChalkboardItem item) {
        if (NetworkUtils.isNetworkAvailable()) {
            view.setProgress(View.VISIBLE);
            JSONObject object = new JSONObject();
            try {
                object.put("id", item.getId());
                object.put("merchantid", MerchantApplication.merchantInfo.getMerchantId());
                object.put("isactive", !item.isActive());
                object.put("startdate", item.getStartDate());
                object.put("enddate", item.getEndDate());
                object.put("description", item.getDescription());
                object.put("title", item.getTitle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MerchantApi.updateChalkboard(object, this);
        } else {
            view.showError(helper.getNoInternetMessage());
        }
    }

    /**
     * Delegates with the current default time zone; it returns true only for an inactive item
     * whose date range contains the current time.
     */
    public boolean isPausedNow(ChalkboardItem chalkboard) {
        return helper.isPausedNow(chalkboard, Calendar.getInstance().getTimeZone());
    }
}
