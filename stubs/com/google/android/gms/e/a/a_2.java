package com.google.android.gms.e.a;

import android.graphics.Rect;

/**
 * Stand-in for Play services vision's Barcode (obfuscated as a_2): one code read from a frame.
 */
public class a_2 {

    /** rawValue: the text the code holds. */
    public String c;

    private final Rect boundingBox;

    public a_2(String rawValue, Rect boundingBox) {
        this.c = rawValue;
        this.boundingBox = boundingBox;
    }

    /** getBoundingBox(), in frame pixels. */
    public Rect a() {
        return new Rect(boundingBox);
    }
}
