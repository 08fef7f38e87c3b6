/*
 * Contract for loading a thumbnail of a file path asynchronously, taking a result key and a
 * StringPairCallback.
 */
package app.preview;

import android.content.Context;

import app.picker.callback.StringPairCallback;

public interface ThumbnailLoader {
    void loadThumbnailAsync(Context context, String filePath, String resultKey, StringPairCallback callback);
}
