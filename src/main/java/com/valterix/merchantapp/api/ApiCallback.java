package com.valterix.merchantapp.api;

/**
 * Receives the result of a MerchantApi request. Called on the request's worker thread.
 */
public interface ApiCallback {

    /**
     * @param response    the response body, or null when the request failed
     * @param requestCode the code the request was sent with
     */
    void onResponse(String response, int requestCode);
}
