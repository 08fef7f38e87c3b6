/*
 * Estimates a bitmap's memory as a fixed fraction of its byte count, and shrinks bitmaps into
 * RGB_565 copies until that estimate fits a byte limit. The share code uses it for images and
 * thumbnails.
 */
package app.wechat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class BitmapCompressor {
    public static float memoryRatio = 0.2f;
    public static final Paint scalePaint = new Paint();

    public static int estimateByteSize(Bitmap bmp) {
        // With the 0.2 ratio, a 1000 by 1000 ARGB_8888 bitmap of 4,000,000 bytes is estimated at
        // 800,000.
        return (int) (bmp.getByteCount() * memoryRatio);
    }

    // Scales the bitmap down in 3/4 steps until its estimated size fits the limit
    public static Bitmap compressToLimit(Bitmap bmp, int limit) {
        scalePaint.setAntiAlias(true);
        if (bmp != null) {
            int wf = bmp.getWidth();
            int hf = bmp.getHeight();
            int sz = estimateByteSize(bmp);
            while (sz > limit) {
                wf = Math.max(1, (int) (wf * 0.75f));
                hf = Math.max(1, (int) (hf * 0.75f));
                Bitmap scaledBitmap = Bitmap.createBitmap(wf, hf, Bitmap.Config.RGB_565);
                // Each step redraws the original into the smaller size rather than the previous
                // copy.
                new Canvas(scaledBitmap).drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, wf, hf), scalePaint);
                if (estimateByteSize(scaledBitmap) <= limit) {
                    return scaledBitmap;
                }
                sz = estimateByteSize(scaledBitmap);
                scaledBitmap.recycle();
            }
            return bmp;
        }
        return bmp;
    }
}
