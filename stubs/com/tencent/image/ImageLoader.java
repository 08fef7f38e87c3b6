/* Stand-in for the maker's image library's loading drawable (com.tencent.image.ImageLoader): the callback that views implement. Called members only. */
package com.tencent.image;

import android.graphics.drawable.Drawable;

/** A drawable whose image is still loading; it tells its callback how the load goes. */
public abstract class ImageLoader extends Drawable {
    public interface Callback {
        void onLoadStarted(ImageLoader drawable);

        void onProgress(ImageLoader drawable, int progress);

        void onLoadSuccess(ImageLoader drawable);

        void onLoadFailed(ImageLoader drawable, Throwable cause);
    }
}
