package com.valterix.merchantapp.rewards2;

import android.util.SparseBooleanArray;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.mvp.BaseApiHelper;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.PagedQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RewardListParser extends BaseApiHelper {

    /**
     * Maps isactive, merchantid, rewardledetailid, points, shortdescription and detaildescription
     * to setActive, setMerchantId, setRewardId, setPoints, setShortDescription and setDetailDescription. Missing ids
     * become -1 and missing points become 0. Non-object entries are skipped, so later entries move
     * down one position.
     */
    ArrayList<PagedQuery> parseRewards(JSONArray jsonArray) {
        ArrayList<PagedQuery> rewards = new ArrayList<>();
        for (int offset = 0; offset < jsonArray.length(); offset++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(offset);
                PagedQuery item = new PagedQuery();
                item.setActive(jsonObject.optBoolean("isactive", false));
                item.setMerchantId(jsonObject.optInt("merchantid", -1));
                item.setRewardId(jsonObject.optInt("rewardledetailid", -1));
                item.setPoints(jsonObject.optInt("points", 0));
                item.setShortDescription(jsonObject.optString("shortdescription", null));
                item.setDetailDescription(jsonObject.optString("detaildescription", null));
                rewards.add(item);
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }

        return rewards;
    }

    List<Integer> findChangedIndices(List<PagedQuery> rewards, SparseBooleanArray changedStatus) {
        // compare the active states from the backend to the ones
        // on the ui and collect the indices that differ
        List<Integer> changeIndices = new ArrayList<>();
        // Different sizes give an empty list, never null, so no request is sent.
        // SparseBooleanArray.get returns false for a missing key.
        if (rewards.size() == changedStatus.size()) {
            for (int i = 0; i < rewards.size(); i++) {
                if (rewards.get(i).isActive() != changedStatus.get(i))
                    changeIndices.add(i);
            }
        }
        return changeIndices;
    }

    public String getEmptyMessage() {
        return "No rewards found.";
    }

    public int getEmptyImage() {
        return R.drawable.ic_norewards;
    }
}
