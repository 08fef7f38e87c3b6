package render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Interface for applying visual effects to bitmaps.
 */
public interface BitmapEffect {

    /**
     * Applies the effect to the input bitmap with the given radius.
     *
     * @param bitmap      The input bitmap
     * @param blurRadius  The radius of the effect
     * @return The processed bitmap
     */
    Bitmap applyEffect(Bitmap bitmap, float blurRadius);

    /**
     * Draws the bitmap onto a canvas.
     *
     * @param canvas      The canvas to draw on
     */
    void draw(Canvas canvas, Bitmap bitmap);

    /**
     * Releases any resources used by the effect.
     */
    void destroy();
}
