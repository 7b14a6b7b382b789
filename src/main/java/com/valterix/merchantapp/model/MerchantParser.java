/*
 * Copies a merchant's fields from JSON text onto an existing Merchant, saves the merchant id to
 * Preferences first, and returns the same object, or null if a JSONException is thrown.
 */
package com.valterix.merchantapp.model;

import org.json.JSONException;

import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.NullSafeJsonObject;
import com.valterix.merchantapp.util.Preferences;

public class MerchantParser {

    // Populates a merchant model object from a JSON string; returns null if the JSON is invalid.
    public Merchant fill(Merchant merchant, String data) {
        try {
            // Null or empty data skips all parsing and the preference write, and the merchant
            // comes back unchanged.
            if (data != null && data.length() > 0) {
                NullSafeJsonObject json = new NullSafeJsonObject(data);
                // A missing id falls back to 0, and that 0 is still saved to preferences.
                merchant.setMerchantId(json.optLong("id", 0));
                // Committed right away, before the remaining fields are read, so the stored id is
                // in place before any later step runs.
                Preferences.putLong("MERCHANT_ID", merchant.getMerchantId());
                Preferences.commit();
                merchant.setIconName(json.optString("iconname"));
                merchant.setFirstName(json.optString("firstname"));
                merchant.setSurname(json.optString("surname"));
                merchant.setEmail(json.optString("email"));
                merchant.setMobile(json.optString("mobile"));
                merchant.setPhoneNo(json.optString("phoneno"));
                merchant.setEstablishmentName(json.optString("establishmentname"));
                merchant.setEstablishmentCategoryId(json.optInt("establishmentcategoryid"));
                merchant.setStreetNo(json.optString("streetno"));
                merchant.setAddress(json.optString("address"));
                merchant.setSuburb(json.optString("suburb"));
                merchant.setPostcode(json.optString("postcode"));
                merchant.setCountry(json.optString("country"));
                merchant.setState(json.optString("state"));
                merchant.setAbn(json.optString("abn"));
                merchant.setLegalEntity(json.optString("legalentity"));

                // A missing key defaults to "hide". A value matching none of the three words
                // leaves the merchant's current icon state untouched, which is null on a fresh
                // Merchant.
                String showMessageIcon = json.optString("showmessageicon", "hide");
                if (showMessageIcon.equalsIgnoreCase("hide"))
                    merchant.setShowMessageIcon(Merchant.ShowMessageIcon.HIDE);
                else if (showMessageIcon.equalsIgnoreCase("default"))
                    merchant.setShowMessageIcon(Merchant.ShowMessageIcon.DEFAULT);
                else if (showMessageIcon.equalsIgnoreCase("unread"))
                    merchant.setShowMessageIcon(Merchant.ShowMessageIcon.UNREAD);

                merchant.setConsultantNumber(json.optString("consultantnumber"));
                merchant.setConsultantName(json.optString("consultantname"));
                merchant.setSupportEmail(json.optString("supportemail"));
                merchant.setSupportNumber(json.optString("supportnumber"));
                merchant.setHasPrepaid(json.optBoolean("hasprepaid"));
                // This value goes into the field that Merchant treats as minutes for its seconds
                // and millis getters.
                merchant.setAppNotificationAllowEditDelete(json.optInt("appnotificationalloweditdelete"));
                merchant.setMaxGiftCredit(json.optDouble("maxgiftcredit"));
                merchant.setMaxGiftPoints(json.optInt("maxgiftpoints"));
            }

            return merchant;
        } catch (JSONException e) {
            AppLogger.logVerbose(e.getMessage(), e);

            return null;
        }
    }

}
