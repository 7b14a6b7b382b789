/*
 * Holds the announcement form's state and rules between the AnnouncementView and the
 * AnnouncementHelper. restoreState sets the mode and stored item from the fragment arguments.
 * Start and end are kept as display-pattern strings and change only through onDateSelected and
 * onTimeSelected, which both the pickers and the fragment's setup call. A date pick opens the time
 * picker for the same field while autoAdjust is on, and each step repairs an out-of-order end and
 * reports it by toast. On save the strings are converted to server format, packed into JSON and
 * sent through MerchantApi, with onResponse as the callback for create, update and delete.
 */
package com.valterix.merchantapp.announcement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.ChalkboardItem;
import com.valterix.merchantapp.picker.BasePickerFragment;
import com.valterix.merchantapp.picker.DatePickerFragment;
import com.valterix.merchantapp.picker.TimePickerFragment;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PickerListener so the date and time pickers report back here, and ApiCallback for
 * server responses.
 */
class AnnouncementPresenter implements ApiCallback, BasePickerFragment.PickerListener {

    /**
     * DRAFT_MODE means no arguments and no stored item; EDIT_MODE and NEW_MODE come from the
     * isEdit flag when arguments exist.
     */
    static final int DRAFT_MODE = 0;
    static final int EDIT_MODE = 1;
    static final int NEW_MODE = 2;

    // Picker ids for the start and end date fields
    static final int START_DATE = 4;
    static final int END_DATE = 5;

    /**
     * Decides whether a chosen date chains into the time picker and whether a past start is
     * replaced with now. It is switched off while dates are set from code.
     */
    private boolean autoAdjust = true;
    private AnnouncementView view;
    /**
     * Display-pattern text; null until the first onDateSelected for that field.
     */
    private String startDate, endDate;
    /**
     * Set only in restoreState; null in draft mode.
     */
    private ChalkboardItem announcement;
    private int mode;
    private AnnouncementHelper helper;

    String getTitle() {
        return this.announcement.getTitle();
    }

    String getDescription() {
        return this.announcement.getDescription();
    }

    String formatStartDate() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        return this.helper.formatStartDate(this.announcement, tz);
    }

    String formatEndDate() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        return this.helper.formatEndDate(this.announcement, tz);
    }

    boolean isTwitterEnabled() {
        // Gives the initial switch state; false in draft mode or with no item.
        return this.mode != DRAFT_MODE && this.announcement != null
                && this.announcement.isTwitterChecked();
    }

    boolean isFacebookEnabled() {
        return this.mode != DRAFT_MODE && this.announcement != null
                && this.announcement.isFacebookChecked();
    }

    public boolean isEditMode() {
        return this.mode == EDIT_MODE;
    }

    ChalkboardItem getAnnouncement() {
        return this.announcement;
    }

    boolean canEditStartDate() {
        boolean result;
        // The start is editable except when editing an announcement that is live at this moment; a
        // parse failure in isLiveNow counts as not live.
        if (this.mode != EDIT_MODE) {
            result = true;

        } else {
            TimeZone tz = Calendar.getInstance().getTimeZone();
            boolean isLive = this.helper.isLiveNow(this.announcement, tz);
            result = !isLive;
        }
        return result;
    }

    AnnouncementPresenter(AnnouncementView view, AnnouncementHelper helper) {
        this.view = view;
        this.helper = helper;
    }

    void updateSocialMediaUi() {
        // Called before merchantSettings is read below.
        MerchantUtils.loadMerchantInfo();

        // Neither network hides the section, both show both rows with the title, and otherwise
        // only the single enabled row is shown.
        if (!MerchantApplication.merchantSettings.isFacebookEnabled()
                && !MerchantApplication.merchantSettings.isTwitterEnabled()) {
            this.view.hideSocialMedia();

        } else if (MerchantApplication.merchantSettings.isFacebookEnabled()
                && MerchantApplication.merchantSettings.isTwitterEnabled()) {
            String facebookName = MerchantApplication.merchantSettings.getFacebookName();
            String twitterName = MerchantApplication.merchantSettings.getTwitterName();
            this.view.showSocialMedia(facebookName, twitterName);

        } else if (MerchantApplication.merchantSettings.isFacebookEnabled()) {
            String facebookName = MerchantApplication.merchantSettings.getFacebookName();
            this.view.showFacebook(facebookName);

        } else if (MerchantApplication.merchantSettings.isTwitterEnabled()) {
            String twitterName = MerchantApplication.merchantSettings.getTwitterName();
            this.view.showTwitter(twitterName);

        } else {
            this.view.hideSocialMedia();
        }
    }

    void onDateFieldClicked(int which) {
        switch (which) {
            case START_DATE:
                showDateTimePicker(START_DATE, startDate);
                break;
            case END_DATE:
                // The end picker gets the current start as its minimum; the start picker has none.
                showDateTimePickerWithMinimum(END_DATE, endDate, startDate);
                break;
        }
    }

    private void showDateTimePicker(int which, String date) {
        showDateTimePickerWithMinimum(which, date, null);
    }

    private void showDateTimePickerWithMinimum(int which, String date, String minDate) {
        DatePickerFragment pickerFragment = DatePickerFragment.newInstance(which, date, minDate);
        pickerFragment.setListener(this);
        this.view.showPicker(pickerFragment);
    }

    private void showTimePicker(int which, String date) {
        // The same minimum rule applies to the time picker: only the end field is bounded by
        // startDate.
        String minimumDate = (which == END_DATE) ? this.startDate : null;
        TimePickerFragment pickerFragment = TimePickerFragment.newInstance(which, date, minimumDate);
        pickerFragment.setListener(this);
        this.view.showPicker(pickerFragment);
    }

    void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    @Override
    public void onDateSelected(int which, int year, int month, int day) {
        // The field's current text, or "" when it is still unset, is handed to formatDateTime
        // together with the picked day.
        String date = (which == START_DATE && startDate != null)
                ? startDate
                : ((which == END_DATE && endDate != null) ? endDate : "");

        String newDate = this.helper.formatDateTime(year, month, day, date);

        // Runs before startDate is replaced, comparing the new start with the old end. Example:
        // with end on the 5th at 10:00 AM, a new start on the 7th at 9:00 AM moves the end to the
        // 8th at 9:00 AM and shows a toast. An end date pick is not checked here; the end time
        // step is.
        if (which == START_DATE && this.endDate != null) {
            String error = this.helper.getDateOrderError(newDate, this.endDate);
            if (!"".equals(error)) {
                this.endDate = this.helper.addOneDay(newDate);
                this.view.setEndTime(this.endDate);
                this.view.showToast(error);
            }
        }

        if (which == START_DATE) {
            this.startDate = newDate;
            this.view.setStartTime(newDate);

        } else if (which == END_DATE) {
            this.endDate = newDate;
            this.view.setEndTime(newDate);
        }

        // Chains to the time picker for the same field; off during seeding from code.
        if (this.autoAdjust) {
            showTimePicker(which, newDate);
        }
    }

    @Override
    public void onTimeSelected(int which, int hourOfDay, int minute) {
        if (which == START_DATE) {
            String newStartDate = this.helper.formatTimeOnDate(hourOfDay, minute, this.startDate);

            // A start not strictly after now is replaced with the current time and a toast. This
            // only happens while autoAdjust is on, so stored past starts survive the edit-mode
            // replay.
            if (this.autoAdjust && !this.helper.isInFuture(newStartDate)) {
                this.startDate = this.helper.getCurrentDateText();
                this.view.setStartTime(this.startDate);
                this.view.showToast(this.helper.getStartInFutureMessage());

            } else {
                this.startDate = newStartDate;
                this.view.setStartTime(this.startDate);
            }

        } else if (which == END_DATE) {
            // The new time is applied to the existing end date before the check.
            this.endDate = this.helper.formatTimeOnDate(hourOfDay, minute, this.endDate);
            String error = this.helper.getEndTooSoonError(this.endDate, this.startDate);

            // Example: start 11:00 AM and end 11:30 AM are 0.5 h apart, so the end becomes 12:00
            // PM. Runs regardless of autoAdjust. The start branch above does no end check.
            if (!"".equals(error)) {
                this.endDate = this.helper.addOneHour(this.startDate);
                this.view.setEndTime(this.endDate);
                this.view.showToast(error);
            }
            this.view.setEndTime(this.endDate);
        }
    }

    public boolean isFormValid() {
        String title = this.view.getTitleText();
        String description = this.view.getDescriptionText();

        // Only a blank check; onSaveClicked validates the same fields again, with messages.
        boolean isValid = !this.helper.isBlank(title) && !this.helper.isBlank(description);
        return isValid;
    }

    void onSaveClicked() {
        String title = this.view.getTitleText();
        String description = this.view.getDescriptionText();
        // Converted with the device's current zone, the same zone formatStartDate and
        // formatEndDate use to display stored dates.
        String startDateDb = this.helper.toDbDateTime(this.startDate, Calendar.getInstance().getTimeZone());
        String endDateDb = this.helper.toDbDateTime(this.endDate, Calendar.getInstance().getTimeZone());
        // False for a network whose row is hidden, whatever its switch shows.
        boolean isTwitter = this.view.isTwitterChecked();
        boolean isFacebook = this.view.isFacebookChecked();

        // "" means valid; otherwise the first failing field's message is shown and nothing is
        // sent.
        String error = this.helper.validateAnnouncement(title, description);
        if (error.equals("")) {
            submitAnnouncement(title, description, startDateDb, endDateDb, isTwitter, isFacebook);

        } else {
            this.view.showError(error);
        }
    }

    private void submitAnnouncement(String title, String description, String startDateDb, String endDateDb, boolean isTwitter, boolean isFacebook) {
        JSONObject requestParam = new JSONObject();

        try {
            requestParam.put("merchantid", MerchantApplication.merchantInfo.getMerchantId());
            requestParam.put("description", description);
            requestParam.put("title", title);
            requestParam.put("startdate", startDateDb);
            requestParam.put("enddate", endDateDb);
            // Draft always sends active as true; new and edit modes send the stored item's flag,
            // so those modes need a non-null item.
            requestParam.put("isactive", this.mode != NEW_MODE && this.mode != EDIT_MODE ? true : this.announcement.isActive());
            requestParam.put("twitterchecked", isTwitter);
            requestParam.put("facebookchecked", isFacebook);
            // Only an update carries the id; a create omits it.
            if (this.mode == EDIT_MODE) {
                requestParam.put("id", this.announcement.getId());
            }
        } catch (JSONException e) {
            // A JSON error is logged, and the request below is still sent with whatever was added.
            AppLogger.logVerbose(e.getMessage(), e);
        }

        // With no network the error is shown and no loading state starts.
        if (NetworkUtils.isNetworkAvailable()) {
            this.view.showLoading();
            if (this.mode == EDIT_MODE) {
                MerchantApi.updateChalkboard(requestParam, this);

            } else {
                MerchantApi.createChalkboard(requestParam, this);
            }

        } else {
            this.view.showError(this.helper.getNoInternetMessage());
        }
    }

    void deleteAnnouncement() {
        // Reached from the confirm dialog through the view; sends the id and the merchant id.
        if (NetworkUtils.isNetworkAvailable()) {
            this.view.showLoading();
            JSONObject requestParam = new JSONObject();
            try {
                requestParam.put("id", this.announcement.getId());
                requestParam.put("merchantid", MerchantApplication.merchantInfo.getMerchantId());
            } catch (JSONException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
            MerchantApi.deleteChalkboard(requestParam, this);

        } else {
            this.view.showError(this.helper.getNoInternetMessage());
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Only request codes 25 and 26 are examined; for any other code only hideLoading runs.
        if (requestCode == 25 || requestCode == 26) {

            if (this.helper.isValidJson(response)) {
                JSONObject responseParam = this.helper.parseJsonObject(response);
                if (this.helper.isSuccess(responseParam)) {
                    // On success, code 25 just closes the screen, while code 26 also hands the
                    // item to the listener.
                    if (requestCode == 25) {
                        this.view.closeScreen();

                    } else {
                        this.view.notifyListenerAndClose();
                    }

                } else {
                    // A server-side failure shows the response's message; a non-JSON body shows
                    // the generic network error.
                    String message = this.helper.extractMessage(responseParam);
                    this.view.showError(message);
                }

            } else {
                this.view.showError(this.helper.getNetworkErrorMessage());
            }
        }
        // Runs for every response that arrives, so a loading state started by submit or delete
        // ends here.
        this.view.hideLoading();
    }

    public void refreshSaveState() {
        // Called from the fragment's text watcher on each edit.
        this.view.setSaveEnabled(isFormValid());
    }

    public void restoreState(Bundle args) {
        // Null args mean DRAFT_MODE. Otherwise the stored item (null if the key is missing) and
        // the isEdit flag choose EDIT_MODE or NEW_MODE.
        if (args != null) {
            this.announcement = args.getParcelable("editItem");
            boolean isEdit = args.getBoolean("isEdit", false);
            this.mode = isEdit ? EDIT_MODE : NEW_MODE;

        } else {
            this.mode = DRAFT_MODE;
        }
    }

    int getMode() {
        return this.mode;
    }

    /**
     * These delegate to the helper and expect display-pattern text such as formatStartDate
     * returns.
     */
    int getYear(String formatted) {
        return this.helper.parseYear(formatted);
    }

    int getMonth(String formatted) {
        return this.helper.parseMonth(formatted);
    }

    int getDay(String formatted) {
        return this.helper.parseDay(formatted);
    }

    int getHour(String formatted) {
        return this.helper.parseHour(formatted);
    }

    int getMinute(String formatted) {
        return this.helper.parseMinute(formatted);
    }

    void onDeleteClicked() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        // A start strictly in the future gets a YES/NO confirmation. Any other start, including
        // one already past or unparseable, gets a non-cancelable dialog whose OK closes the
        // screen.
        if (this.helper.isFutureDate(this.announcement.getStartDate(), tz)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.view.getContext());
            String title = this.helper.getDeleteConfirmTitle();
            String message = this.helper.getDeleteConfirmMessage();
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Goes through the view, which calls deleteAnnouncement back on this
                    // presenter.
                    view.deleteAnnouncement();
                }
            });
            builder.setNegativeButton("NO", null);
            this.view.showDialog(builder.create());

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.view.getContext());
            String title = this.helper.getCannotDeleteTitle();
            String message = this.helper.getLiveDeleteMessage();
            builder.setTitle(title);
            builder.setMessage(message);
            // Back and outside taps cannot dismiss it, so OK is the only way out, and it closes
            // the screen.
            builder.setCancelable(false);
            builder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    view.closeScreenAfterBlocked();
                }
            });
            this.view.showDialog(builder.create());
        }
    }
}
