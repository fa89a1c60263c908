/*
 * Span that applies a loaded typeface and a colour in place of the family name passed to super.
 */
package com.renlavik.smsa.main.common;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its text in the typeface and colour it is given.
 */
public class CustomTypeFaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    private final int color;

    public CustomTypeFaceSpan(String family, Typeface typeface, int color) {
        super(family);
        this.typeface = typeface;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Drawing gets both the typeface and the colour. Measuring below gets only the typeface,
        // since colour doesn't change width.
        paint.setTypeface(typeface);
        paint.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
