/*
 * Places a chalkboard item in its schedule by comparing its start and end date strings with the
 * current time, and picks the delete dialog text and the play/pause label and icon. Each date
 * check first sets one shared SimpleDateFormat to yyyy-MM-dd HH:mm:ss. It then has
 * MerchantUtils.reformatDate render the item's date in the given time zone, parses the result
 * back, and compares it with new Date(). A ParseException is swallowed and yields the not-running,
 * not-ended answer.
 */
package com.valterix.merchantapp.chalkboard2;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.ChalkboardItem;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChalkboardScheduleHelper {

    /**
     * Every date check calls applyPattern before parsing, so the parses here never use this
     * initial display pattern.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy, h:mm a", Locale.getDefault());

    /**
     * True only when the end date parses and lies strictly after now. An end equal to now, or an
     * unreadable one, gives false, and that hides the Edit option.
     */
    public boolean hasNotEnded(ChalkboardItem item, TimeZone timeZone) {
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        try {
            String endDate = MerchantUtils.reformatDate(
                    item.getEndDate(),
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss",
                    timeZone);
            Date now = new Date();
            Date end = formatter.parse(endDate);
            if(end.after(now)) {
                return true;
            }
        } catch (ParseException e) {

        }
        return false;
    }

    public String getDeleteTitle() {
        return "Remove this announcement?";
    }

    /**
     * Maps the schedule state to text. Ended (2) gets the plain question, running (1) mentions
     * that the announcement is active, and 0 (not started, or unreadable dates) says it will no
     * longer be sent.
     */
    public String getDeleteMessage(ChalkboardItem item, TimeZone timeZone) {
        int scheduleState = getScheduleState(item, timeZone);
        String message;
        if(scheduleState == 2) {
            message = "Are you sure you want to remove this chalkboard announcement?";
        }
        else if(scheduleState == 1) {
            message = "Are you sure you want to remove this active chalkboard announcement?";
        }
        else {
            message = "This chalkboard announcement will no longer be sent.";
        }
        return message;
    }

    // 0: not started yet (or dates unreadable), 1: running, 2: ended
    private int getScheduleState(ChalkboardItem item, TimeZone timeZone ) {
        int scheduleState = 0;
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        try {
            String startDate = MerchantUtils.reformatDate(
                    item.getStartDate(),
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss",
                    timeZone);
            String endDate = MerchantUtils.reformatDate(
                    item.getEndDate(),
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss",
                    timeZone);
            Date now = new Date();
            Date start = formatter.parse(startDate);
            Date end = formatter.parse(endDate);
            // A start equal to now counts as started, unlike isRunning().
            if(!start.after(now)) {
                if(end.after(now)) {
                    scheduleState = 1;
                }
                else {
                    scheduleState = 2;
                }
            }
        } catch (ParseException e) {

        }
        return scheduleState;
    }

    /**
     * Strict at both ends. With start 10:00, end 12:00 and now exactly 10:00, now.after(start) is
     * false, so play/pause stays hidden even though getScheduleState already reports 1.
     */
    public boolean isRunning(ChalkboardItem item, TimeZone timeZone) {
        formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
        try {
            String startDate = MerchantUtils.reformatDate(
                    item.getStartDate(),
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss",
                    timeZone);
            String endDate = MerchantUtils.reformatDate(
                    item.getEndDate(),
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss",
                    timeZone);
            Date now = new Date();
            Date end = formatter.parse(endDate);
            Date start = formatter.parse(startDate);
            if(now.after(start) && end.after(now)) {
                return true;
            }
        } catch (ParseException e) {

        }
        return false;
    }

    /**
     * Uses the item's stored active flag, not the start/end window checked by isRunning(item,
     * timeZone).
     */
    public String getPlayPauseText(ChalkboardItem item) {
        if(item.isActive()) {
            return "Pause";
        }
        else {
            return "Play";
        }
    }

    /**
     * Reads the same active flag as getPlayPauseText, so the icon and the label always agree.
     */
    public int getPlayPauseIcon(ChalkboardItem item) {
        if(item.isActive()) {
            return R.drawable.ic_pause_gray;
        }
        else {
            return R.drawable.ic_play_arrow_gray;
        }
    }
}
