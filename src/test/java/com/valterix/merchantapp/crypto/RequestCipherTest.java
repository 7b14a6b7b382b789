/*
 * Checks that MerchantApi.encryptParams matches a fixed ciphertext for a short body. A long body
 * must encode onto a single line and round-trip through RequestCipher.decrypt. decrypt must return
 * null for input it cannot decrypt.
 */
package com.valterix.merchantapp.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.util.RequestCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request "data" encoding: Base64 of AES-128/CBC/PKCS5 with a zero IV, as the server reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestCipherTest {

    @Test
    public void requestDataMatchesTheServersCipherOnOneLine() {
        // openssl enc -aes-128-cbc -K hex("YOUR_SECRET_KEY_") -iv 0 | base64
        assertEquals("OXuqccexqQL8moTHH0G8SA==", MerchantApi.encryptParams("{\"userid\":42}"));

        // Twenty repeats of a 19-character string plus the wrapper make 391 characters. This pads
        // to 400 bytes, so the Base64 output is far longer than any line-wrapping width.
        StringBuilder json = new StringBuilder("{\"note\":\"");
        for (int i = 0; i < 20; i++) {
            json.append("twenty characters..");
        }
        json.append("\"}");
        String encrypted = MerchantApi.encryptParams(json.toString());

        // A newline anywhere in the output would mean the Base64 had been wrapped.
        assertFalse(encrypted.contains("\n"));
        // Decrypting must give back the exact JSON text that was encrypted.
        assertEquals(json.toString(), new RequestCipher().decrypt(encrypted));
    }

    @Test
    public void undecryptableDataGivesNull() {
        // Base64 of 7 bytes, which is not a whole AES block.
        assertNull(new RequestCipher().decrypt("bm90IGFlcw=="));
    }
}
