/*
 * Wraps javax.crypto AES in CBC mode with PKCS5 padding behind a string-oriented API.
 * encryptToBase64 uses the password's UTF-8 bytes directly as the key, encrypts the value and
 * Base64-encodes the result. decryptToString takes raw ciphertext bytes and returns text. Each
 * call builds a fresh Cipher with the same fixed sixteen-byte IV, so nothing is shared between
 * calls, and a value decrypts only with identical key bytes.
 */
package com.valterix.merchantapp.crypto;

import android.util.Base64;

import com.valterix.merchantapp.util.Base64Codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding encryption and decryption helpers using an all-zero IV.
 */
public class AesCrypt {

    /**
     *  method to encrypt a value using AES. The key is taken as UTF8 bytes. The value returned
     *  will be encoded in Base 64
     *
     * @param password The password which serves as the SecretKeySpec for both encryption
     *                 and decryption of the data
     * @param value  The data to be encrypted
     * @return encrypted value encoded in base-64
     */
    public static String encryptToBase64(String password, String value) throws Exception {
        // value.getBytes() uses the platform default charset, not UTF-8 like the key, and
        // decryptToString decodes with that same default, so a round trip relies on both sides
        // sharing it.
        byte[] encodedValue = encrypt(password.getBytes("UTF8"), value.getBytes());
        // The Base64 string is turned into ASCII bytes and straight back, which gives the same
        // string because Base64 output is ASCII only.
        byte[] base64EncodedValue = Base64Codec.encodeToString(encodedValue, Base64.DEFAULT).getBytes("ASCII");
        return new String(base64EncodedValue, "ASCII");
    }

    /**
     * The method to decrypt the AES encryption to a string, decoded with the default charset
     *
     * @param password The password which serves as the SecretKeySpec (must be same as that used in
     *                 the encryptToBase64())
     * @param encryptedValue The AES encoded data to be decrypted
     * @return The decrypted value as a string
     */
    public static String decryptToString(String password, byte[] encryptedValue) throws Exception {
        byte[] decodedBytes =  decrypt(password.getBytes("UTF8"), encryptedValue);
        return new String(decodedBytes);
    }

    /**
     * encrypt with AES
     *
     * @param raw      AES key
     * @param clear    plain text <code>bytes</code> that needs to be encrypted
     * @return encrypted byte[]
     */
    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        // SecretKeySpec accepts any length, but Cipher.init rejects keys that are not 16, 24 or 32
        // bytes; for example, a 10-character ASCII password throws InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivspec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
        return cipher.doFinal(clear);
    }

    /**
     * decrypt the code returned
     *
     * @param raw       The SecretKeySpec to be used
     * @param encrypted The encrypted data to be decrypted
     * @return decrypted data referenced bytes
     */
    public static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec ivspec = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
        // doFinal throws BadPaddingException when the key bytes differ from those used to encrypt,
        // and IllegalBlockSizeException when the input length is not a multiple of 16.
        return cipher.doFinal(encrypted);
    }
}
