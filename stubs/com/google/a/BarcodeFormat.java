package com.google.a;

/**
 * Stand-in for ZXing's BarcodeFormat (package com.google.zxing, obfuscated as com.google.a); each
 * constant names its com.google.zxing.BarcodeFormat.
 */
public enum BarcodeFormat {
    QR_CODE
}
