/*
 * Holds one picker's state and handles its dialog events. readArguments must run first: it stores
 * the type and parses the previous and minimum dates, which the range getters and calendar
 * builders then use. Set, cancel and dismiss events from the dialog become PickerCallback calls.
 * For types 4 and 5, the cancelled and timeSet flags decide whether the previous time is reported
 * when the dialog closes.
 */
package com.valterix.merchantapp.picker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

class PickerController implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {
    private PickerCallback callback;
    private DateHelper dateHelper;
    private int type;
    /**
     * Set in onCancel and read in onDismiss, so a cancel that already reported the previous time
     * is not reported again on dismiss.
     */
    private boolean cancelled;
    /**
     * Set when a time is chosen, so the dismiss that follows does not report the previous time
     * over it.
     */
    private boolean timeSet;

    private Date previousDate;
    private Date minDate;

    PickerController(PickerCallback callback, DateHelper dateHelper) {
        this.callback = callback;
        this.dateHelper = dateHelper;
    }

    public Date parseDate(String date) {
        return dateHelper.parseDate(date);
    }

    long getMinDateMillis() {
        return dateHelper.getMinMillis(type, minDate);
    }

    long getMaxDateMillis() {
        return dateHelper.getMaxMillis(type, minDate);
    }

    void readArguments(Bundle arguments) {
        // A missing type becomes -1, which matches none of the cases 3, 4 or 5.
        type = arguments.getInt("type", -1);

        String previous = arguments.getString("previous_date");
        String min = arguments.getString("min_date");

        // Neither date ends up null, because DateHelper.parseDate falls back to the current
        // moment.
        previousDate = parseDate(previous);
        minDate = parseDate(min);
    }

    Calendar createDateCalendar() {
        Calendar cal = Calendar.getInstance();
        // Without a previous date, today's date is reported as the selection at once, before the
        // dialog opens.
        if (previousDate != null) {
            cal.setTime(previousDate);
        } else {
            callback.onDateSelected(type, cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        }

        return cal;
    }

    Calendar createTimeCalendar() {
        Calendar cal = Calendar.getInstance();
        // Without a previous date, the current hour and minute are reported at once.
        if (previousDate != null) {
            cal.setTime(previousDate);
        } else {
            callback.onTimeSelected(type, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        }

        return cal;
    }

    boolean isSingleDayPicker() {
        return type == 3;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        callback.onDateSelected(type, year, month, day);
        callback.dismissPicker();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
        timeSet = true;
        callback.onTimeSelected(type, hourOfDay, minuteOfHour);
        callback.dismissPicker();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        callback.dismissPicker();

        cancelled = true;
        // Time picker types fall back to the previous time
        if (type == 4 || type == 5) {
            callback.onTimeSelected(type, dateHelper.getHour(previousDate),
                    dateHelper.getMinute(previousDate));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialog.dismiss();
        callback.dismissPicker();

        // Reports the previous time only when the dialog closes with no cancel and no time set.
        if (type == 4 || type == 5) {
            if (!cancelled) {
                if (!timeSet) {
                    callback.onTimeSelected(type, dateHelper.getHour(previousDate),
                            dateHelper.getMinute(previousDate));
                }
            }
        }
    }
}
