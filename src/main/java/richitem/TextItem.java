/*
 * Styles a text run with colour and absolute-size spans on its range, plus typeface style, font,
 * line and script spans where the style sets them, then lets the base class add the click span.
 * getWidth measures the shown text, which setText can replace.
 */
package richitem;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.FontUtils;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.BaseInfo;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.TextStyle;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.spans.CustomTypefaceSpan;

/** A text run: its style, and the text shown, which ellipsizing may shorten. */
public class TextItem extends RichItem {
    private final TextStyle spec;
    /**
     * setText does not change the range; the caller updates it separately with setRange.
     */
    private String text;

    public TextItem(TextStyle spec) {
        this.spec = spec;
        this.text = spec.getText();
    }

    public TextStyle getSpec() {
        return spec;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getWidth() {
        // A fresh TextPaint with only the size set measures the text, so font family and typeface
        // style are not counted; for example, 103.2 of text with left 8 and right 8 gives 104 + 16
        // = 120.
        TextPaint paint = new TextPaint();
        paint.setTextSize(spec.getTextSize());
        return (int) Math.ceil(paint.measureText(text)) + spec.getLeft() + spec.getRight();
    }

    @Override
    public void applyTo(SpannableString str) {
        if (start < end) {
            int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            str.setSpan(new ForegroundColorSpan(spec.getTextColor()), start, end, flags);
            str.setSpan(new AbsoluteSizeSpan(spec.getTextSize()), start, end, flags);
            if (spec.getTextStyle() != 0) {
                str.setSpan(new StyleSpan(spec.getTextStyle()), start, end, flags);
            }
            if (!TextUtils.isEmpty(spec.getFontFamily())) {
                // Any non-empty font family uses the single typeface from FontUtils.getTypeface(),
                // and the family's name is not passed on.
                str.setSpan(new CustomTypefaceSpan(FontUtils.getTypeface()), start, end, flags);
            }
            if (spec.getLine() != null) {
                // Any line value other than UNDERLINE gives a strikethrough, and likewise any
                // script other than SUPER gives a subscript.
                str.setSpan(spec.getLine() == BaseInfo.TextLine.UNDERLINE ? new UnderlineSpan() : new StrikethroughSpan(), start, end, flags);
            }
            if (spec.getScript() != null) {
                str.setSpan(spec.getScript() == BaseInfo.TextScript.SUPER ? new SuperscriptSpan() : new SubscriptSpan(), start, end, flags);
            }
        }
        super.applyTo(str);
    }
}
