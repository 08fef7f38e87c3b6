/*
 * Draws string content into a bitmap of the given width, height and padding.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap createBitmap(int width, int height, int padding, String content);
}
