/*
 * Provides date arithmetic, validation and user-facing messages for the announcement presenter,
 * built on DateFormatHelper's shared dateFormat. Dates travel as display strings in the pattern "d
 * MMMM yyyy, h:mm a", while the server-format methods take "yyyy-MM-dd HH:mm:ss" text and a time
 * zone. Several methods change the shared formatter's pattern with applyPattern before formatting,
 * so each sets the pattern it needs instead of relying on the previous call. Checks return "" for
 * no error, which the presenter compares against.
 */
package com.valterix.merchantapp.announcement;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.ChalkboardItem;
import com.valterix.merchantapp.mvp.DateFormatHelper;
import com.valterix.merchantapp.util.MerchantUtils;

public class AnnouncementHelper extends DateFormatHelper {

    /**
     * The title is checked first, so with both blank only the title message is returned; "" means
     * valid.
     */
    public String validateAnnouncement(String title, String description) {
        String result = "";
        if (this.isBlank(title)) {
            result = "Please enter Announcement title.";
        } else if (this.isBlank(description)) {
            result = "Please enter Announcement description.";
        }
        return result;
    }

    /**
     * Equal times are not "after", so start equal to end gives false.
     */
    private boolean isStartAfterEnd(String start, String end) {
        boolean result;
        Date startDate = parseDateTime(start);
        Date endDate = parseDateTime(end);
        result = startDate.after(endDate);
        return result;
    }

    public String getDateOrderError(String start, String end) {
        return this.isStartAfterEnd(start, end) ? "Start date should be before end date. Resetting End date." : "";
    }

    /**
     * Calendar.add rolls over month and year ends: the last day of a month at 9:00 PM becomes the
     * first of the next month at 9:00 PM. The output uses the display pattern.
     */
    public String addOneDay(String newDate) {
        Date date = parseDateTime(newDate);
        Calendar dayAfter = Calendar.getInstance();
        dayAfter.setTime(date);
        dayAfter.add(Calendar.DAY_OF_MONTH, 1);
        this.dateFormat.applyPattern("d MMMM yyyy, h:mm a");
        return this.dateFormat.format(dayAfter.getTime());
    }

    /**
     * True when end is not after start, or leads it by under an hour. Example: end 11:30, start
     * 11:00 gives 0.5 h, so it is too soon.
     */
    private boolean isEndTooSoon(String end, String start) {
        Date endDate = parseDateTime(end);
        Date startDate = parseDateTime(start);

        return !endDate.after(startDate)
                || ((endDate.getTime() - startDate.getTime()) * 1.0f / (60 * 60 * 1000f)) < 1;
    }

    public String getEndTooSoonError(String end, String start) {
        return this.isEndTooSoon(end, start) ? "Start date should be at-least 1 hour before End date. Resetting End date." : "";
    }

    /**
     * Adding one HOUR crosses midnight as needed: 11:30 PM becomes 12:30 AM on the next day.
     */
    public String addOneHour(String newStart) {
        Date date = parseDateTime(newStart);
        Calendar hourAfter = Calendar.getInstance();
        hourAfter.setTime(date);
        hourAfter.add(Calendar.HOUR, 1);
        this.dateFormat.applyPattern("d MMMM yyyy, h:mm a");
        return this.dateFormat.format(hourAfter.getTime());
    }

    /**
     * A blank stored value gives "". Otherwise the server text is converted into the given zone's
     * display text, and a ParseException falls back to the current time instead of failing.
     */
    public String formatStartDate(ChalkboardItem announcement, TimeZone timeZone) {
        String dateString = announcement.getStartDate();

        String result;
        if (this.isBlank(dateString)) {
            result = "";

        } else {
            try {
                String originalFormat = "yyyy-MM-dd HH:mm:ss";
                String targetFormat = "d MMMM yyyy, h:mm a";
                result = MerchantUtils.reformatDate(dateString, originalFormat, targetFormat, timeZone);

            } catch (ParseException e) {
                Date date = Calendar.getInstance().getTime();
                this.dateFormat.applyPattern("d MMMM yyyy, h:mm a");
                result = this.dateFormat.format(date);
            }
        }
        return result;
    }

    /**
     * Same as formatStartDate, applied to the end value, including the fallback to now.
     */
    public String formatEndDate(ChalkboardItem announcement, TimeZone timeZone) {
        String dateString = announcement.getEndDate();

        String result;
        if (this.isBlank(dateString)) {
            result = "";

        } else {
            try {
                String originalFormat = "yyyy-MM-dd HH:mm:ss";
                String targetFormat = "d MMMM yyyy, h:mm a";
                result = MerchantUtils.reformatDate(dateString, originalFormat, targetFormat, timeZone);

            } catch (ParseException e) {
                Date date = Calendar.getInstance().getTime();
                this.dateFormat.applyPattern("d MMMM yyyy, h:mm a");
                result = this.dateFormat.format(date);
            }
        }
        return result;
    }

    public int parseYear(String dateString) {
        Calendar calendar = this.parseToCalendar(dateString);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar months are zero-based, so a January string gives 0.
     */
    public int parseMonth(String dateString) {
        Calendar calendar = this.parseToCalendar(dateString);
        return calendar.get(Calendar.MONTH);
    }

    public int parseDay(String dateString) {
        Calendar calendar = this.parseToCalendar(dateString);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the 24-hour value: "2:15 PM" gives 14.
     */
    public int parseHour(String dateString) {
        Calendar calendar = this.parseToCalendar(dateString);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int parseMinute(String dateString) {
        Calendar calendar = this.parseToCalendar(dateString);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Each parse method reparses the whole string into a fresh Calendar in the default zone.
     */
    private Calendar parseToCalendar(String dateString) {
        this.dateFormat.applyPattern("d MMMM yyyy, h:mm a");
        Calendar calendar = Calendar.getInstance();
        Date date = parseDateTime(dateString);
        calendar.setTime(date);
        return calendar;
    }

    /**
     * A strict comparison against now. A time in the current minute, such as getCurrentDateText
     * produces, parses with zero seconds and so gives false.
     */
    public boolean isInFuture(String date) {
        Date otherDate = parseDateTime(date);
        Date now = Calendar.getInstance().getTime();
        return otherDate.after(now);
    }

    public String getStartInFutureMessage() {
        return "Start date must be set in the future. Please select another date.";
    }

    public String getDeleteConfirmTitle() {
        return "Remove this announcement?";
    }

    public String getDeleteConfirmMessage() {
        return "This chalkboard announcement will no longer be sent.";
    }

    /**
     * Takes server-format text; any ParseException returns false, which onDeleteClicked treats
     * like a start that has already passed.
     */
    public boolean isFutureDate(String date, TimeZone timeZone) {
        try {
            String originalFormat = "yyyy-MM-dd HH:mm:ss";
            String targetFormat = "d MMMM yyyy, h:mm a";
            date = MerchantUtils.reformatDate(date, originalFormat, targetFormat, timeZone);
            Date otherDate = parseDateTime(date);
            Date now = Calendar.getInstance().getTime();
            return otherDate.after(now);

        } catch (ParseException e) {
            AppLogger.logVerbose(e.getMessage(), e);
            return false;
        }
    }

    public String getCannotDeleteTitle() {
        return "Cannot delete this announcement.";
    }

    public String getLiveDeleteMessage() {
        return "A live announcement cannot be deleted.";
    }

    /**
     * True only when now lies strictly between start and end. Both strings are rebuilt in one
     * pattern for the given zone and parsed back. On a ParseException the trace is printed and
     * false is returned, so canEditStartDate then allows editing.
     */
    public boolean isLiveNow(ChalkboardItem announcement, TimeZone timeZone) {
        boolean result = false;
        String originalFormat = "yyyy-MM-dd HH:mm:ss";
        String targetFormat = "yyyy-MM-dd HH:mm:ss";
        dateFormat.applyPattern(targetFormat);

        try {
            String startDateString = MerchantUtils.reformatDate(
                    announcement.getStartDate(),
                    originalFormat,
                    targetFormat,
                    timeZone);

            String endDateString = MerchantUtils.reformatDate(
                    announcement.getEndDate(),
                    originalFormat,
                    targetFormat,
                    timeZone);

            Date todayDate = new Date();
            Date startDate = this.dateFormat.parse(startDateString);
            Date endDate = dateFormat.parse(endDateString);
            if (todayDate.after(startDate) && endDate.after(todayDate)) {
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The current time in the display pattern, to the minute.
     */
    public String getCurrentDateText() {
        this.dateFormat.applyPattern("d MMMM yyyy, h:mm a");
        Date date = new Date();
        return this.dateFormat.format(date);
    }
}
