/*
 * A span that draws and measures text with a given Typeface. When the paint's current style asks
 * for bold or italic and the new typeface lacks it, that style is faked on the paint.
 */
package com.valterix.merchantapp.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint p, Typeface type) {
        int oldStyle;

        Typeface old = p.getTypeface();
        if (old == null) {
            oldStyle = Typeface.NORMAL;
        } else {
            oldStyle = old.getStyle();
        }

        // Keeps only the style bits the old typeface had and the new one lacks. For example, old
        // BOLD_ITALIC (3) and new BOLD (1) give 3 & ~1 = 2, so only italic is faked, with a -0.25
        // skew.
        int fakeStyle = oldStyle & ~type.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            p.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            p.setTextSkewX(-0.25f);
        }

        p.setTypeface(type);
    }
}
