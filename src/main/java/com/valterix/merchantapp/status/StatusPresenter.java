/*
 * Loads the merchant's status from the API and turns it into tablet and ordering rows on a
 * StatusView. loadStatus checks the network and starts the request with this object as the
 * callback. onResponse parses the reply through StatusStrings and hands the first table entry to
 * handleStatusResponse. That method parses both device arrays and shows the empty state only when
 * both yield nothing. The view calls addTabletItem and addOrderingItem back once per item to
 * inflate, fill and attach each row, with all wording, icons and JSON helpers coming from
 * StatusStrings.
 */
package com.valterix.merchantapp.status;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.AlertItem;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StatusPresenter implements ApiCallback {

    private final StatusView view;
    private final StatusStrings strings;

    StatusPresenter(StatusView view, StatusStrings strings) {
        this.strings = strings;
        this.view = view;
    }

    /**
     * Without a network no request is made and loading is never shown, so that path needs no
     * hideLoading.
     */
    void loadStatus() {
        if(NetworkUtils.isNetworkAvailable())
        {
            view.showLoading();
            // The reply arrives later in onResponse; the merchant id comes from the app-wide
            // merchant info.
            MerchantApi.getMerchantStatus(MerchantApplication.merchantInfo.getMerchantId(), this);
        }
        else {
            view.showError(strings.getNoInternetMessage());
        }
    }

    @Override
    public void onResponse(String jsonResponse, int requestType) {
        // The empty state is hidden first so that a reply with data clears it, and the branches
        // below show it again when nothing usable arrives.
        view.hideNoData();
        try {
            // Any exception raised while parsing or handling, not only a JSONException, is caught
            // by the outer block and shown as the generic network error.
            JSONObject responseObject = strings.parseJsonObject(jsonResponse);
            if (strings.isSuccess(responseObject)) {
                // Only request type 17 is handled; any other type goes straight on to hideLoading.
                switch (requestType) {
                    case 17:
                        try {
                            JSONArray table = strings.extractArray(responseObject);

                            // Only the first entry of the table is used
                            if (table.length() > 0) {
                                JSONObject statusItem = table.getJSONObject(0);
                                // getJSONObject throws rather than returning null for a non-object
                                // entry, so such an entry ends in the catch below and shows the
                                // empty state.
                                if (statusItem != null) {
                                    handleStatusResponse(statusItem);
                                }
                                else
                                {
                                    view.showNoData();
                                }
                            }
                            else
                            {
                                view.showNoData();
                            }
                        } catch (JSONException ex) {
                            AppLogger.logVerbose(ex.getMessage(), ex);
                            view.showNoData();
                        }

                        break;
                }
            } else {
                // When isSuccess is false, the server's own message is shown instead of the
                // generic one.
                view.showError(strings.extractMessage(responseObject));
            }
        } catch (Exception ex) {
            AppLogger.logVerbose(ex.getMessage(), ex);
            view.showError(strings.getNetworkErrorMessage());
        }

        // Reached after every path through the try, so the spinner started in loadStatus is hidden
        // once a reply arrives.
        view.hideLoading();
    }

    private void handleStatusResponse(JSONObject json) {
        // Each parser returns true when its list came out empty. Starting from false, the OR takes
        // the loyalty result, and the AND with the ordering result stays true only when both are
        // empty. For example, 2 loyalty tablets and 0 ordering give false | false = false, then
        // false & true = false, so the empty state stays hidden. The non-short-circuit & makes
        // sure the ordering rows are always parsed and shown.
        boolean noData = false;

        noData = noData | parseLoyaltyTablets(json);
        noData = noData & parseOrderingTablets(json);

        if (noData)
        {
            view.showNoData();
        }
    }

    private boolean parseLoyaltyTablets(JSONObject json)
    {
        // Stays true when the array is missing, since getJSONArray throws, or when every entry
        // fails to parse.
        boolean noData = true;
        JSONArray tabletArray;

        try {
            tabletArray = json.getJSONArray("loyaltyTablets");
            ArrayList<AlertItem> tabletList = new ArrayList<>();
            if (tabletArray != null) {
                for (int x =0; x < tabletArray.length(); x++) {
                    // A bad entry is logged and skipped, so one malformed tablet does not drop the
                    // rest of the list.
                    try {
                        JSONObject tabletItem = tabletArray.getJSONObject(x);
                        tabletList.add(strings.parseTablet(tabletItem));
                    } catch (JSONException jsex) {
                        AppLogger.logVerbose(jsex.getMessage(), jsex);
                    }
                }
            }
            // Called even when the list is empty, in which case the view adds no rows.
            view.showTablets(tabletList);

            if (tabletList.size() > 0) {
                noData = false;
            }
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }

        return noData;
    }

    private boolean parseOrderingTablets(JSONObject json)
    {
        boolean noData = true;
        JSONArray orderingArray;

        try {
            // Same scheme as parseLoyaltyTablets, for the "orderingTablets" array, with each entry
            // also read by parseTablet.
            orderingArray = json.getJSONArray("orderingTablets");
            ArrayList<AlertItem> orderingList = new ArrayList<>();
            if (orderingArray != null) {
                for (int x =0; x < orderingArray.length(); x++) {
                    try {
                        JSONObject orderingItem = orderingArray.getJSONObject(x);
                        orderingList.add(strings.parseTablet(orderingItem));
                    } catch (JSONException jsex) {
                        AppLogger.logVerbose(jsex.getMessage(), jsex);
                    }
                }
            }
            view.showOrderingItems(orderingList);

            if (orderingList.size() > 0) {
                noData = false;
            }
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }

        return noData;
    }

    /**
     * Builds one tablet row.
     */
    void addTabletItem(AlertItem item, LinearLayout container) {
        // The row is inflated with the container as parent only for layout params; it is attached
        // at the end through view.addView.
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        //create a new item for the tablet
        View tabletItem = inflater.inflate(R.layout.tablet_status_item, container, false);
        //reference all the views of the tablet item

        TextView tvTabletOnlineStatus = tabletItem.findViewById(R.id.ssf_tvTabletOnlineStatus);
        TextView tvTabletUpdateStatus = tabletItem.findViewById(R.id.ssf_tvTabletUpdateStatus);
        TextView tvTabletName = tabletItem.findViewById(R.id.ssf_tvTabletName);
        TextView tvTabletDeviceName = tabletItem.findViewById(R.id.ssf_tvTabletDeviceName);

        View supportButton = tabletItem.findViewById(R.id.tsi_SupportButton);
        TextView tvSupportButtonText = supportButton.findViewById(R.id.tvButton);

        ImageView statusIcon = tabletItem.findViewById(R.id.ssf_ivTabletOnlineStatusIcon);

        statusIcon.setImageResource(strings.getTabletIcon(item.isOnline()));
        tvSupportButtonText.setText(R.string.button_text_request_support);
        // The tag and click listener go on the button's text view, so the view's onClick reads the
        // tablet id only from taps on that text.
        tvSupportButtonText.setTag(R.id.tag_tabletId, item.getId());

        this.view.setClickListener(tvSupportButtonText);

        // The same isOnline flag drives the icon, the status text and the update line: online
        // gives "Everything is up to date.", offline gives the formatted last-online time.
        tvTabletOnlineStatus.setText(strings.getTabletStatusText(item.isOnline()));
        // getLastOnline carries the raw last-online time, which is shown in the device's default time
        // zone.
        tvTabletUpdateStatus.setText(strings.getTabletUpdateText(item.isOnline(), item.getLastOnline(), Calendar.getInstance().getTimeZone()));

        // A blank name or model hides its line; visibility goes through the view, while the text
        // is set directly on the row that is not yet attached.
        if (!strings.isBlank(item.getDeviceName())) {
            view.setViewVisibility(tvTabletName, View.VISIBLE);
            tvTabletName.setText(String.format("Name: %s", item.getDeviceName()));
        }
        else {
            view.setViewVisibility(tvTabletName, View.GONE);
        }

        if (!strings.isBlank(item.getDeviceModel())) {
            view.setViewVisibility(tvTabletDeviceName, View.VISIBLE);
            tvTabletDeviceName.setText(String.format("Device: %s", item.getDeviceModel()));
        }
        else {
            view.setViewVisibility(tvTabletDeviceName, View.GONE);
        }

        // adjust the top margin of the request support button
        // depending on whether the name or device name are shown
        if (strings.isBlank(item.getDeviceName()) && strings.isBlank(item.getDeviceModel())) {
            // The cast assumes the button sits in a RelativeLayout within the row layout; if no
            // params are set yet, fresh wrap-content params with zero margins are used.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) supportButton.getLayoutParams();
            if (layoutParams == null)
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
            supportButton.setLayoutParams(layoutParams);
        }
        else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) supportButton.getLayoutParams();
            if (layoutParams == null)
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(layoutParams.leftMargin, (int) ActivityUtils.dpToPx(supportButton.getResources(), 24.0F), layoutParams.rightMargin, layoutParams.bottomMargin);
            supportButton.setLayoutParams(layoutParams);
        }

        view.addView(tabletItem, container);
    }

    void addOrderingItem(AlertItem item, LinearLayout container) {
        // Ordering rows have no support button, so they register no click listener and carry no
        // tablet tag.
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        //create a new item for ordering
        View orderingItem = inflater.inflate(R.layout.ordering_status_item, container, false);
        //reference all the views of the ordering item

        TextView tvOrderingOnlineStatus = orderingItem.findViewById(R.id.ssf_tvOrderingOnlineStatus);
        TextView tvOrderingUpdateStatus = orderingItem.findViewById(R.id.ssf_tvOrderingUpdateStatus);
        TextView tvOrderingInfo = orderingItem.findViewById(R.id.ssf_tvOrderingInfo);

        ImageView ivOrderingIcon = orderingItem.findViewById(R.id.ssf_ivOrderingOnlineStatusIcon);
        ivOrderingIcon.setImageResource(strings.getOrderingIcon(item.isOnline()));

        tvOrderingOnlineStatus.setText(strings.getOrderingStatusText(item.isOnline()));
        tvOrderingUpdateStatus.setText(strings.getOrderingUpdateText(item.isOnline(), item.getLastOnline(), Calendar.getInstance().getTimeZone()));
        tvOrderingInfo.setText(strings.getOrderingInfoText(item.isOnline()));

        view.addView(orderingItem, container);
    }

    /**
     * Used with getEmptyIcon by the fragment's bindViews to fill the empty-state panel.
     */
    public String getDescription() {
        return strings.getDescription();
    }

    public int getEmptyIcon() {
        return strings.getEmptyIcon();
    }
}
