package com.google.a;

/**
 * Stand-in for ZXing's EncodeHintType (package com.google.zxing, obfuscated as com.google.a); each
 * constant names its com.google.zxing.EncodeHintType.
 */
public enum EncodeHintType {
    CHARACTER_SET
}
