/*
 * Lacks the real class's format, displayValue and cornerPoints fields.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Rect;

/**
 * Stand-in for Play services vision's Barcode: one code read from a frame.
 */
public class Barcode {

    /** The format bit of a QR code, for BarcodeDetector.Builder.setBarcodeFormats. */
    public static final int QR_CODE = 256;

    /** The text the code holds. */
    public String rawValue;

    private final Rect boundingBox;

    public Barcode(String rawValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    /** In frame pixels. */
    public Rect getBoundingBox() {
        return new Rect(boundingBox);
    }
}
