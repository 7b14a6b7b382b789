package com.google.a;

/**
 * Stand-in for ZXing's WriterException (package com.google.zxing, obfuscated as com.google.a): a
 * failure of com.google.zxing:core's writer, passed on.
 */
public class WriterException extends Exception {

    public WriterException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
