/*
 * Supplies the fixed texts for the support screen, plus two texts built from
 * MerchantApplication.merchantInfo that fall back to plain wording when there is no merchant info.
 */
package com.valterix.merchantapp.support;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.mvp.BaseApiHelper;

/**
 * Support screen texts. isBlank, isValidJson and the JSON helpers come from BaseApiHelper.
 */
class SupportStrings extends BaseApiHelper {
    String consultantPhoneMissing() {
        return "Consultant phone number is not available.";
    }

    String supportEmailMissing() {
        return "Support email address is not available.";
    }

    String supportPhoneMissing() {
        return "Support phone number is not available.";
    }

    /**
     * Without merchant info the subject is just "Support". Otherwise the establishment name is
     * appended, for example "Support - Corner Cafe".
     */
    String supportTitle() {
        if (MerchantApplication.merchantInfo != null)
            return "Support - " + MerchantApplication.merchantInfo.getEstablishmentName();
        else
            return "Support";
    }

    /**
     * Uses only the part of the consultant name before the first space. For example, "Sam Lee"
     * gives "Speak to Sam". A blank name or missing merchant info keeps the default label.
     */
    public String consultantLabel() {
        String label = "Speak to your consultant";
        if (MerchantApplication.merchantInfo != null) {
            String name = MerchantApplication.merchantInfo.getConsultantName();
            if (!isBlank(name)) {
                String[] parts = name.split(" ");
                if (parts.length > 0) {
                    label = "Speak to " + parts[0];
                }
            }
        }
        return label;
    }

    public String cardRequestTitle() {
        return "Request more cards?";
    }

    public String cardRequestQuestion() {
        return "Would you like to request more Punchly cards?";
    }

    public String cardRequestAck() {
        return "No problem, we\u2019re on it";
    }

    public String cardRequestReceived() {
        return "We have received your request and you will receive more cards soon.";
    }
}
