/*
 * An ImageSpan that hands all measuring and drawing to one alignment strategy, chosen once from
 * the vertical-alignment integer given to the constructor. Text layout calls getSize, which
 * computes the scaled image size into the strategy's cached array and rewrites the line's font
 * metrics. draw later reads that cached size, so a strategy draws with whatever size its most
 * recent getSize produced. The shared base class handles scaling, margins and clamping the image
 * inside the line. Each subclass supplies only how the metrics change and where the image top
 * goes.
 */
package app.richtext.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AlignedImageSpan extends ImageSpan {
    /**
     * Assigned in the constructor through selectAlignment, whose default branch means it is never
     * null afterwards.
     */
    private AlignmentStrategy alignment;

    public AlignedImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
        selectAlignment(verticalAlignment);
    }

    /**
     * Values 1, 3 and 2 pick the top, bottom and center strategies; every other value falls to the
     * baseline strategy.
     */
    private void selectAlignment(int align) {
        switch (align) {
            case 1://top
                alignment = new TopAlignment();
                break;
            case 3://bottom
                alignment = new BottomAlignment();
                break;
            case 2://ImageSpan.ALIGN_CENTER
                alignment = new CenterAlignment();;
                break;
            default:
                alignment = new BaselineAlignment();
                break;
        }
    }

    /**
     * Margins live in the strategy; a new width only reaches the layout when getSize runs again.
     */
    public void setMargin2(int left, int right) {
        alignment.setMargin(left, right);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        alignment.drawImage(canvas, text, start, end, x, top, y, bottom, paint, d);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Besides measuring, this refreshes the cached size that draw relies on.
        Drawable d = getDrawable();
        return alignment.getSize(paint, text, start, end, fm, d);
    }

    private interface AlignmentStrategy {
        int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm, Drawable d);
        void drawImage(Canvas canvas, CharSequence text, int start, int end, float x,
                       int top, int y, int bottom, Paint paint, Drawable d);
        void setMargin(int left, int right);
    }

    /**
     * Keeps the size state shared by getSize and drawImage and leaves subclasses only the metric
     * and offset rules.
     */
    private static abstract class BaseAlignment implements AlignmentStrategy {
        private int width;
        private int height;
        private float scale; // Only used when > 0
        /**
         * Holds width then height from the last computeSize; drawImage reads it without
         * recomputing.
         */
        private final int[] scaledSize = new int[2];
        private int marginStart;
        private int marginEnd;

        // Moves the image up so it ends at max, but never above min.
        private static int clampSize(int value, int min, int max, int limit) {
            // Example: value 40, limit 30, max 60 gives 70 > 60, so value becomes 30; with min 35
            // it would then be raised to 35.
            if (limit + value > max) {
                value = max - limit;
            }

            if (value < min) {
                value = min;
            }

            return value;
        }

        /**
         * With a positive scale, the height follows the truncated text size and the width keeps
         * the drawable's aspect ratio; otherwise the stored width and height are used.
         */
        private void computeSize(Rect bounds, Paint paint) {
            int fontBasedHeight = 0;
            int fontBasedWidth = 0;
            if (scale > 0) {
                fontBasedHeight = (int) (((int) paint.getTextSize()) * scale);
                // Example: text size 40, scale 0.5 gives height 20; with bounds 100x50, width is
                // 20*100/50 = 40 in integer arithmetic.
                fontBasedWidth = fontBasedHeight * bounds.right / bounds.bottom;
            } else {
                fontBasedWidth = width;
                fontBasedHeight = height;
            }

            // bounds.right and bottom stand for the natural size, which assumes the drawable's
            // bounds start at 0,0.
            if (fontBasedWidth <= 0 || fontBasedHeight <= 0) {
                // Assigns natural size.
                fontBasedWidth = bounds.right;
                fontBasedHeight = bounds.bottom;
            }

            scaledSize[0] = fontBasedWidth;
            scaledSize[1] = fontBasedHeight;
        }

        public void drawImage(Canvas canvas, CharSequence text, int start, int end, float x,
                              int top, int y, int bottom, Paint paint, Drawable d) {
            Rect bounds = d.getBounds();
            int fontBasedWidth = scaledSize[0];
            int fontBasedHeight = scaledSize[1];

            // These are the paint's own metrics, not the ones rewritten in getSize; bottom and
            // baseline offsets read them.
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int offsetY = computeOffset(canvas, text, start, end, x, top, y,
                    bottom, paint, fm, fontBasedWidth, fontBasedHeight);

            offsetY = clampSize(offsetY, top, bottom, fontBasedHeight);

            // Example: bounds 100x50 drawn at 40x20 gives sx = sy = 0.4.
            float sx = fontBasedWidth / (float) bounds.right;
            float sy = fontBasedHeight / (float) bounds.bottom;

            // Save and restore keep the translate and scale from leaking into later drawing on the
            // same canvas.
            canvas.save();
            canvas.translate(x + marginStart, offsetY);
            canvas.scale(sx, sy);
            d.draw(canvas);
            canvas.restore();
        }

        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm, Drawable d) {
            Rect bounds = d.getBounds();
            computeSize(bounds, paint);
            int fontBasedWidth = scaledSize[0];
            int fontBasedHeight = scaledSize[1];

            // Remembers the gaps of top above ascent and bottom below descent so they can be
            // reapplied after the subclass moves ascent and descent. For example, top -50 and
            // ascent -40 give a gap of -10, so a new ascent of -60 yields top -70.
            int oldTop = 0;
            int oldBottom = 0;
            if (fm != null) {
                oldTop = fm.top - fm.ascent;
                oldBottom = fm.bottom - fm.descent;
            }

            int size = adjustMetrics(paint, text, start, end, fm,
                    fontBasedWidth, fontBasedHeight);
            if (fm != null) {
                fm.top = fm.ascent + oldTop;
                fm.bottom = fm.descent + oldBottom;
            }

            // Margins widen the reported width on both sides; drawImage shifts by marginStart
            // only.
            return marginStart + size + marginEnd;
        }

        /**
         * May rewrite fm.ascent or fm.descent when fm is non-null, and returns the image width.
         */
        abstract int adjustMetrics(Paint paint,
                                   CharSequence text, int start, int end, Paint.FontMetricsInt fm,
                                   int fontBasedWidth, int fontBasedHeight);

        /**
         * Returns the image's top y before drawImage clamps it between top and bottom.
         */
        abstract int computeOffset(Canvas canvas, CharSequence text,
                                   int start, int end, float x, int top, int y, int bottom,
                                   Paint paint, Paint.FontMetricsInt fm,
                                   int fontBasedWidth, int fontBasedHeight);
        public void setMargin(int left, int right){
            marginStart = left;
            marginEnd = right;
        }
    }

    private static class TopAlignment extends BaseAlignment {
        public int adjustMetrics(Paint paint, CharSequence text, int start, int end,
                                 Paint.FontMetricsInt fm, int fontBasedWidth, int fontBasedHeight) {
            if (fm != null) {
                // The ascent becomes exactly the image height above the baseline.
                fm.ascent = -fontBasedHeight;
            }
            return fontBasedWidth;
        }

        public int computeOffset(Canvas canvas, CharSequence text, int start, int end, float x,
                                 int top, int y, int bottom, Paint paint, Paint.FontMetricsInt fm,
                                 int fontBasedWidth, int fontBasedHeight) {
            // Places the image's bottom edge on the baseline y.
            return y - fontBasedHeight;
        }
    }

    private static class BottomAlignment extends BaseAlignment {
        public int adjustMetrics(Paint paint, CharSequence text, int start, int end,
                                 Paint.FontMetricsInt fm, int fontBasedWidth, int fontBasedHeight) {
            if (fm != null) {
                // Makes ascent..descent span exactly the image height. Example: ascent -30 and
                // height 50 give descent 20.
                fm.descent = fontBasedHeight + fm.ascent;
            }
            return fontBasedWidth;
        }

        public int computeOffset(Canvas canvas, CharSequence text, int start, int end, float x,
                                 int top, int y, int bottom, Paint paint, Paint.FontMetricsInt fm,
                                 int fontBasedWidth, int fontBasedHeight) {
            // The image top starts at the text's ascent line.
            return y + fm.ascent;
        }
    }

    /**
     * Inherits from the baseline strategy but overrides both of its methods.
     */
    private static class CenterAlignment extends BaselineAlignment {
        public int adjustMetrics(Paint paint, CharSequence text, int start, int end,
                                 Paint.FontMetricsInt fm, int fontBasedWidth, int fontBasedHeight) {
            if (fm != null) {
                int descent = fm.descent;
                int ascent = fm.ascent;
                int size = descent - ascent;
                // Metrics only grow, symmetrically around the text's center. Example: ascent -30
                // and descent 10 give size 40 and center -10; a 60px image yields ascent -40 and
                // descent 20. An odd height loses one pixel through the shift.
                int centerY = ascent + size / 2;
                if (size < fontBasedHeight) {
                    fm.ascent = centerY - (fontBasedHeight >> 1);
                    fm.descent = centerY + (fontBasedHeight >> 1);
                }
            }
            return fontBasedWidth;
        }

        public int computeOffset(Canvas canvas, CharSequence text, int start, int end, float x,
                                 int top, int y, int bottom, Paint paint, Paint.FontMetricsInt fm,
                                 int fontBasedWidth, int fontBasedHeight) {
            // Centers the image between line top and bottom. Example: top 0, bottom 80 and height
            // 40 give 20.
            return top + (bottom - top) / 2 - fontBasedHeight / 2;
        }
    }

    private static class BaselineAlignment extends TopAlignment {
        public int adjustMetrics(Paint paint, CharSequence text, int start, int end,
                                 Paint.FontMetricsInt fm, int fontBasedWidth, int fontBasedHeight) {
            if (fm != null) {
                // The image spans from the new ascent down to the unchanged descent.
                fm.ascent = fm.descent - fontBasedHeight;
            }

            return fontBasedWidth;
        }

        public int computeOffset(Canvas canvas, CharSequence text, int start, int end, float x,
                                 int top, int y, int bottom, Paint paint, Paint.FontMetricsInt fm,
                                 int fontBasedWidth, int fontBasedHeight) {
            // The parent's y - height moved down by the descent puts the image bottom on the
            // descent line. Example: y 100, descent 10 and height 40 give a top of 70.
            return super.computeOffset(canvas, text, start, end, x, top, y, bottom, paint,
                    fm, fontBasedWidth, fontBasedHeight) + fm.descent;
        }
    }
}
