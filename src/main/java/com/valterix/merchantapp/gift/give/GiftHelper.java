/*
 * Formats and parses the gift screen's dates and checks the gift form's inputs. Each validator
 * returns an error text that is empty when the input passes. Every date method first calls
 * applyPattern on the inherited shared dateFormat and only then formats or parses with it, so no
 * call can rely on the pattern a previous call left behind. The presenter calls the validators on
 * each edit and before submitting, and calls getExpiryDate when it builds a reward request.
 */
package com.valterix.merchantapp.gift.give;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.mvp.DateFormatHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GiftHelper extends DateFormatHelper {

    /**
     * Today's date in the "d MMM yyyy" pattern, which parseDateTime and getExpiryDate read back;
     * it seeds the presenter's expiry and the expiry label.
     */
    public String getTodayString() {
        return formatCurrentDate("d MMM yyyy");
    }

    public String formatCurrentDate(String format) {
        Date date = Calendar.getInstance().getTime();
        dateFormat.applyPattern(format);
        return dateFormat.format(date);
    }

    /**
     * Every caller here reads dates in the short "d MMM yyyy" pattern; text that cannot be parsed
     * yields the current time through parseDate.
     */
    @Override
    public Date parseDateTime(String dateStr) {
        return parseDate(dateStr, "d MMM yyyy");
    }

    public Date parseDate(String dateStr, String format) {
        try {
            dateFormat.applyPattern(format);
            return dateFormat.parse(dateStr);
        } catch (ParseException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }
        // After a parse failure the error is only logged, and the current moment is returned
        // instead, so callers never receive null.
        return Calendar.getInstance().getTime();
    }

    public String formatDate(String dateStr, String format) {
        // The text is parsed with the short pattern before it is reformatted, so input that fails
        // to parse comes out as the current time in the new pattern.
        Date date = parseDateTime(dateStr);
        dateFormat.applyPattern(format);
        return dateFormat.format(date);
    }

    public String validatePoints(String points, boolean emailSelected, String subject,
                                 String content, boolean pushSelected, String push) {
        String errorMessage = "";
        // Text that is not an integer, including empty text, leaves the value at 0 and so gets the
        // "Please enter points" message. Example: with a limit of 500, "600" gives the above-limit
        // message, "abc" gives the lower message, and "250" moves on to the notification checks.
        int pointsInt = 0;
        try {
            pointsInt = Integer.parseInt(points);
        } catch (NumberFormatException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }

        if (pointsInt > MerchantApplication.merchantInfo.getMaxGiftPoints())
            errorMessage = String.format(Locale.US, "Entered points are above maximum allowed limit. "
                    + "Please enter an amount upto %d", MerchantApplication.merchantInfo.getMaxGiftPoints());
        else if (pointsInt <= 0)
            errorMessage = String.format(Locale.US, "Please enter points upto %d",
                    MerchantApplication.merchantInfo.getMaxGiftPoints());

        // The notification checks run only once the amount has passed, so at most one message
        // comes back, in the order amount, email subject, email content, push text.
        if ("".equals(errorMessage)) {
            if (emailSelected) {
                if (isBlank(subject))
                    errorMessage = "Empty email subject";
                else if (isBlank(content))
                    errorMessage = "Empty email content";
            }
        }

        if ("".equals(errorMessage)) {
            if (pushSelected && isBlank(push))
                errorMessage = "Empty push message";
        }

        return errorMessage;
    }

    public String validateCredit(String credit, boolean emailSelected, String subject,
                                 String content, boolean pushSelected, String push) {
        // The rules match validatePoints, but the amount may be decimal: "12.5" parses, while
        // empty or non-numeric text becomes 0 and is rejected as not above zero.
        double creditDouble = 0;
        try {
            creditDouble = Double.parseDouble(credit);
        } catch (NumberFormatException e) {
            AppLogger.logVerbose(e.getMessage(), e);
        }

        String errorMessage = "";
        // The limit is printed with %s, so it appears in the default string form of whatever
        // getMaxGiftCredit returns.
        if (creditDouble > MerchantApplication.merchantInfo.getMaxGiftCredit())
            errorMessage = String.format(Locale.US, "Entered credit is above maximum allowed limit. "
                    + "Please enter an amount upto %s", MerchantApplication.merchantInfo.getMaxGiftCredit());
        else if (creditDouble <= 0)
            errorMessage = String.format(Locale.US, "Please enter credit upto %s",
                    MerchantApplication.merchantInfo.getMaxGiftCredit());

        if ("".equals(errorMessage)) {
            if (emailSelected) {
                if (isBlank(subject)) {
                    errorMessage = "Empty email subject";
                    return errorMessage;
                } else if (isBlank(content)) {
                    errorMessage = "Empty email content";
                    return errorMessage;
                }
            }
            if (pushSelected && isBlank(push)) {
                errorMessage = "Empty push message";
                return errorMessage;
            }
        }

        return errorMessage;
    }

    public String validateReward(String reward, boolean emailSelected, String subject,
                                 String content, boolean pushSelected, String push, String rewardExpiry) {
        String errorMessage = "";
        // A reward is free text, so the only rule for it is that it is not blank; the notification
        // checks follow in the same order as in the other validators.
        if (isBlank(reward)) {
            errorMessage = "Please enter any reward";
        } else if (emailSelected) {
            if (isBlank(subject))
                errorMessage = "Empty email subject";
            else if (isBlank(content))
                errorMessage = "Empty email content";
        }
        if ("".equals(errorMessage) && pushSelected && isBlank(push))
            errorMessage = "Empty push message";
        return errorMessage;
    }

    public String getExpiryDate(String dateStr, TimeZone timeZone) {
        String expiryDate = null;
        try {
            Date date = parseDateTime(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar carries the added day over into month and year, so the last day of a month
            // becomes the first day of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            dateFormat.applyPattern("d MMM yyyy");
            expiryDate = dateFormat.format(calendar.getTime());
            // The shifted date is printed in the short pattern and then converted to a "yyyy-MM-dd
            // HH:mm:ss" UTC string using the given time zone; if that conversion throws
            // ParseException, the method returns null.
            expiryDate = MerchantUtils.reformatDateToUtc(expiryDate, "d MMM yyyy",
                    "yyyy-MM-dd HH:mm:ss", timeZone);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return expiryDate;
    }
}
