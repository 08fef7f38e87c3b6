/*
 * Span that draws and measures text with one fixed Typeface, and fakes on the paint any bold or
 * italic the previous typeface had but the new one lacks.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        super("");
        this.typeface = typeface;
    }

    // 应用字体，并模拟新字体本身不具备的粗体/斜体样式
    private void applyTypeface(Paint paint) {
        Typeface oldTypeface = paint.getTypeface();
        // Style bits the old face had that the new one does not. For example, an old BOLD_ITALIC
        // (3) replaced by a plain face (0) gives 3, so both fake bold and skew are applied; a null
        // old typeface counts as no style.
        int fakeStyle = (oldTypeface != null ? oldTypeface.getStyle() : 0) & ~typeface.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25F);
        }
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }
}
