/*
 * Checks for the send-message form. It builds the first validation error in a fixed field order,
 * tests whether a date string lies in the future, and produces a default hide date one hour ahead
 * of now.
 */
package com.valterix.merchantapp.sendmessage;

import com.valterix.merchantapp.mvp.DateFormatHelper;

import java.util.Calendar;
import java.util.Date;

public class SendMessageValidator extends DateFormatHelper {
  public boolean isFutureDate(String date) {
    boolean future = false;
    // A null date counts as not in the future, so callers reset it.
    if (date != null) {
      Date current = new Date();
      future = parseDateTime(date).after(current);
    }

    return future;
  }

  public String getHideDateError() {
    return "Hide date should be before scheduled date. Resetting hide date";
  }

  public String getDefaultHideDate() {
    // applyPattern changes the inherited formatter itself, so later users of dateFormat see this
    // pattern unless they set their own.
    dateFormat.applyPattern("d MMMM yyyy, h:mm a");
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());
    // Calendar.HOUR adds one hour, so at 10:15 the result shows 11:15 in the "d MMMM yyyy, h:mm a"
    // form.
    calendar.add(Calendar.HOUR, 1);
    return dateFormat.format(calendar.getTime());
  }

  public String getValidationError(boolean emailEnabled, String emailSubject, String emailContent,
                                   boolean appNotificationEnabled, String appMessage, String appTitle,
                                   String appLongMessage, String expiryDate, String hideDate) {
    // The first failing check wins and "" means valid. For example, email on with a blank subject
    // and blank content gives "Empty email subject". The date arguments are not checked.
    String validationError = "";
    if (!emailEnabled && !appNotificationEnabled) {
      validationError = "Please enter any message to post";
    }

    if ("".equals(validationError) && emailEnabled) {
      if (isBlank(emailSubject)) {
        validationError = "Empty email subject";
      } else if (isBlank(emailContent)) {
        validationError = "Empty email content";
      }
    }

    if ("".equals(validationError) && appNotificationEnabled) {
      if (isBlank(appMessage)) {
        validationError = "Please enter Notification title";
      } else if (isBlank(appTitle)) {
        validationError = "Please enter In-App Content title";
      } else if (isBlank(appLongMessage)) {
        validationError = "Please enter In-App Content Message";
      }
    }
    return validationError;
  }
}
