/*
 * A ReplacementSpan that draws a box with an optional filled background, border, bitmap image and
 * single-line text, placed left to right. The constructor builds the paints and measures the text
 * once. It also merges box, text and image paddings into per-element pads, giving the box's outer
 * paddings only to the outermost element. getSize reports computeWidth and widens the line's font
 * metrics around their center to fit the box plus its vertical margins. draw recomputes the same
 * sizes, centers the box vertically in the line, then paints background, image and text in that
 * order. The image only appears after setImage has been given a drawable.
 */
package app.richtext.span;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import app.common2.AppContext;
import app.system.DensityUtils;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.FontUtils;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.BoxStyle;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.ImageStyle;
import com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.richtext.data.TextStyle;

public class RichTextSpan extends ReplacementSpan {
    /**
     * Converted to pixels once, when the class loads; drawText adds it to the text baseline.
     */
    private static final int baselineOffset = DensityUtils.dpToPx(AppContext.getApplication(), 0.5f);

    private final TextStyle textData;
    private final ImageStyle imageData;
    private final BoxStyle boxData;

    /**
     * Each paint stays null when its feature is absent, and the draw helpers skip on null.
     */
    private TextPaint textPaint;
    private Paint imagePaint;
    private Paint backgroundPaint;
    private Paint borderPaint;
    /**
     * Reused on every draw; drawBackground fills boundsRect, and drawImage later reads its height
     * for centering.
     */
    private final Rect boundsRect = new Rect();
    private final RectF boundsF = new RectF();
    private final Rect imageBounds = new Rect();
    /**
     * Stay zero when there is no text, so computeWidth and computeHeight count only padding for
     * it.
     */
    private int textWidth = 0;
    private int textHeight = 0;

    private Drawable image;

    private int textLeftPad = 0;
    private int textTopPad = 0;
    private int textRightPad = 0;
    private int textBottomPad = 0;
    private int imageLeftPad = 0;
    private int imageTopPad = 0;
    private int imageRightPad = 0;
    private int imageBottomPad = 0;

    public RichTextSpan(TextStyle textData, ImageStyle imageData, BoxStyle boxData) {
        this.textData = textData;
        this.imageData = imageData;
        this.boxData = boxData;

        int startPad = 0;
        int topPad = 0;
        int endPad = 0;
        int bottomPad = 0;
        if (boxData != null) {
            // 背景
            if (boxData.getBackgroundColor() != 0) {
                backgroundPaint = new Paint();
                backgroundPaint.setStyle(Paint.Style.FILL);
                backgroundPaint.setColor(boxData.getBackgroundColor());
                backgroundPaint.setAntiAlias(true);
            }

            // 边框
            if (boxData.getBorderColor() != 0 && boxData.getBorderWidth() > 0) {
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(boxData.getBorderColor());
                borderPaint.setAntiAlias(true);
                borderPaint.setStrokeWidth(boxData.getBorderWidth());
            }

            startPad = boxData.getPaddingLeft();
            topPad = boxData.getPaddingRight();
            endPad = boxData.getPaddingTop();
            bottomPad = boxData.getPaddingBottom();
        }

        // An empty or missing text leaves textPaint null, which disables drawText.
        if (textData != null && !TextUtils.isEmpty(textData.getText())) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);

            textPaint.setTextSize(textData.getTextSize());
            // A new paint already defaults to opaque black, so black needs no explicit set.
            if (textData.getTextColor() != Color.BLACK) {
                textPaint.setColor(textData.getTextColor());
            }

            int textStyle = textData.getTextStyle();
            // Style bits from Typeface are simulated with fake bold and a -0.25 skew instead of
            // loading a styled face.
            if ((textStyle & Typeface.BOLD) != 0) {
                textPaint.setFakeBoldText(true);
            }
            if ((textStyle & Typeface.ITALIC) != 0) {
                textPaint.setTextSkewX(-0.25f);
            }

            if (!TextUtils.isEmpty(textData.getFontFamily())) {
                // getTypeface takes no argument, so any non-empty family gets the same typeface.
                textPaint.setTypeface(FontUtils.getTypeface());
            }

            String text = textData.getText();
            // Rounds to the nearest pixel; 42.6 becomes 43.
            textWidth = (int) (textPaint.measureText(textData.getText(), 0, text.length()) + 0.5f);

            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // Uses top..bottom, which is taller than ascent..descent.
            textHeight = fm.bottom - fm.top;

            // 如果没有图文混排，需要加上box的padding
            if(imageData == null) {
                textLeftPad = textData.getPaddingLeft() + startPad;
            } else {
                textLeftPad = textData.getPaddingLeft();
            }
            // These sides take the box padding whether or not an image is present.
            textTopPad = textData.getPaddingRight() + topPad;
            textRightPad = textData.getPaddingTop() + endPad;
            textBottomPad = textData.getPaddingBottom() + bottomPad;
        }

        if (imageData != null) {
            imageLeftPad = imageData.getPaddingLeft() + startPad;
            // Relies on the text block above having run, because textPaint decides which element
            // gets the box's topPad value.
            if(textPaint == null) {
                imageTopPad = imageData.getPaddingRight() + topPad;
            } else {
                imageTopPad = imageData.getPaddingRight();
            }
            imageRightPad = imageData.getPaddingTop() + endPad;
            imageBottomPad = imageData.getPaddingBottom() + bottomPad;
        }
    }

    /**
     * The image and text columns share one height, the taller one, plus one border width. Example:
     * image 40 + pads 8 = 48, text 30 + pads 4 = 34, border 2 gives 50.
     */
    private int computeHeight() {
        int boxHeight = (boxData != null) ? boxData.getBorderWidth() : 0;
        int imageHeight = (imageData != null) ? imageRightPad + imageBottomPad + imageData.getHeight() : 0;
        int textAreaHeight = textHeight + textRightPad + textBottomPad;
        return Math.max(imageHeight, textAreaHeight) + boxHeight;
    }

    /**
     * Adds the border twice, both box margins, the image with its pads and the text with its pads.
     * textTopPad and imageTopPad are the ones filled from the right paddings.
     */
    private int computeWidth() {
        int borderWidth = (boxData != null) ? boxData.getBorderWidth() : 0;
        int paddingWidth = (boxData != null) ? boxData.getMarginLeft() + boxData.getMarginRight() : 0;
        int imageWidth = (imageData != null) ? imageTopPad + imageLeftPad + imageData.getWidth() : 0;
        int textAreaWidth = textWidth + textLeftPad + textTopPad;
        return borderWidth * 2 + paddingWidth + imageWidth + textAreaWidth;
    }

    private void drawBackground(Canvas canvas, int width, int height, int x, int y) {
        int left = x;
        int right = left + width;
        int top = y;
        int bottom = top + height;

        boundsRect.set(left, top, right, bottom);
        boundsF.set(left, top, right, bottom);

        // A positive radius switches both fill and stroke to rounded rectangles.
        int radius = (boxData != null) ? boxData.getCornerRadius() : 0;

        if (backgroundPaint != null) {
            if (radius > 0) {
                canvas.drawRoundRect(boundsF, radius, radius, backgroundPaint);
            } else {
                canvas.drawRect(boundsRect, backgroundPaint);
            }
        }

        // The border is drawn after the fill so the stroke sits on top of it.
        if (borderPaint != null) {
            if (radius > 0) {
                canvas.drawRoundRect(boundsF, radius, radius, borderPaint);
            } else {
                canvas.drawRect(boundsRect, borderPaint);
            }
        }
    }

    private void drawImage(Canvas canvas, int x, int y) {
        // imagePaint exists only after a non-null setImage; the cast below requires that drawable
        // to be a BitmapDrawable, and imageData to be non-null.
        if (imagePaint == null) {
            return;
        }
        // Centered vertically inside the box drawn by drawBackground
        int top = y + (int) (boundsRect.height() / 2.0f - imageData.getHeight() / 2.0f);
        int left = x + imageLeftPad;
        // The image starts imageLeftPad in from the box's left edge.
        imageBounds.set(left, top, left + imageData.getWidth(), top + imageData.getHeight());

        // A null source rect scales the whole bitmap into imageBounds.
        canvas.drawBitmap(((BitmapDrawable) image).getBitmap(), null, imageBounds, imagePaint);
    }

    private void drawText(Canvas canvas, int x, int top, int bottom, int y) {
        if (textPaint == null) {
            return;
        }
        int transY = y;
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Together these steps give a baseline of (top+bottom)/2 - (ascent+descent)/2 +
        // baselineOffset, which centers the glyphs in the line. Example: top 0, bottom 60, ascent
        // -28 and descent 8 give 30 + 10 = 40 plus the offset.
        transY -= (fm.ascent + fm.descent) / 2;
        int boxH = top + bottom;
        transY -= (y - boxH / 2);
        transY += baselineOffset;

        // The text starts after the whole image block, including its pads.
        int imageWidth = (imageData != null) ? imageData.getWidth() + imageLeftPad + imageTopPad : 0;
        canvas.drawText(textData.getText(), x + imageWidth + textLeftPad, transY, textPaint);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int paddingLeft = boxData != null ? boxData.getMarginLeft() : 0;
        int paddingRight = boxData != null ? boxData.getMarginRight() : 0;
        // The margins lie outside the drawn box, so they are subtracted here and the left margin
        // shifts boxLeft.
        int boxWidth = computeWidth() - paddingLeft - paddingRight;
        int boxHeight = computeHeight();
        // Example: top 0, bottom 80 and box height 50 give a boxTop of 15.
        int boxTop = (top + bottom) / 2 - boxHeight / 2;
        int boxLeft = (int) (paddingLeft + x);
        // The background must come first because it sets boundsRect, which drawImage uses.
        drawBackground(canvas, boxWidth, boxHeight, boxLeft, boxTop);
        drawImage(canvas, boxLeft, boxTop);
        drawText(canvas, boxLeft, top, bottom, y);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The same gap-keeping as for top and bottom, reapplied after expandMetrics changes ascent
        // and descent.
        int oldTop = 0;
        int oldBottom = 0;
        if (fm != null) {
            oldTop = fm.top - fm.ascent;
            oldBottom = fm.bottom - fm.descent;
        }
        int spanWidth = computeWidth();
        int paddingTop = boxData != null ? boxData.getMarginTop() : 0;
        int paddingBottom = boxData != null ? boxData.getMarginBottom() : 0;
        // The vertical margins count toward the line height but are not drawn.
        int boxHeight = computeHeight() + paddingBottom + paddingTop;
        expandMetrics(fm, boxHeight);

        if (fm != null) {
            fm.top = fm.ascent + oldTop;
            fm.bottom = fm.descent + oldBottom;
        }
        return spanWidth;
    }

    /**
     * Grows ascent and descent symmetrically around the current center and never shrinks them.
     * Example: ascent -30, descent 10 and a height of 60 give ascent -40 and descent 20.
     */
    private void expandMetrics(Paint.FontMetricsInt fm, int fontHeight) {
        if (fm != null) {
            int textHeight = fm.descent - fm.ascent;
            int centerY = fm.ascent + textHeight / 2;

            int halfHeight = fontHeight / 2;
            int ascent = centerY - halfHeight;
            if (fm.ascent > ascent) {
                fm.ascent = ascent;
            }

            int descent = centerY + halfHeight;
            if (fm.descent < descent) {
                fm.descent = descent;
            }
        }
    }

    /**
     * A paint is created only for a non-null drawable, and drawImage depends on that paint.
     */
    public void setImage(Drawable image) {
        this.image = image;
        if (image != null) {
            imagePaint = new Paint();
            imagePaint.setAntiAlias(true);
        }
    }
}
