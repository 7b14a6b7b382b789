/*
 * Loads the merchant's rewards and saves switch changes back to the server. loadRewards starts the
 * list request. onResponse sends the list reply to the view and the save reply to onStatusSaved,
 * which lets the adapter adopt the saved states. saveStatus reads the view's rewards and the
 * adapter's switch map, then sends one entry for each reward whose switch differs from its
 * isActive flag.
 */
package com.valterix.merchantapp.rewards2;

import android.util.SparseBooleanArray;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.NetworkUtils;
import com.valterix.merchantapp.model.PagedQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RewardListPresenter implements ApiCallback {
    private RewardListView view;
    private RewardListParser parser;

    RewardListPresenter(RewardListView view, RewardListParser parser) {
        this.view = view;
        this.parser = parser;
    }

    void loadRewards() {
        if (NetworkUtils.isNetworkAvailable()) {
            view.showLoading();
            MerchantApi.getMerchantRewards(MerchantApplication.merchantInfo.getMerchantId(), this);
        } else {
            view.showError(parser.getNoInternetMessage());
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = parser.parseJsonObject(response);
        // The empty view is hidden before every reply and shown again only for an empty list.
        view.hideNoData();
        if (parser.isSuccess(jsonObject)) {
            // 21 is the rewards list reply and 35 the status save reply; any other code only hides
            // loading.
            if (requestCode == 21) {
                JSONArray array = parser.extractArray(jsonObject);
                if (array.length() > 0) {
                    handleRewards(array);
                } else {
                    view.showNoData();
                }
            } else if (requestCode == 35) {
                view.hideSaveProgress();
                view.onStatusSaved();
            }
        } else {
            // Any failed reply hides save progress and shows the generic network error, whichever
            // request it answered.
            view.hideSaveProgress();
            view.showError(parser.getNetworkErrorMessage());
        }
        // Loading is hidden on every path, including the save reply.
        view.hideLoading();
    }

    private void handleRewards(JSONArray jsonArray) {
        ArrayList<PagedQuery> rewards = parser.parseRewards(jsonArray);
        view.showRewards(rewards);
    }

    /**
     * Compares the current reward statuses with the ones from the backend.
     * If any of them differ, sends a setRewardStatus api request.
     *
     * @param changedStatus the current active status of each reward
     */
    void saveStatus(SparseBooleanArray changedStatus) {
        // log analytics event
        MerchantUtils.sendEvent("Click", "Reward Status Change", "Save");

        final List<PagedQuery> rewards = view.getRewards();
        executeStatusChangeRequest(rewards, changedStatus);
    }

    public String getEmptyMessage() {
        return parser.getEmptyMessage();
    }

    public int getEmptyImage() {
        return parser.getEmptyImage();
    }

    private void executeStatusChangeRequest(List<PagedQuery> rewards, SparseBooleanArray changedStatus) {
        // Example: isActive [true, false, true] against switches {0:true, 1:true, 2:false} gives
        // indices [1, 2], so two items are sent, with isactive true and false. findChangedIndices
        // returns an empty list when the map and list sizes differ, which leads to the no-change
        // snackbar.
        List<Integer> changeIndices = parser.findChangedIndices(rewards, changedStatus);
        if (changeIndices != null && changeIndices.size() > 0) {
            view.showSaveProgress();
            try {
                JSONObject jsonData = new JSONObject();
                // merchantid comes from the same global merchant info used to load the list.
                jsonData.put("merchantid", MerchantApplication.merchantInfo.getMerchantId());
                JSONArray jsonArray = new JSONArray();
                for (int offset = 0; offset < changeIndices.size(); offset++) {
                    final PagedQuery reward = rewards.get(changeIndices.get(offset));
                    JSONObject jsonItem = new JSONObject();
                    // The reward id is read from getRewardId, which parseRewards filled from
                    // "rewardledetailid".
                    jsonItem.put("rewardid", reward.getRewardId());
                    jsonItem.put("isactive", changedStatus.get(changeIndices.get(offset)));
                    jsonArray.put(jsonItem);
                }
                jsonData.put("rewardstatus", jsonArray);

                MerchantApi.setRewardStatus(jsonData, this);
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
                // Save progress shown above is cleared when building the payload fails, since no
                // reply will arrive.
                view.hideSaveProgress();
            }
        } else {
            view.showSnackbar("No change in reward status detected.");
        }
    }
}
