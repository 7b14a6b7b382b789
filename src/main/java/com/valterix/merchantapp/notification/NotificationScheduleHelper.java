/*
 * Supplies the notification schedule screen with validation text, fixed prompts and warnings, and
 * date handling. Entered date-times are parsed through the inherited parseDateTime and compared
 * with each other or with the current time. A MerchantDetail's stored "yyyy-MM-dd HH:mm:ss" dates
 * are reformatted into the "d MMMM yyyy, h:mm a" display form. Several methods call applyPattern
 * on the inherited dateFormat before formatting or parsing, so that object is shared state and
 * keeps whichever pattern the last such call set. The text getters turn blank fields into ""
 * rather than passing them through.
 */
package com.valterix.merchantapp.notification;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.MerchantDetail;
import com.valterix.merchantapp.mvp.DateFormatHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NotificationScheduleHelper extends DateFormatHelper {
    /**
     * Checks the three fields in order and reports only the first blank one; an empty result means
     * all three are filled.
     */
    public String validateNotification(String title, String iaContentTitle, String iaContentMessage) {
        String validationError = "";

        if (isBlank(title)) {
            validationError = "Please enter Notification title";
        } else if (isBlank(iaContentTitle)) {
            validationError = "Please enter In-App Content title";
        } else if (isBlank(iaContentMessage)) {
            validationError = "Please enter In-App Content Message";
        }

        return validationError;
    }

    /**
     * True only when the hide time is strictly later than the schedule. Equal times give false.
     */
    public boolean isScheduleBeforeHide(String scheduleDateTime, String hideDateTime) {
        Date scheduleTime = parseDateTime(scheduleDateTime);
        Date hideTime = parseDateTime(hideDateTime);

        return hideTime.after(scheduleTime);
    }

    /**
     * Takes the hide time first. Returns true when it is strictly later than the schedule.
     */
    public boolean isHideAfterSchedule(String hideDateTime, String scheduleDateTime) {
        Date scheduleTime = parseDateTime(scheduleDateTime);
        Date hideTime = parseDateTime(hideDateTime);

        return hideTime.after(scheduleTime);
    }

    public String getScheduleAfterHideWarning() {
        return "Scheduled date should be before hide date. Resetting hide date";
    }

    public String getHideBeforeScheduleWarning() {
        return "Hide date should be after scheduled date. Resetting hide date";
    }

    /**
     * Parses the text, adds one hour through Calendar, and formats it in display form;
     * Calendar.add carries over, so 11:30 PM becomes 12:30 AM of the next day.
     */
    public String formatPlusOneHour(String date) {
        dateFormat.applyPattern("d MMMM yyyy, h:mm a");
        Calendar cal = Calendar.getInstance();
        cal.setTime(parseDateTime(date));
        cal.add(Calendar.HOUR, 1);
        return dateFormat.format(cal.getTime());
    }

    public Calendar toNullableCalendar(String dateStr) {
        // Null gives null instead of a Calendar; any other text goes through parseDateTime into a
        // Calendar in the device's default zone and locale.
        if (dateStr == null) {
            return null;
        }

        Date date = parseDateTime(dateStr);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    public String getTitleText(MerchantDetail detailItem) {
        // Reads the detail's message field, not its title; a blank or null value becomes "".
        String title = detailItem.getMessage();
        return isBlank(title) ? "" : title;
    }

    public String getContentText(MerchantDetail detailItem) {
        // Reads the detail's title field.
        String content = detailItem.getTitle();
        return isBlank(content) ? "" : content;
    }

    public String getMessageText(MerchantDetail detailItem) {
        String message = detailItem.getLongMessage();
        return isBlank(message) ? "" : message;
    }

    public String getScheduleText(MerchantDetail detailItem, TimeZone timeZone) {
        String schedule = detailItem.getScheduledDate();
        // A blank stored date gives "". A stored value that fails to parse is replaced by the
        // current time in display form, so the field shows now rather than staying empty.
        if (isBlank(schedule)) {
            return "";
        }
        try {
            return MerchantUtils.reformatDate(schedule, "yyyy-MM-dd HH:mm:ss", "d MMMM yyyy, h:mm a", timeZone);
        } catch (ParseException e) {
            Date date = Calendar.getInstance().getTime();
            dateFormat.applyPattern("d MMMM yyyy, h:mm a");
            return dateFormat.format(date);
        }
    }

    public String getHideDateText(MerchantDetail detailItem, TimeZone timeZone) {
        // Same conversion and fallback as getScheduleText, applied to the hide date.
        String hideDate = detailItem.getHideDate();
        if (isBlank(hideDate)) {
            return "";
        }
        try {
            return MerchantUtils.reformatDate(hideDate, "yyyy-MM-dd HH:mm:ss", "d MMMM yyyy, h:mm a", timeZone);
        } catch (ParseException e) {
            Date date = Calendar.getInstance().getTime();
            dateFormat.applyPattern("d MMMM yyyy, h:mm a");
            return dateFormat.format(date);
        }
    }

    public String getEndDateText(MerchantDetail detailItem, TimeZone timeZone) {
        // Same conversion and fallback, applied to the expiry date.
        String endDate = detailItem.getExpiryDate();
        if (isBlank(endDate)) {
            return "";
        }
        try {
            return MerchantUtils.reformatDate(endDate, "yyyy-MM-dd HH:mm:ss", "d MMMM yyyy, h:mm a", timeZone);
        } catch (ParseException e) {
            Date date = Calendar.getInstance().getTime();
            dateFormat.applyPattern("d MMMM yyyy, h:mm a");
            return dateFormat.format(date);
        }
    }

    public int getYear(String dateTimeText) {
        return parseToCalendar(dateTimeText).get(Calendar.YEAR);
    }

    public int getMonth(String dateTimeText) {
        // Calendar.MONTH is zero-based, so text in March yields 2.
        return parseToCalendar(dateTimeText).get(Calendar.MONTH);
    }

    public int getDay(String dateTimeText) {
        return parseToCalendar(dateTimeText).get(Calendar.DAY_OF_MONTH);
    }

    public int getHour(String dateTimeText) {
        // HOUR_OF_DAY runs from 0 to 23, so "1:05 PM" in the text yields 13.
        return parseToCalendar(dateTimeText).get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute(String dateTimeText) {
        return parseToCalendar(dateTimeText).get(Calendar.MINUTE);
    }


    private Calendar parseToCalendar(String dateTimeText) {
        // Sets the display pattern on the shared dateFormat before parsing; each of the getYear to
        // getMinute getters parses the text again on every call.
        dateFormat.applyPattern("d MMMM yyyy, h:mm a");
        Date date = parseDateTime(dateTimeText);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    // True when the scheduled time is closer to now than the edit lock period allows
    public boolean isWithinSendWindow(String scheduleTime, TimeZone timeZone) {
        // Blank text counts as outside the window, and a ParseException is swallowed, so it also
        // ends in false.
        if (!isBlank(scheduleTime)) {
            dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
            try {
                String reformatTime  = MerchantUtils.reformatDate(scheduleTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", timeZone);
                Date currentTime = Calendar.getInstance().getTime();
                Date scheduleDateTime = dateFormat.parse(reformatTime);

                // Positive when the schedule lies ahead of now. Example: a delay of 900000 ms and
                // a schedule 10 minutes ahead give 600000 < 900000, so true; a past schedule gives
                // a negative difference and is also true.
                long diffMillis = scheduleDateTime.getTime() - currentTime.getTime();

                long millisRequiredBeforeSchedule = MerchantApplication.merchantInfo.getAppNotificationDelayMillis();
                if (diffMillis < millisRequiredBeforeSchedule) {
                    return true;
                }
            } catch (ParseException ignored) {
            }
        }

        return false;
    }

    public String getContinuePrompt() {
        return "Would you like to continue?";
    }

    public String getEditBlockedMessage() {
        // The edit/delete limit from merchantInfo fills the %s slot exactly as it is returned.
        return String.format("A notification scheduled to be sent within %s minutes can not be edited.",  MerchantApplication.merchantInfo.getAppNotificationAllowEditDelete());
    }

    public boolean isFuture(String scheduleDateTime) {
        Date schedule = parseDateTime(scheduleDateTime);
        Date today = Calendar.getInstance().getTime();

        // Strictly after: a schedule equal to the current instant does not count as future.
        return schedule.after(today);
    }

    public String getFutureDateError() {
        return "Schedule date must be set in the future. Please select another date.";
    }

    public String getRemoveConfirmation() {
        return "Remove this notification?";
    }

    public String getRemovedMessage() {
        return "This app notification will no longer be sent.";
    }

    public String getDeleteFailedTitle() {
        return "Cannot delete this notification.";
    }

    public String getLiveDeleteMessage() {
        return "A live notification cannot be deleted.";
    }

    public boolean isPastDate(String scheduledTime, TimeZone timeZone) {
        if (!isBlank(scheduledTime)) {
            String reformatTime = "";

            try {
                // Converts the stored form to display form before parseDateTime; on ParseException
                // only a verbose log is written.
                reformatTime = MerchantUtils.reformatDate(scheduledTime, "yyyy-MM-dd HH:mm:ss", "d MMMM yyyy, h:mm a", timeZone);
            } catch (ParseException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }

            Date scheduleDateTime = parseDateTime(reformatTime);
            Date currentTime = Calendar.getInstance().getTime();

            // Strictly before now. Blank text skips all of this and returns false below.
            return scheduleDateTime.before(currentTime);
        }

        return false;
    }

    public String getErrorTitle() {
        return "Error!";
    }

    public String getSelectFutureMessage() {
        return "Please select a future schedule date.";
    }
}
