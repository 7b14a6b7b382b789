package com.google.a;

import com.google.a.b.BitMatrix;

/**
 * Stand-in for ZXing's MultiFormatWriter (obfuscated as e_2): hands on to
 * com.google.zxing.MultiFormatWriter of com.google.zxing:core.
 */
public class e_2 {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        try {
            return new BitMatrix(new com.google.zxing.MultiFormatWriter().encode(contents,
                    com.google.zxing.BarcodeFormat.valueOf(format.name()), width, height));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
