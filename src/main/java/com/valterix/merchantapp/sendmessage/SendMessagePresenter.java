/*
 * Handles the send-message screen: it builds the JSON payload from view fields, runs a
 * date-then-time picker sequence for the expiry and hide dates, and reacts to the API response.
 * The member comes from the fragment's argument bundle, so restoreMember must run before send,
 * isAppNotificationAllowed or isEmailAllowed. The hideDate and expiryDate strings are kept here
 * and mirrored into the view labels each time they change.
 */
package com.valterix.merchantapp.sendmessage;

import android.os.Bundle;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.picker.BasePickerFragment;
import com.valterix.merchantapp.picker.DatePickerFragment;
import com.valterix.merchantapp.picker.TimePickerFragment;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

class SendMessagePresenter implements ApiCallback, BasePickerFragment.PickerListener {
  private SendMessageValidator validator;
  private SendMessageView view;
  private Offer member;
  private String hideDate;
  private String expiryDate;
  /**
   * When false, onDateSelected stops after writing the date and skips the time picker. The
   * fragment switches it off around its default-date setup.
   */
  private boolean updateEnabled = true;

  SendMessagePresenter(SendMessageValidator validator, SendMessageView view) {
    this.validator = validator;
    this.view = view;
  }

  public void restoreMember(Bundle bundle) {
    if (bundle != null) {
      member = bundle.getParcelable("members");
    }
  }

  void send() {
    // Offline, no request is made and loading is never shown. Only an error appears.
    if (NetworkUtils.isNetworkAvailable()) {
      // Paired with hideLoading in onResponse.
      view.showLoading();
      JSONObject json = new JSONObject();
      try {
        json.put("userid", MerchantApplication.merchantInfo.getMerchantId());
        json.put("patronid", member.getPatronId());

        // A disabled channel sends only its false flag and leaves out its content fields.
        if (view.isEmailEnabled()) {
          json.put("issendemail", true);
          json.put("subject", view.getEmailSubject());
          json.put("content", view.getEmailContent());
        } else {
          json.put("issendemail", false);
        }

        if (view.isAppNotificationEnabled()) {
          json.put("issendpush", true);
          json.put("message", view.getAppMessage());
          json.put("title", view.getAppTitle());
          json.put("messagelong", view.getAppLongMessage());

          // The hide date is converted using the device's default time zone.
          TimeZone timeZone = Calendar.getInstance().getTimeZone();
          json.put("hidedate", validator.toDbDateTime(view.getHideDate(), timeZone));

          // With show-expiry off, expirydate is sent as "".
          String expiry = view.isShowExpiryEnabled()
              ? validator.toDbDateTime(view.getExpiryDate(), Calendar.getInstance().getTimeZone()) : "";
          json.put("expirydate", expiry);
        } else {
          json.put("issendpush", false);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      MerchantApi.sendMessage(json, this);
    } else {
      view.showError(validator.getNoInternetMessage());
    }
  }

  boolean isValid(boolean showMessage) {
    boolean valid = true;
    String validationError =
        validator.getValidationError(view.isEmailEnabled(), view.getEmailSubject(),
            view.getEmailContent(), view.isAppNotificationEnabled(), view.getAppMessage(),
            view.getAppTitle(), view.getAppLongMessage(), view.getExpiryDate(), view.getHideDate());
    // An empty error string means valid. showMessage true also surfaces the error through the
    // view, while the fragment passes false for its silent checks.
    if (!"".equals(validationError)) {
      if (showMessage) {
        view.showError(validationError);
      }
      valid = false;
    }
    return valid;
  }

  void pickExpiryDate() {
    showDatePicker(1, expiryDate);
  }

  void pickHideDate() {
    showDatePicker(2, hideDate);
  }

  private void showDatePicker(int position, String dateTime) {
    // Passes the stored string for that position, which is null until a date has been chosen for
    // it.
    DatePickerFragment datePicker = DatePickerFragment.newInstance(position, dateTime, null);
    datePicker.setListener(this);
    view.showDialog(datePicker);
  }

  private void showTimePicker(int position, String dateTime) {
    TimePickerFragment timePicker = TimePickerFragment.newInstance(
        position, dateTime, position == 3 ? hideDate : "");
    timePicker.setListener(this);
    view.showDialog(timePicker);
  }

  // position 1 is the expiry date, position 2 the hide date
  @Override
  public void onDateSelected(int position, int year, int month, int day) {
    // The previously stored string for this position, or "" if none, goes to formatDateTime
    // together with the new day.
    String time = "";
    if (position == 2 && hideDate != null) {
      time = hideDate;
    } else if (position == 1 && expiryDate != null) {
      time = expiryDate;
    }

    String dateTime = validator.formatDateTime(year, month, day, time);
    if (position == 2) {
      hideDate = dateTime;
      view.setHideDate(dateTime);
      // A hide date that is not in the future triggers a toast and is reset to the default of one
      // hour from now. The expiry date has no such check.
      if (!validator.isFutureDate(hideDate)) {
        view.showToast(validator.getHideDateError());
        hideDate = validator.getDefaultHideDate();
        view.setHideDate(hideDate);
      }
    } else if (position == 1) {
      expiryDate = dateTime;
      view.setExpiryDate(dateTime);
    }

    // When updates are enabled, picking a date chains straight into picking a time for the same
    // position.
    if (updateEnabled) {
      showTimePicker(position, dateTime);
    }
  }

  @Override
  public void onTimeSelected(int position, int hourOfDay, int minute) {
    if (position == 2) {
      hideDate = validator.formatTimeOnDate(hourOfDay, minute, hideDate);
      view.setHideDate(hideDate);
      // The same future check is repeated here, because the chosen time can move a same-day hide
      // date into the past.
      if (!validator.isFutureDate(hideDate)) {
        view.showToast(validator.getHideDateError());
        hideDate = validator.getDefaultHideDate();
        view.setHideDate(hideDate);
      }
    } else if (position == 1) {
      expiryDate = validator.formatTimeOnDate(hourOfDay, minute, expiryDate);
      view.setExpiryDate(expiryDate);
    }
  }

  void setUpdateEnabled(boolean updateEnabled) {
    this.updateEnabled = updateEnabled;
  }

  @Override
  public void onResponse(String response, int requestCode) {
    JSONObject json = validator.parseJsonObject(response);
    // An empty extracted message is treated as no server error. Only request code 43 then closes
    // the screen, and any other code shows the network error.
    if ("".equals(validator.extractMessage(json))) {
      if (requestCode == 43) {
        view.closeScreen();
      } else {
        view.showError(validator.getNetworkErrorMessage());
      }
    } else {
      view.showError(validator.extractMessage(json));
    }
    // Loading is hidden in every branch once a response arrives.
    view.hideLoading();
  }

  boolean isAppNotificationAllowed() {
    return member.isAppUser();
  }

  boolean isEmailAllowed() {
    return member.isEmailUser();
  }
}
