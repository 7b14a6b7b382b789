/*
 * Converts between database timestamps (yyyy-MM-dd HH:mm:ss), display text (d MMMM yyyy, h:mm a)
 * and month labels, and builds display strings from picked date or time parts. All methods share
 * one SimpleDateFormat, and each one reapplies its pattern before use because another call may
 * have left a different one.
 */
package com.valterix.merchantapp.mvp;

import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatHelper extends BaseApiHelper {

    /**
     * Shared by all methods; its pattern changes with each call, so every parse or format must
     * follow its own applyPattern.
     */
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM, yyyy", Locale.US);

    /**
     * Returns true when either input is null or blank, or when parsing fails; otherwise both are
     * reduced to month-and-year text in jsTimeZone and compared, so two timestamps in the same
     * month and year give false whatever their day or time.
     */
    protected boolean isDifferentMonth(final String dateFromDb, final String secondDateFromDb, final TimeZone jsTimeZone) {
        boolean result = true;
        if (!(secondDateFromDb == null || dateFromDb == null || isBlank(dateFromDb) || isBlank(secondDateFromDb))) {
            dateFormat.applyPattern("MMMM, yyyy");
            try {
                final String firstDate = MerchantUtils.reformatDate(dateFromDb, "yyyy-MM-dd HH:mm:ss", "MMMM, yyyy", jsTimeZone);
                final String secondDate = MerchantUtils.reformatDate(secondDateFromDb, "yyyy-MM-dd HH:mm:ss", "MMMM, yyyy", jsTimeZone);

                final Date firstMonth = dateFormat.parse(firstDate);
                final Date secondMonth = dateFormat.parse(secondDate);

                final Calendar firstCal = Calendar.getInstance();
                final Calendar secondCal = Calendar.getInstance();

                firstCal.setTime(firstMonth);
                secondCal.setTime(secondMonth);
                result = !(firstCal.get(Calendar.MONTH) == secondCal.get(Calendar.MONTH) && firstCal.get(Calendar.YEAR) == secondCal.get(Calendar.YEAR));
            } catch (final ParseException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * monthIndex follows Calendar, so January is 0. Hour, minute and AM/PM are copied from
     * savedTime, which falls back to the current time when unparsable; seconds keep the current
     * value but are not printed.
     */
    public String formatDateTime(final int year, final int monthIndex, final int dayOfMonth, final String savedTime) {

        dateFormat.applyPattern("d MMMM yyyy, h:mm a");

        final Calendar results = Calendar.getInstance();
        results.set(Calendar.YEAR, year);
        results.set(Calendar.MONTH, monthIndex);
        results.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        final Date timeTemp = parseDateTime(savedTime);
        final Calendar timeCal = Calendar.getInstance();
        timeCal.setTime(timeTemp);
        results.set(Calendar.HOUR, timeCal.get(Calendar.HOUR));
        results.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        results.set(Calendar.AM_PM, timeCal.get(Calendar.AM_PM));

        final Date result = results.getTime();
        return dateFormat.format(result);
    }

    /**
     * Returns the current time instead of throwing when the text does not match the display
     * pattern.
     */
    public Date parseDateTime(final String from) {
        Date jsTimeModel;
        try {
            dateFormat.applyPattern("d MMMM yyyy, h:mm a");
            jsTimeModel = dateFormat.parse(from);
        } catch (final ParseException e) {
            AppLogger.logVerbose(e.getMessage(), e);
            jsTimeModel = Calendar.getInstance().getTime();
        }
        return jsTimeModel;
    }

    public String formatTimeOnDate(final int hourOfDay, final int minuteOfHour, final String dateToFormat) {

        dateFormat.applyPattern("d MMMM yyyy, h:mm a");

        final Calendar results = Calendar.getInstance();
        results.setTime(parseDateTime(dateToFormat));

        // Sets the hour in 24-hour form, so an hourOfDay of 14 prints as 2 with PM.
        results.set(Calendar.HOUR_OF_DAY, hourOfDay);
        results.set(Calendar.MINUTE, minuteOfHour);

        final Date result = results.getTime();

        return dateFormat.format(result);
    }

    public String toDbDateTime(final String dateFromShard, final TimeZone jsTimeZone) {
        // Stays an empty string when the conversion throws ParseException, which is swallowed.
        String result = "";
        try {
            result = MerchantUtils.reformatDateToUtc(dateFromShard, "d MMMM yyyy, h:mm a", "yyyy-MM-dd HH:mm:ss", jsTimeZone);
        } catch (final ParseException e) {
            // ignored
        }
        return result;
    }
}
