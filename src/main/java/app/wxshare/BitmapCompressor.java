/*
 * Shrinks a bitmap until an estimated size, a fifth of its byte count with the default scale, fits
 * a limit. Each round redraws the full source at 75% of the previous width and height into a new
 * RGB_565 bitmap. The first bitmap that fits is returned; the source comes back unchanged when it
 * already fits or is null.
 */
package app.wxshare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapCompressor {
    public static final Paint paint = new Paint();

    public static float compressScale = 0.2f;

    public static Bitmap compressBitmap(Bitmap src, int maxSize) {
        paint.setAntiAlias(true);
        if (src != null) {
            int currentWidth = src.getWidth();
            int currentHeight = src.getHeight();
            float scale = 0.75f;
            int currentSize = getCompressedSize(src);
            // shrink step by step until the estimated size fits
            while (currentSize > maxSize) {
                // Example with a 1000x1000 ARGB_8888 source and a limit of 65536: the estimate
                // starts at 800000, then 750 px gives 225000, 562 gives 126337, 421 gives 70896,
                // and 315x315 gives 39690, which is returned.
                currentWidth = Math.max(1, ((int) (currentWidth * scale)));
                currentHeight = Math.max(1, ((int) (currentHeight * scale)));
                Bitmap tempBitmap = Bitmap.createBitmap(
                        currentWidth,
                        currentHeight,
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(tempBitmap);
                canvas.drawBitmap(
                        src,
                        new Rect(0, 0, src.getWidth(), src.getHeight()),
                        new Rect(0, 0, currentWidth, currentHeight),
                        paint
                );
                if (getCompressedSize(tempBitmap) <= maxSize) {
                    return tempBitmap;
                }
                currentSize = getCompressedSize(tempBitmap);
                // Too-large intermediate bitmaps are recycled. The returned bitmap belongs to the
                // caller, and src is not recycled here.
                tempBitmap.recycle();
            }
        }

        return src;
    }

    public static int getCompressedSize(Bitmap src){
        return (int) (src.getByteCount() * compressScale);
    }
}
