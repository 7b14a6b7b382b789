/*
 * Turns a member's fields into display strings for the detail screen: blank names and visit dates
 * become "NA" placeholders, points get a " pts" suffix, and the prepaid balance is formatted as US
 * currency. isBlank comes from BaseApiHelper.
 */
package com.valterix.merchantapp.memberdetail;

import com.valterix.merchantapp.mvp.BaseApiHelper;
import com.valterix.merchantapp.model.KeyValuePair;
import com.valterix.merchantapp.model.Offer;

import java.text.NumberFormat;
import java.util.Locale;

public class MemberDetailFormatter extends BaseApiHelper {
    private NumberFormat currencyFormat;

    public MemberDetailFormatter(){
        super();
        // Locale.US fixes the currency symbol and separators whatever the device locale is, so
        // 12.5 becomes "$12.50".
        currencyFormat= NumberFormat.getCurrencyInstance(Locale.US);

    }


    public String getMemberName(Offer summary){
        return isBlank(summary.getName()) ? "NA" : summary.getName();
    }
    public String getLastVisitedText(Offer summary){
        return isBlank(summary.getLastVisited())?"Last visited: NA" :"Last visited: "+ summary.getLastVisited();
    }

    public String getPointsText(Offer summary){
        return String.valueOf(summary.getPoints())+" pts";
    }

    public String getAmountText(Offer summary){
       // A zero or negative balance returns null, and buildPointsText uses that null to leave out
       // the amount part.
       return summary.getPrepaidBalance() > 0 ? currencyFormat.format(summary.getPrepaidBalance()):null;
    }


    public String formatValue(final KeyValuePair summary) {
        String value=summary.getValue() ;
        // Uppercases only the first character, so "gold" becomes "Gold" and "x" becomes "X". A
        // blank value gives "".
        return !isBlank(value)&&value.length()>0 ? value.substring(0, 1).toUpperCase(Locale.US) + (value.length() > 1 ? value.substring(1) : ""):"";
    }
}
