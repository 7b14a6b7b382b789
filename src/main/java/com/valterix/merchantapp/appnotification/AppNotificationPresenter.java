/*
 * Drives the app-notification list. fetchNotifications checks the network, asks the view to show
 * loading and requests the list for the logged-in merchant, with this presenter as the callback.
 * onResponse parses the rows into MerchantDetail items, shows the list, the empty panel or an
 * error, and always ends with hideLoading. A row's display values and its state, which picks its
 * icon and background, are worked out from NotificationScheduleHelper in the device's current time
 * zone on each bind, so a row's state can change between binds.
 */
package com.valterix.merchantapp.appnotification;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.model.MerchantDetail;
import com.valterix.merchantapp.notification.NotificationScheduleHelper;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for the app-notification list: fetches the list (request code 23), turns its rows into
 * MerchantDetail items the notification form reads, and tells each row's state.
 */
class AppNotificationPresenter implements ApiCallback {

    // Row states, in the order of the icon and background arrays below
    static final int SCHEDULED = 0;
    static final int SENT = 1;
    static final int ENDED = 2;

    private static final int[] ICONS = {R.drawable.icon_appnotification_schedule,
            R.drawable.icon_appnotification_success, R.drawable.icon_appnotification_archive};
    private static final int[] BACKGROUNDS = {R.drawable.round_bg_blue, R.drawable.round_bg_green,
            R.drawable.round_bg_gray};

    private AppNotificationView view;
    private NotificationScheduleHelper helper;

    AppNotificationPresenter(AppNotificationView view, NotificationScheduleHelper helper) {
        this.view = view;
        this.helper = helper;
    }

    void fetchNotifications() {
        if (NetworkUtils.isNetworkAvailable()) {
            view.showLoading();
            // Reads the merchant id from MerchantApplication.merchantInfo, so the merchant must
            // have been loaded before this is called.
            MerchantApi.getAppNotifications(MerchantApplication.merchantInfo.getMerchantId(), this);
        } else {
            view.showNoNetwork();
            // Besides the no-network panel, the helper's message is also shown as an error.
            view.showError(helper.getNoInternetMessage());
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Responses with any other request code skip parsing but still reach hideLoading below.
        if (requestCode == 23) {
            String errorMessage = helper.getErrorMessage(response);
            // An empty error text marks a successful response.
            if (errorMessage.equals("")) {
                ArrayList<MerchantDetail> items = parseNotifications(helper.extractArray(helper.parseJsonObject(response)));
                if (items.isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showNotifications(items);
                }
            } else {
                view.showError(errorMessage);
            }
        }
        // Runs after every response, whether it succeeded or failed, so the loading indicators are
        // cleared each time.
        view.hideLoading();
    }

    /**
     * Rows that are not JSON objects are skipped.
     */
    private ArrayList<MerchantDetail> parseNotifications(JSONArray array) {
        ArrayList<MerchantDetail> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                items.add(new MerchantDetail(object));
            }
        }
        return items;
    }

    /**
     * SCHEDULED while the schedule is ahead, ENDED once the hide date has passed, SENT otherwise.
     * A send-now notification (blank schedule) counts as sent.
     */
    int getState(MerchantDetail item) {
        TimeZone zone = Calendar.getInstance().getTimeZone();
        // For example, a schedule an hour ahead gives SCHEDULED; a schedule an hour past with
        // tomorrow's hide date gives SENT; the same with yesterday's hide date gives ENDED.
        if (!helper.isBlank(item.getScheduledDate()) && !helper.isPastDate(item.getScheduledDate(), zone)) {
            return SCHEDULED;
        }
        return helper.isPastDate(item.getHideDate(), zone) ? ENDED : SENT;
    }

    int getIcon(MerchantDetail item) {
        // The state is used as the index into ICONS and BACKGROUNDS, so the order of those arrays
        // must match the state constants.
        return ICONS[getState(item)];
    }

    int getBackground(MerchantDetail item) {
        return BACKGROUNDS[getState(item)];
    }

    String getMessage(MerchantDetail item) {
        return helper.getTitleText(item);
    }

    String getInAppTitle(MerchantDetail item) {
        return helper.getContentText(item);
    }

    String getScheduleText(MerchantDetail item) {
        return helper.getScheduleText(item, Calendar.getInstance().getTimeZone());
    }

    String getHideText(MerchantDetail item) {
        return String.format("Hide: %s", helper.getHideDateText(item, Calendar.getInstance().getTimeZone()));
    }

    /**
     * A notification inside the edit lock (its schedule past, or due within the merchant's lock
     * minutes) can't be edited, so it opens as a copy.
     */
    void openDetail(MerchantDetail item) {
        view.openNotification(item, helper.isWithinSendWindow(item.getScheduledDate(), Calendar.getInstance().getTimeZone()));
    }
}
