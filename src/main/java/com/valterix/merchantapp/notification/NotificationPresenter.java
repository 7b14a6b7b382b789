package com.valterix.merchantapp.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.MerchantDetail;
import com.valterix.merchantapp.picker.BasePickerFragment;
import com.valterix.merchantapp.picker.DatePickerFragment;
import com.valterix.merchantapp.picker.TimePickerFragment;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification presenter.
 * Date types: 1 = expiry, 2 = hide date, 3 = schedule.
 * Edit modes: 0 = new, 1 = edit, 2 = copy.
 */
class NotificationPresenter implements ApiCallback, BasePickerFragment.PickerListener {

    private NotificationScheduleHelper helper;
    private NotificationScheduleView view;

    private MerchantDetail item;

    /**
     * When notifyOnChange is true, picking a date immediately opens the time picker for the same
     * type.
     */
    private boolean notifyOnChange, isNew = false;
    private int editMode;

    private String expiryDate, hideDate, scheduleDate;

    /**
     * Gets title
     * @return String
     */
    String getTitle() {
        return helper.getTitleText(item);
    }

    /**
     * Gets message
     * @return String
     */
    String getMessage() {
        return helper.getMessageText(item);
    }

    /**
     * Gets title in app
     * @return String
     */
    String getInAppTitle() {
        return helper.getContentText(item);
    }

    /**
     * Gets schedule date of the item in the local time zone (used for edit mode)
     * @return String
     */
    private String formatScheduleDate() {
        return helper.getScheduleText(item, Calendar.getInstance().getTimeZone());
    }

    /**
     * Gets hide date of the item in the local time zone (used for edit mode)
     * @return String
     */
    private String formatHideDate() {
        return helper.getHideDateText(item, Calendar.getInstance().getTimeZone());
    }

    /**
     * Gets expiry date of the item in the local time zone (used for edit mode)
     * @return String
     */
    private String formatExpiryDate() {
        return helper.getEndDateText(item, Calendar.getInstance().getTimeZone());
    }

    /**
     * Checks if date is blank
     * @param dateString String
     * @return Boolean - true if blank
     */
    public boolean isBlankDate(String dateString) {
        // Returns true when the string is blank, so callers negate it to test for a present date.
        return helper.isBlank(dateString);
    }

    /**
     * Checks if edit mode
     * @return Boolean - true if edit mode and item not new
     */
    boolean isEditing() {
        // True only for mode 1. Restoring with isNew always gives mode 2, so the second test never
        // changes the result.
        return editMode == 1 && !isNew;
    }

    /**
     * Asks to confirm deleting the notification; on <b>YES</b> the notification is deleted.
     * Inside the send window it only tells that it can't be deleted.
     */
    void confirmDelete() {
        AlertDialog.Builder builder;

        // The item's scheduled date is what is tested against the send window. Outside the window, a YES/NO
        // confirmation leads to deletion through the view.
        if (!helper.isWithinSendWindow(item.getScheduledDate(), Calendar.getInstance().getTimeZone())) {
            builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(helper.getRemoveConfirmation());
            builder.setMessage(helper.getRemovedMessage());
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    view.deleteNotification();
                }
            });

            builder.setNegativeButton("NO", null);

            view.showDialog(builder.create());
        } else {
            // Inside the send window, the dialog cannot be cancelled, and OKAY only closes the
            // screen.
            builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(helper.getDeleteFailedTitle());
            builder.setMessage(helper.getLiveDeleteMessage());
            builder.setCancelable(false);
            builder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    view.closeScreenAfterBlocked();
                }
            });

            view.showDialog(builder.create());
        }
    }

    /**
     * Gets the edited item
     * @return MerchantDetail
     */
    MerchantDetail getItem() {
        return item;
    }

    /**
     * Fills the date fields from the edited item
     */
    void populateFields() {
        final String scheduleDate = formatScheduleDate();
        final String hideDate = formatHideDate();
        final String expiryDate = formatExpiryDate();

        final Calendar scheduleCalendar = Calendar.getInstance();
        final Calendar hideDateCalendar = Calendar.getInstance();
        final Calendar expiryCalendar = Calendar.getInstance();

        // Dates are set first with notifyOnChange off, so no time picker opens. Times are applied
        // afterwards.
        setOpenTimePicker(false);

        scheduleCalendar.set(Calendar.YEAR, parseYear(scheduleDate));
        scheduleCalendar.set(Calendar.MONTH, parseMonth(scheduleDate));
        scheduleCalendar.set(Calendar.DAY_OF_MONTH, parseDay(scheduleDate));
        scheduleCalendar.set(Calendar.HOUR_OF_DAY, parseHour(scheduleDate));
        scheduleCalendar.set(Calendar.MINUTE, parseMinute(scheduleDate));

        // The schedule date is set before the hide date, because the hide date is compared with
        // scheduleDate when send-later is on.
        onDateSelected(3, scheduleCalendar.get(Calendar.YEAR), scheduleCalendar.get(Calendar.MONTH), scheduleCalendar.get(Calendar.DAY_OF_MONTH));

        if (!isBlankDate(hideDate)) {
            hideDateCalendar.set(Calendar.YEAR, parseYear(hideDate));
            hideDateCalendar.set(Calendar.MONTH, parseMonth(hideDate));
            hideDateCalendar.set(Calendar.DAY_OF_MONTH, parseDay(hideDate));
            hideDateCalendar.set(Calendar.HOUR_OF_DAY, parseHour(hideDate));
            hideDateCalendar.set(Calendar.MINUTE, parseMinute(hideDate));
        } else {
            // No hide date: falls back to the schedule date
            hideDateCalendar.set(Calendar.YEAR, parseYear(scheduleDate));
            hideDateCalendar.set(Calendar.MONTH, parseMonth(scheduleDate));
            hideDateCalendar.set(Calendar.DAY_OF_MONTH, parseDay(scheduleDate));
            hideDateCalendar.set(Calendar.HOUR_OF_DAY, parseHour(scheduleDate));
            hideDateCalendar.set(Calendar.MINUTE, parseMinute(scheduleDate));
        }

        onDateSelected(2, hideDateCalendar.get(Calendar.YEAR), hideDateCalendar.get(Calendar.MONTH), hideDateCalendar.get(Calendar.DAY_OF_MONTH));

        expiryCalendar.set(Calendar.YEAR, parseYear(expiryDate));
        expiryCalendar.set(Calendar.MONTH, parseMonth(expiryDate));
        expiryCalendar.set(Calendar.DAY_OF_MONTH, parseDay(expiryDate));
        expiryCalendar.set(Calendar.HOUR_OF_DAY, parseHour(expiryDate));
        expiryCalendar.set(Calendar.MINUTE, parseMinute(expiryDate));

        onDateSelected(1, expiryCalendar.get(Calendar.YEAR), expiryCalendar.get(Calendar.MONTH), expiryCalendar.get(Calendar.DAY_OF_MONTH));

        // Setting the schedule time runs validateSchedule, which may move hideDate. Setting the
        // hide time right after overrides that with the item's own hide time.
        onTimeSelected(3, scheduleCalendar.get(Calendar.HOUR_OF_DAY), scheduleCalendar.get(Calendar.MINUTE));

        // A blank hide date falls back to the schedule time plus one hour. Example: a schedule at
        // 10:30 gives a hide time of 11:30.
        if (isBlankDate(hideDate)) {
            hideDateCalendar.add(Calendar.HOUR_OF_DAY, 1);
        }

        onTimeSelected(2, hideDateCalendar.get(Calendar.HOUR_OF_DAY), hideDateCalendar.get(Calendar.MINUTE));
        onTimeSelected(1, expiryCalendar.get(Calendar.HOUR_OF_DAY), expiryCalendar.get(Calendar.MINUTE));

        setOpenTimePicker(true);

        // An empty schedule or expiry string turns the matching switch off, which hides its row.
        if (!"".equals(scheduleDate)) {
            view.turnOnSendLater();
        } else {
            view.turnOffSendLater();
        }

        if (!"".equals(expiryDate)) {
            view.turnOnExpiry();
        } else {
            view.turnOffExpiry();
        }

        notifyEditMode();
    }

    /**
     * Parametrized constructor<br>
     * @param view NotificationScheduleView
     * @param helper NotificationScheduleHelper
     */
    NotificationPresenter(NotificationScheduleView view, NotificationScheduleHelper helper) {
        this.view = view;
        this.helper = helper;
    }

    /**
     * Sets whether the time picker opens after a date is picked
     * @param enable Boolean
     */
    void setOpenTimePicker(boolean enable) {
        // Used to stop pickers from opening while dates are filled in from code.
        notifyOnChange = enable;
    }

    /**
     * Opens the date picker for the given date type
     * @param type int
     */
    void openPicker(int type) {
        switch (type) {
            case 1:
                showDatePicker(1, expiryDate);
                break;
            case 2:
                showDatePicker(2, hideDate);
                break;
            case 3:
                showDatePicker(3, scheduleDate);
                break;
            default:
                break;
        }
    }

    /**
     * Requests new date to be picked
     * @param type date type
     * @param startDate current date
     */
    private void showDatePicker(int type, String startDate) {
        String endDate;

        // The schedule picker gets the hide date as its end date. The hide picker gets the
        // schedule date only while send-later is on, and expiry gets no end date.
        if (type == 3) {
            endDate = hideDate;
        } else if (type == 2 && view.isSendLater()) {
            endDate = scheduleDate;
        } else {
            endDate = null;
        }
        DatePickerFragment picker = DatePickerFragment.newInstance(type, startDate, endDate);

        picker.setListener(this);

        view.showDialog(picker);
    }

    /**
     * Requests new time to be picked
     * @param type date type
     * @param startDate current date
     */
    private void showTimePicker(int type, String startDate) {
        // Only the schedule time picker receives the hide date; the other types get an empty
        // string.
        TimePickerFragment picker = TimePickerFragment.newInstance(type, startDate, type == 3 ? hideDate : "");

        picker.setListener(this);

        view.showDialog(picker);
    }

    /**
     *
     * @param type int
     * @param year int
     * @param month int
     * @param day int
     */
    @Override
    public void onDateSelected(int type, int year, int month, int day) {
        // The current value of the same type, or "" when there is none yet, is passed along with
        // the new day.
        String existingDate = "";

        if (type == 3 && scheduleDate != null) {
            existingDate = scheduleDate;
        } else if (type == 2 && hideDate != null) {
            existingDate = hideDate;
        } else if (type == 1 && expiryDate != null) {
            existingDate = expiryDate;
        }

        String dateString = helper.formatDateTime(year, month, day, existingDate);

        if (type == 3) {
            scheduleDate = dateString;

            view.setScheduleText(dateString);
        } else if (type == 2) {
            hideDate = dateString;
            view.setHideDateText(dateString);

            // Only while send-later is on, a hide date that fails isHideAfterSchedule is replaced
            // with the schedule date plus one hour.
            if (view.isSendLater()) {
                if (!helper.isHideAfterSchedule(hideDate, scheduleDate)) {
                    view.showToast(helper.getHideBeforeScheduleWarning());

                    hideDate = helper.formatPlusOneHour(scheduleDate);

                    view.setHideDateText(hideDate);
                }
            }
        } else if (type == 1) {
            expiryDate = dateString;
            view.setExpiryText(dateString);
        }

        // The time picker opens with dateString, the date as picked, even if the hide date was
        // adjusted above.
        if (notifyOnChange) {
            showTimePicker(type, dateString);
        }
    }

    /**
     *
     * @param type int
     * @param hourOfDay int
     * @param minute int
     */
    @Override
    public void onTimeSelected(int type, int hourOfDay, int minute) {
        if (type == 3) {
            String currentDate = helper.formatTimeOnDate(hourOfDay, minute, scheduleDate);

            // A schedule time not in the future is rejected: the previous scheduleDate stays and a
            // toast is shown. validateSchedule still runs either way.
            if (helper.isFuture(currentDate)) {
                scheduleDate = currentDate;

                view.setScheduleText(scheduleDate);
            } else {
                view.setScheduleText(scheduleDate);
                view.showToast(helper.getFutureDateError());
            }

            validateSchedule();
        } else if (type == 2) {
            hideDate = helper.formatTimeOnDate(hourOfDay, minute, hideDate);

            view.setHideDateText(hideDate);

            if (view.isSendLater()) {
                if (!helper.isHideAfterSchedule(hideDate, scheduleDate)) {
                    view.showToast(helper.getHideBeforeScheduleWarning());

                    hideDate = helper.formatPlusOneHour(scheduleDate);

                    view.setHideDateText(hideDate);
                }
            }
        } else if (type == 1) {
            expiryDate = helper.formatTimeOnDate(hourOfDay, minute, expiryDate);

            view.setExpiryText(expiryDate);
        }
    }

    /**
     * Moves the hide date after the schedule date when needed
     */
    private void validateSchedule() {
        // When the check fails, the hide date is reset to one hour after the schedule date.
        // Example: a schedule at 14:00 gives a hide date at 15:00.
        if (!helper.isScheduleBeforeHide(scheduleDate, hideDate)) {
            view.showToast(helper.getScheduleAfterHideWarning());

            hideDate = helper.formatPlusOneHour(scheduleDate);

            view.setHideDateText(hideDate);
        }
    }

    /**
     * Checks if fields are blank.
     * @return Boolean - true if all values are valid
     */
    private boolean isFormValid() {
        final String title = view.getTitle();
        final String inAppTitle = view.getInAppTitle();
        final String inAppMessage = view.getInAppMessage();

        return !helper.isBlank(title) && !helper.isBlank(inAppTitle) && !helper.isBlank(inAppMessage);
    }

    /**
     * Validates the form and sends the notification
     */
    void save() {
        final String title = view.getTitle();
        final String inAppTitle = view.getInAppTitle();
        final String inAppMessage = view.getInAppMessage();
        // Dates are converted with the device time zone. Expiry is sent only if its row is shown
        // and the schedule only if send-later is on; otherwise each is "".
        final String hideDateDb = helper.toDbDateTime(hideDate, Calendar.getInstance().getTimeZone());
        final String expireDateDb;
        final String scheduleDateDb;
        final String validationText;

        if (view.isExpiryShown()) {
            expireDateDb = helper.toDbDateTime(expiryDate, Calendar.getInstance().getTimeZone());
        } else {
            expireDateDb = "";
        }

        if (view.isSendLater()) {
            scheduleDateDb = helper.toDbDateTime(scheduleDate, Calendar.getInstance().getTimeZone());
        } else {
            scheduleDateDb = "";
        }

        // An empty validation text means the texts passed validation.
        validationText = helper.validateNotification(title, inAppTitle, inAppMessage);

        if (validationText.equals("")) {
            // For send-now, scheduleDateDb is "", which is what the past-date and send-window
            // checks receive.
            if (helper.isPastDate(scheduleDateDb, Calendar.getInstance().getTimeZone())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

                builder.setTitle(helper.getErrorTitle())
                        .setMessage(helper.getSelectFutureMessage())
                        .setPositiveButton("OK", null);

                view.showDialog(builder.create());
            } else if (helper.isWithinSendWindow(scheduleDateDb, Calendar.getInstance().getTimeZone())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

                builder.setTitle(helper.getContinuePrompt())
                        .setMessage(helper.getEditBlockedMessage())
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The YES handler re-reads the form and dates when it is pressed,
                                // so edits made while the dialog was open are sent.
                                final String title = view.getTitle();
                                final String inAppTitle = view.getInAppTitle();
                                final String inAppMessage = view.getInAppMessage();
                                final String hideDateDb = helper.toDbDateTime(hideDate, Calendar.getInstance().getTimeZone());
                                final String expireDateDb;
                                final String scheduleDateDb;

                                if (view.isExpiryShown()) {
                                    expireDateDb = helper.toDbDateTime(expiryDate, Calendar.getInstance().getTimeZone());
                                } else {
                                    expireDateDb = "";
                                }

                                if (view.isSendLater()) {
                                    scheduleDateDb = helper.toDbDateTime(scheduleDate, Calendar.getInstance().getTimeZone());
                                } else {
                                    scheduleDateDb = "";
                                }

                                sendNotification(title, inAppTitle, inAppMessage, scheduleDateDb, expireDateDb, hideDateDb);
                            }
                        })
                        .setNegativeButton("NO", null);

                view.showDialog(builder.create());
            } else {
                sendNotification(title, inAppTitle, inAppMessage, scheduleDateDb, expireDateDb, hideDateDb);
            }
        } else {
            view.showError(validationText);
        }
    }

    /**
     * Sends notification
     * @param title String
     * @param inAppTitle String
     * @param inAppMessage String
     * @param scheduledDate String
     * @param expiryDate String
     * @param hideDate String
     */
    private void sendNotification(String title, String inAppTitle, String inAppMessage, String scheduledDate, String expiryDate, String hideDate) {
        final JSONObject data = new JSONObject();

        try {
            // A JSONException is only logged, and the request still goes out with whatever fields
            // were already put.
            data.put("merchantid", MerchantApplication.merchantInfo.getMerchantId());
            data.put("message", title);
            data.put("title", inAppTitle);
            data.put("messagelong", inAppMessage);
            data.put("scheduleddate", scheduledDate);
            data.put("expirydate", expiryDate);
            data.put("hidedate", hideDate);

            // The id is included only when updating. With restoreState's mapping, that means mode
            // 1.
            if (!isNew && (editMode == 2 || editMode == 1)) {
                data.put("id", item.getId());
            }
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }

        if (NetworkUtils.isNetworkAvailable()) {
            view.showLoading();

            // Mode 0 and copies (isNew) are created; mode 1 is updated.
            if (isNew || editMode != 2 && editMode != 1) {
                MerchantApi.createAppNotification(data, this);
            } else {
                MerchantApi.updateAppNotification(data, this);
            }
        } else {
            view.showError(helper.getNoInternetMessage());
        }
    }

    /**
     * Deletes the notification on the server
     */
    void deleteNotification() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Loading is shown before the request; onResponse hides it.
            view.showLoading();

            final JSONObject data = new JSONObject();
            try {
                data.put("id", item.getId());
                data.put("merchantid", MerchantApplication.merchantInfo.getMerchantId());
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }

            MerchantApi.deleteAppNotification(data, this);
        } else {
            view.showError(helper.getNoInternetMessage());
        }
    }

    /**
     * Server response result
     * @param result response text
     * @param requestCode request code
     */
    @Override
    public void onResponse(String result, int requestCode) {
        // Only codes 22 and 27 are handled. When isSuccess holds, 22 closes the screen and
        // 27 notifies the listener and closes; otherwise the extracted message is shown.
        if (requestCode == 22 || requestCode == 27) {
            if (helper.isValidJson(result)) {
                final JSONObject jsonObject = helper.parseJsonObject(result);

                if (helper.isSuccess(jsonObject)) {
                    if (requestCode == 22) {
                        view.closeScreen();
                    } else {
                        view.notifyListenerAndClose();
                    }
                } else {
                    view.showError(helper.extractMessage(jsonObject));
                }
            } else {
                view.showError(helper.getNetworkErrorMessage());
            }
        }

        // Loading is hidden for every response, whatever the request code.
        view.hideLoading();
    }

    /**
     * On text change implementation
     */
    public void updateSaveButton() {
        view.setSaveEnabled(isFormValid());
    }

    /**
     * Updates schedule date
     */
    void refreshScheduleDate() {
        // Does nothing when there is no parseable schedule date.
        final Calendar scheduleCalendar = helper.toNullableCalendar(scheduleDate);

        if (scheduleCalendar != null) {
            // This stops the date refresh from opening a time picker. Afterwards, pickers open on
            // date picks regardless of the earlier setting.
            notifyOnChange = false;
            onDateSelected(3, scheduleCalendar.get(Calendar.YEAR), scheduleCalendar.get(Calendar.MONTH), scheduleCalendar.get(Calendar.DAY_OF_MONTH));
            notifyOnChange = true;
            validateSchedule();
        }
    }

    /**
     * Extracts year
     * @param date date text
     * @return year
     */
    private int parseYear(String date) {
        return helper.getYear(date);
    }

    /**
     * Extracts month
     * @param date date text
     * @return month
     */
    private int parseMonth(String date) {
        return helper.getMonth(date);
    }

    /**
     * Extracts day
     * @param date date text
     * @return day of month
     */
    private int parseDay(String date) {
        return helper.getDay(date);
    }

    /**
     * Extracts hour
     * @param date date text
     * @return hour of day
     */
    private int parseHour(String date) {
        return helper.getHour(date);
    }

    /**
     * Extracts minute
     * @param date date text
     * @return minute
     */
    private int parseMinute(String date) {
        return helper.getMinute(date);
    }

    /**
     * Reads the edited item and edit mode from the arguments
     * @param arguments Bundle
     */
    void restoreState(Bundle arguments) {
        // Any arguments bundle means editing: "editNew" selects mode 2 (copy) over mode 1. No
        // bundle means mode 0.
        if (arguments != null) {
            item = arguments.getParcelable("editItem");
            isNew = arguments.getBoolean("editNew", false);

            if (isNew) {
                editMode = 2;
            } else {
                editMode = 1;
            }
        } else {
            editMode = 0;
        }
    }

    /**
     * Shows toolbar navigation in edit mode
     */
    private void notifyEditMode() {
        if (editMode == 1) {
            view.showEditMenu();
        }
    }

    /**
     * Gets edit mode value
     * @return int
     */
    int getEditMode() {
        return editMode;
    }

    /**
     * Checks if item is new
     * @return Boolean - true if item is new
     */
    boolean isNewItem() {
        return isNew;
    }
}
