/*
 * Holds the give-gift logic for one member: it validates the form through GiftHelper, builds a
 * JSON request for each gift type, sends it through MerchantApi and handles the reply. It keeps
 * the member as an Offer taken from the fragment arguments, and the chosen reward expiry as text.
 * restoreMemberInfo must run before submitGift or the channel checks, since they read the member.
 * The view's type code picks the branch: 0 for points, 1 for reward, 2 for credit.
 */
package com.valterix.merchantapp.gift.give;

import android.os.Bundle;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.picker.BasePickerFragment;
import com.valterix.merchantapp.picker.DatePickerFragment;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class GivePresenter implements ApiCallback, BasePickerFragment.PickerListener {

    private Offer memberInfo;
    private GiftHelper helper;
    private GiftView view;

    private String expiryDate;

    GivePresenter(GiftHelper helper, GiftView view) {
        this.helper = helper;
        this.view = view;
        // The expiry starts as today in the short "d MMM yyyy" pattern, the same text the expiry
        // label shows.
        this.expiryDate = helper.getTodayString();
    }

    String getTodayDate() {
        return helper.getTodayString();
    }

    /**
     * Gift api calls are handled here
     */
    void submitGift() {
        // Passing true shows the first validation error to the user; nothing is sent when the form
        // fails, and type codes other than 0, 1 and 2 send nothing.
        if (validateInput(true)) {
            switch (view.getGiftType()) {
                case 0:
                    JSONObject pointsObj = new JSONObject();
                    try {
                        putCommonFields(pointsObj);
                        String points = view.getGiftValue();
                        // Empty input becomes "0", and a non-integer is logged and left at 0;
                        // validatePoints rejects both, so on this path the typed integer is sent,
                        // held as a float.
                        points = points == null || points.length() <= 0 ? "0" : points;
                        float value = 0;
                        try {
                            value = Integer.parseInt(points);
                        } catch (NumberFormatException e) {
                            AppLogger.logDebug("Integer parsing error : " + e.getMessage());
                        }
                        pointsObj.put("points", value);
                    } catch (JSONException e) {
                        AppLogger.logVerbose(e.getMessage(), e);
                    }
                    // The loading state is shown only when a request goes out; without a network
                    // the error is shown and nothing is sent.
                    if (NetworkUtils.isNetworkAvailable()) {
                        view.showLoading();
                        MerchantApi.givePoints(pointsObj, this);
                    } else {
                        view.showError(helper.getNoInternetMessage());
                    }
                    break;
                case 1: {
                    try {
                        JSONObject rewardObj = new JSONObject();
                        // Reward requests use their own field names: merchantid instead of userid,
                        // and email and push settings nested as JSON strings under emailconfig and
                        // pushconfig, unlike the flat fields of putCommonFields.
                        rewardObj.put("merchantid", MerchantApplication.merchantInfo.getMerchantId());
                        rewardObj.put("patronid", memberInfo.getPatronId());
                        rewardObj.put("reward", view.getGiftValue());

                        // The label's expiry is moved one day forward and sent as a UTC timestamp
                        // worked out in the device's current time zone.
                        rewardObj.put("expirydate", helper.getExpiryDate(view.getRewardExpiry(), Calendar.getInstance().getTimeZone()));
                        rewardObj.put("appid", "MerchantAppValterix");
                        rewardObj.put("apptags", "valterix");

                        if (view.isEmailSelected()) {
                            JSONObject emailConfigObj = new JSONObject();
                            emailConfigObj.put("subject", view.getEmailSubject());
                            emailConfigObj.put("content", view.getEmailContent());
                            rewardObj.put("emailconfig", emailConfigObj.toString());
                        }

                        if (view.isPushSelected()) {
                            JSONObject pushConfig = new JSONObject();
                            pushConfig.put("msgtext", view.getPushMessage());
                            rewardObj.put("pushconfig", pushConfig.toString());
                        }

                        if (NetworkUtils.isNetworkAvailable()) {
                            view.showLoading();
                            MerchantApi.giveGiftReward(rewardObj, this);
                        } else {
                            view.showError(helper.getNoInternetMessage());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 2: {
                    JSONObject creditObj = new JSONObject();
                    try {
                        putCommonFields(creditObj);
                        String credit = view.getGiftValue();
                        credit = credit == null || credit.length() <= 0 ? "0" : credit;
                        float value = 0;
                        try {
                            // Credit is parsed as a float, so "12.5" is sent under amount as 12.5.
                            value = Float.parseFloat(credit);
                        } catch (NumberFormatException e) {
                            AppLogger.logDebug("Float parsing error : " + e.getMessage());
                        }
                        creditObj.put("amount", value);
                    } catch (JSONException e) {
                        AppLogger.logVerbose(e.getMessage(), e);
                    }
                    if (NetworkUtils.isNetworkAvailable()) {
                        view.showLoading();
                        MerchantApi.giveCredit(creditObj, this);
                    } else
                        view.showError(helper.getNoInternetMessage());
                }
                break;
            }
        }
    }

    /**
     * Points and credit requests share these fields, so memberInfo must already be set. Both send
     * flags are always written, but the subject, content and message only when their channel is
     * on.
     */
    private void putCommonFields(JSONObject jsonObject) throws JSONException {
        jsonObject.put("userid", MerchantApplication.merchantInfo.getMerchantId());
        jsonObject.put("patronid", memberInfo.getPatronId());

        if (view.isEmailSelected()) {
            jsonObject.put("issendemail", true);
            jsonObject.put("subject", view.getEmailSubject());
            jsonObject.put("content", view.getEmailContent());
        } else
            jsonObject.put("issendemail", false);

        if (view.isPushSelected()) {
            jsonObject.put("issendpush", true);
            jsonObject.put("message", view.getPushMessage());
        } else
            jsonObject.put("issendpush", false);

    }

    void showExpiryPicker() {
        // Create an instance of the fragment
        DatePickerFragment expiryPicker = DatePickerFragment.newInstance(1,
                helper.formatDate(expiryDate, "d MMMM yyyy, h:mm a"),
                helper.formatCurrentDate("d MMMM yyyy, h:mm a"));
        // The picker receives the current expiry, parsed with the short pattern, and the present
        // moment, both in the long "d MMMM yyyy, h:mm a" pattern.
        expiryPicker.setListener(this);
        view.showDialog(expiryPicker);
    }

    @Override
    public void onDateSelected(int pickerId, int year, int month, int day) {
        String expDate = expiryDate == null ? "" : expiryDate;
        // formatDateTime builds the new expiry text from the picked day and the previous text; the
        // result is both stored and shown, so getRewardExpiry returns it afterwards.
        expiryDate = helper.formatDateTime(year, month, day, expDate);
        //set to UI
        view.setRewardExpiry(expiryDate);
    }

    @Override
    public void onTimeSelected(int pickerId, int hour, int min) {

    }

    @Override
    public void onResponse(String response, int requestCode) {
        // only the responses of the gift requests are handled
        if (requestCode == 42 || requestCode == 41 || requestCode == 46) {
            // An empty error text means success. On success the local member copy is updated:
            // points add to its points and credit to its prepaid balance. Rewards change nothing
            // locally.
            String error = helper.getErrorMessage(response);
            if (error.equals("")) {
                switch (view.getGiftType()) {
                    case 0:
                        // The input is read and parsed again here to update the local copy, so it
                        // has to still hold the submitted value when the response arrives.
                        memberInfo.setPoints(memberInfo.getPoints() + Integer.parseInt(view.getGiftValue()));
                        break;
                    case 2:
                        memberInfo.setPrepaidBalance(memberInfo.getPrepaidBalance() + Double.parseDouble(view.getGiftValue()));
                        break;
                }
                view.onGiveSuccess();
            } else
                view.showError(error);
        }
        // Loading is hidden after every response, including those with other request codes.
        view.hideLoading();
    }

    public void restoreMemberInfo(Bundle bundle) {
        if (bundle != null) {
            // A null bundle leaves memberInfo unset, while a bundle without a member throws at
            // once.
            memberInfo = bundle.getParcelable("members");
            if (memberInfo == null) throw new NullPointerException("Null member info.");
        }
    }

    /**
     * With isSubmit false, as in the fragment's edit listeners, nothing is shown. The helper's
     * first message decides the result, and an empty message means the form is valid.
     */
    boolean validateInput(boolean isSubmit) {
        String errorMessage = "";
        switch (view.getGiftType()) {
            case 0:
                errorMessage = helper.validatePoints(view.getGiftValue(),
                        view.isEmailSelected(), view.getEmailSubject(), view.getEmailContent(),
                        view.isPushSelected(), view.getPushMessage());
                break;
            case 1:
                errorMessage = helper.validateReward(view.getGiftValue(), view.isEmailSelected(),
                        view.getEmailSubject(), view.getEmailContent(),
                        view.isPushSelected(), view.getPushMessage(), view.getRewardExpiry());
                break;
            case 2:
                errorMessage = helper.validateCredit(view.getGiftValue(), view.isEmailSelected(),
                        view.getEmailSubject(), view.getEmailContent(),
                        view.isPushSelected(), view.getPushMessage());
                break;
        }

        if ("".equals(errorMessage)) {
            return true;
        } else {
            //error is shown only when submitting
            if (isSubmit)
                view.showError(errorMessage);
            return false;
        }
    }

    boolean isEmailAllowed() {
        // The email and push rows are offered only when the member's flags allow them.
        return memberInfo.isEmailUser();
    }

    boolean isPushAllowed() {
        return memberInfo.isAppUser();
    }
}
