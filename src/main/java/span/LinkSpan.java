package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span with an optional text color and no underline
 */
public class LinkSpan extends ClickableSpan {

    private final String label;
    /**
     * Boxed so null means keep the color that ClickableSpan's default draw state sets.
     */
    private final Integer color;
    private final ClickListener clickListener;

    public LinkSpan(String label, Integer color, ClickListener clickListener) {
        this.label = label;
        this.color = color;
        this.clickListener = clickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (this.color != null) {
            ds.setColor(this.color);
        }
        // Runs after super, which turns underline on, so the link shows without one.
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes clicks do nothing; the label is passed back so one listener can
        // tell spans apart.
        if (clickListener != null) {
            clickListener.onClick(widget, label);
        }
    }

    public interface ClickListener {
        void onClick(View widget, String label);
    }
}
