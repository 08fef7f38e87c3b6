/*
 * Contract for showing a local file in an ImageView as a full image, a GIF, a thumbnail or at a
 * fixed width and height, plus Context-based init and cache clearing.
 */
package app.preview;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void clearCache(Context context);
    void init(Context context);
    void loadGif(Context context, String filePath, ImageView imageView);
    void loadImage(Context context, String filePath, ImageView imageView);
    void loadImageSized(Context context, ImageView imageView, String filePath, int width, int height);
    void loadThumbnail(Context context, String filePath, ImageView imageView);
}
