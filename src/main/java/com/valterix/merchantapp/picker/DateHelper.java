/*
 * Date utilities for the pickers: parsing the stored date text, computing the selectable range in
 * milliseconds for a picker type, and splitting a date into hour and minute. Type 3 runs from the
 * start of today to the end of the minimum date's day. Other types run from the start of the
 * minimum date's day to the end of the day three months from now.
 */
package com.valterix.merchantapp.picker;

import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.mvp.BaseApiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper extends BaseApiHelper {
    /**
     * Expects day, full month name and year, then 12-hour time with AM or PM; Locale.US fixes the
     * month and AM/PM names whatever the device language.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy, h:mm a", Locale.US);

    /**
     * Never returns null: missing text and unparseable text both fall back to the current moment,
     * so callers cannot tell a bad string from now.
     */
    public Date parseDate(String date) {
        //No date given, pick today
        if (date == null) {
            return new Date();
        }

        Date previous = null;
        try {
            previous = format.parse(date);
        } catch (ParseException e) {
            AppLogger.logVerbose(e.getMessage(), e);
            previous = new Date();
        }

        return previous;
    }

    /**
     * Both branches move the time to midnight, so the whole first day can be picked. Type 3 starts
     * at midnight today and ignores minDate; other types start at midnight of minDate, or of today
     * when minDate is null.
     */
    public long getMinMillis(int type, Date minDate) {
        long minMillis = 0;
        if (type == 3) {
            Calendar calendarMin = Calendar.getInstance();
            calendarMin.set(Calendar.HOUR_OF_DAY, 0);
            calendarMin.set(Calendar.MINUTE, 0);
            calendarMin.set(Calendar.SECOND, 0);
            calendarMin.set(Calendar.MILLISECOND, 0);

            minMillis = calendarMin.getTimeInMillis();
        } else {
            Date date = minDate == null ? new Date() : minDate;

            Calendar minCal = Calendar.getInstance();
            minCal.setTime(date);
            minCal.set(Calendar.HOUR_OF_DAY, 0);
            minCal.set(Calendar.MINUTE, 0);
            minCal.set(Calendar.SECOND, 0);
            minCal.set(Calendar.MILLISECOND, 0);

            minMillis = minCal.getTimeInMillis();
        }

        return minMillis;
    }

    /**
     * HOUR 11 with AM_PM set to PM gives 23:59:59. Type 3 ends on minDate's day (today if null);
     * other types ignore minDate and end three months after today, so a call on the 10th ends late
     * on the 10th three months later.
     */
    public long getMaxMillis(int type, Date minDate) {
        long maxMillis = 0;
        if (type == 3) {
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.setTime(minDate == null ? new Date() : minDate);
            maxCalendar.set(Calendar.HOUR, 11);
            maxCalendar.set(Calendar.MINUTE, 59);
            maxCalendar.set(Calendar.SECOND, 59);
            maxCalendar.set(Calendar.AM_PM, Calendar.PM);

            maxMillis = maxCalendar.getTimeInMillis();
        } else {
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.add(Calendar.MONTH, 3);
            maxCalendar.set(Calendar.HOUR, 11);
            maxCalendar.set(Calendar.MINUTE, 59);
            maxCalendar.set(Calendar.SECOND, 59);
            maxCalendar.set(Calendar.AM_PM, Calendar.PM);

            maxMillis = maxCalendar.getTimeInMillis();
        }

        return maxMillis;
    }

    /**
     * Hour of day, range 0-23, as onTimeSelected expects. For example, 15:30 gives 15.
     */
    public int getHour(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Minute within the hour, 0-59.
     */
    public int getMinute(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal.get(Calendar.MINUTE);
    }
}
