/*
 * Draws a tag as one RichTextSpan built from its text, image and box styles. The span is made anew
 * for each width query and each applyTo, so the latest drawable from setDrawable is used. It is
 * set before the base class adds any click span over the same range.
 */
package richitem;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;

import app.richtext.span.RichTextSpan;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.BoxStyle;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.ImageStyle;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.TextStyle;

/** A tag: a box with an optional image and optional text, drawn as one RichTextSpan. */
public class BlockItem extends RichItem {
    private final TextStyle textInfo;
    private final ImageStyle imageInfo;
    private final BoxStyle boxInfo;
    private Drawable drawable;

    public BlockItem(TextStyle textInfo, ImageStyle imageInfo, BoxStyle boxInfo) {
        this.textInfo = textInfo;
        this.imageInfo = imageInfo;
        this.boxInfo = boxInfo;
    }

    /** Null when the tag has no image. */
    public ImageStyle getImageInfo() {
        return imageInfo;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    private RichTextSpan span() {
        RichTextSpan span = new RichTextSpan(textInfo, imageInfo, boxInfo);
        span.setImage(drawable);
        return span;
    }

    @Override
    public int getWidth() {
        // Measures through a fresh span with empty text, range 0 to 0, a blank TextPaint and no
        // font metrics, so the paint of the drawing view plays no part.
        return span().getSize(new TextPaint(), "", 0, 0, null);
    }

    @Override
    public void applyTo(SpannableString str) {
        // An empty or reversed range gets no tag span.
        if (start < end) {
            str.setSpan(span(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.applyTo(str);
    }
}
