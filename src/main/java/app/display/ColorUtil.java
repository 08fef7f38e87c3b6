/*
 * Changes a color's saturation by drawing it onto a one-pixel bitmap through a saturation color
 * matrix and reading the filtered pixel back, and formats colors as six-digit hex.
 */
package app.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 通过ColorMatrix改变颜色的饱和度，饱和度为0时颜色变灰
 * */

public class ColorUtil {

    // 返回按给定饱和度处理后的颜色
    public static int getSaturatedColor( int color,float saturation)
    {
        Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);    // 一个像素的图片
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(color);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);          // 0-1  饱和度变为0  达到灰色效果
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(colorMatrixFilter);
        // The bitmap is both the source and the canvas target, so the filtered pixel overwrites
        // the plain one.
        canvas.drawBitmap(bmp, 0, 0, paint);
        return bmp.getPixel(0, 0);          // 拿到改变后的颜色
    }


    public static String toHexString(int color) {
        // The mask drops alpha and %06X pads with zeros, so 0x80FF0000 gives #FF0000 and
        // 0xFF0000FF gives #0000FF.
        return String.format("#%06X", (0xFFFFFF & color));
    }
}
