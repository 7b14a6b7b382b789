/*
 * Formats prepaid transactions for display and parses them from JSON. Blank checks and the month
 * comparison come from the DateFormatHelper base. Stored dates use the pattern "yyyy-MM-dd
 * HH:mm:ss" and are rewritten in the time zone the caller passes. A null transaction, a blank
 * field or a date that fails to parse yields "NA" instead of throwing.
 */
package com.valterix.merchantapp.member.prepaid;

import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.PrepaidTransaction;
import com.valterix.merchantapp.mvp.DateFormatHelper;
import com.valterix.merchantapp.util.MerchantUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidTransactionHelper extends DateFormatHelper {

    /**
     * The amount string is shown exactly as received; only a null transaction or a blank amount
     * gives "NA".
     */
    public String formatAmount(PrepaidTransaction prepaidTransaction) {
        if (prepaidTransaction != null && !isBlank(prepaidTransaction.getAmount())) {
            return prepaidTransaction.getAmount();
        }
        return "NA";
    }

    public String formatDate(PrepaidTransaction prepaidTransaction, TimeZone timeZone) {
        if (prepaidTransaction != null && !isBlank(prepaidTransaction.getDateCreated())) {
            try {
                // The output is day, short month name and 12-hour time, per "d MMM, h:mm a". A
                // ParseException is logged and falls through to "NA".
                return MerchantUtils.reformatDate(prepaidTransaction.getDateCreated(),
                        "yyyy-MM-dd HH:mm:ss", "d MMM, h:mm a", timeZone);
            } catch (ParseException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
        return "NA";
    }

    public String formatMonth(PrepaidTransaction prepaidTransaction, TimeZone timeZone) {
        if (prepaidTransaction != null && !isBlank(prepaidTransaction.getDateCreated())) {
            try {
                // Upper-casing with Locale.US gives the same case rules whatever the device locale
                // is.
                return MerchantUtils.reformatDate(prepaidTransaction.getDateCreated(),
                        "yyyy-MM-dd HH:mm:ss", "MMMM, yyyy", timeZone).toUpperCase(Locale.US);
            } catch (ParseException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
        return "NA";
    }

    public boolean isNewMonth(PrepaidTransaction present, PrepaidTransaction previous, TimeZone timeZone) {
        // A null previous row (the first row) or a null present row counts as a new month, so a
        // header is shown.
        return previous == null || present == null ||
                isDifferentMonth(present.getDateCreated(), previous.getDateCreated(), timeZone);
    }

    /**
     * Builds one transaction per array element. id and amount are optional: org.json's optLong and
     * optString give 0 and "" when the key is missing. datecreated is required: if it is missing,
     * getString throws, that element is skipped, and the loop goes on with the next one.
     */
    public List<PrepaidTransaction> parseTransactions(JSONArray jsonArray) {
        List<PrepaidTransaction> prepaidTransactions = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                final JSONObject json = jsonArray.getJSONObject(i);
                PrepaidTransaction prepaidTransaction = new PrepaidTransaction();
                prepaidTransaction.setId(json.optLong("id"));
                prepaidTransaction.setAmount(json.optString("amount"));
                prepaidTransaction.setDateCreated(json.getString("datecreated"));
                prepaidTransactions.add(prepaidTransaction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return prepaidTransactions;
    }

    public boolean hasNoItems(int totalItemsCount) {
        // Zero or a negative count means the list is empty.
        return totalItemsCount <= 0;
    }

    public int getEmptyImageResource() {
        return 0;
    }

    public String getEmptyMessage() {
        return "No prepaid transaction found";
    }


}
