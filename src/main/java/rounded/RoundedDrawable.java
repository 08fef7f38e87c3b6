/*
 * Wraps another drawable and draws it through a clip path: a circle, rounded corners from the
 * radii array, or the plain bounds. The path is rebuilt whenever the bounds change or setCircle
 * runs. Alpha, colour filter and intrinsic size pass straight through to the wrapped drawable.
 */
package rounded;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a wrapped drawable clipped to a circle or to rounded corners (eight radii, x and y per corner).
 */
public class RoundedDrawable extends Drawable {
    private final Drawable inner;
    private final float[] radii;
    private final Path clip = new Path();
    /**
     * When true, this wins over radii, so a drawable built with radii still draws as a circle.
     */
    private boolean circle;

    public RoundedDrawable(Drawable inner) {
        this(inner, null);
    }

    public RoundedDrawable(Drawable inner, float[] radii) {
        this.inner = inner;
        this.radii = radii;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        // onBoundsChange fires only when the bounds change, so the path is rebuilt here from the
        // current bounds.
        updateClip(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        inner.setBounds(bounds);
        updateClip(bounds);
    }

    private void updateClip(Rect bounds) {
        clip.reset();
        RectF rect = new RectF(bounds);
        if (circle) {
            // The radius is half the shorter side, centred. For example, 100×60 bounds give a
            // circle of radius 30 at (50, 30).
            clip.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        } else if (radii != null) {
            clip.addRoundRect(rect, radii, Path.Direction.CW);
        } else {
            clip.addRect(rect, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring keeps the clip from carrying over into whatever the canvas draws
        // next.
        int save = canvas.save();
        canvas.clipPath(clip);
        inner.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        inner.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        inner.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners outside the clip stay transparent, so the result is never reported as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return inner.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return inner.getIntrinsicHeight();
    }
}
