/*
 * Handles the null case itself and leaves all decoding and decryption to
 * MerchantApi.decryptParams, whose result is returned as it comes.
 */
package com.valterix.merchantapp.util;

import com.valterix.merchantapp.api.MerchantApi;

/**
 * Decrypts data encrypted the way request data is (Base64 of AES, see MerchantApi.encryptParams).
 */
public class RequestCipher {

    /**
     * The plain text, or null when the value cannot be decoded or decrypted.
     */
    public String decrypt(String encrypted) {
        return encrypted == null ? null : MerchantApi.decryptParams(encrypted);
    }
}
