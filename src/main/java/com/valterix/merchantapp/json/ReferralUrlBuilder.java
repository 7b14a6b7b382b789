/*
 * Rebuilds a URL through Android's Uri builder and adds the merchant and device ids as extra query
 * parameters, under key names taken from MerchantApplication and MerchantApi.
 */
package com.valterix.merchantapp.json;

import android.net.Uri;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.MerchantApi;

/**
 * Adds the merchant and the device to an external panel's URL, so the panel's site knows who
 * opened it.
 */
public class ReferralUrlBuilder {

    /**
     * Appends the merchant id and the device id as query parameters, keeping the URL's own
     * query and fragment. Blank ids are left out.
     */
    public String buildUrl(String url, String merchantId, String androidId) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!StringUtils.isBlank(merchantId)) {
            // appendQueryParameter encodes the value, so an id with reserved characters cannot
            // break the URL.
            builder.appendQueryParameter(MerchantApplication.midKey, merchantId);
        }
        if (!StringUtils.isBlank(androidId)) {
            builder.appendQueryParameter(MerchantApi.udidKey, androidId);
        }
        return builder.build().toString();
    }
}
