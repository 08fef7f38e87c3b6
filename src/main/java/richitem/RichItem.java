package richitem;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * One node of a rich text: a text run, an inline image or a tag box. Each covers the range
 * [start, end) of the joined text and puts its spans there.
 */
public abstract class RichItem {
    protected int start;
    protected int end;
    private boolean clickable;
    private ClickListener clickListener;

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /** Width in pixels that the item takes on a line. */
    public abstract int getWidth();

    /** Sets the item's spans on its range; a clickable item also reports taps on it. */
    public void applyTo(SpannableString text) {
        if (!clickable || clickListener == null || start >= end) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clickListener.onClick(RichItem.this);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // keeps the item's own colours, no link style
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface ClickListener {
        void onClick(RichItem item);
    }
}
