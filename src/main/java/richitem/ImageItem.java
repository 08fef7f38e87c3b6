/*
 * Puts an AlignedImageSpan with the style's left and right margins on the item's range once a
 * drawable is set.
 */
package richitem;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import app.richtext.span.AlignedImageSpan;

import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.ImageStyle;

/** An inline image, drawn centred on its line once its drawable has loaded. */
public class ImageItem extends RichItem {
    private static final int ALIGN_CENTER = 2;
    private final ImageStyle imageInfo;
    private Drawable drawable;

    public ImageItem(ImageStyle imageInfo) {
        this.imageInfo = imageInfo;
    }

    public ImageStyle getImageInfo() {
        return imageInfo;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        // Width ignores the drawable, so it is known before loading: width 40, left 4 and right 6
        // give 50.
        return imageInfo.getWidth() + imageInfo.getLeft() + imageInfo.getRight();
    }

    @Override
    public void applyTo(SpannableString str) {
        // Until a drawable is set, the range gets no image span, only the click span that the base
        // class may add.
        if (drawable != null && start < end) {
            AlignedImageSpan span = new AlignedImageSpan(drawable, ALIGN_CENTER);
            span.setMargin2(imageInfo.getLeft(), imageInfo.getRight());
            str.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.applyTo(str);
    }
}
