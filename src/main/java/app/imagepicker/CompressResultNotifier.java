/*
 * Adapts the picker library's sandbox-transform hook to the app's ThumbnailLoader contract.
 * onUriToFileAsyncTransform forwards to loadThumbnailAsync, which copies the path into the sandbox
 * with SandboxTransformUtils and reports the source and copied paths as a pair, on the calling
 * thread.
 */
package app.imagepicker;

import android.content.Context;

import app.picker.callback.StringPairCallback;
import app.preview.ThumbnailLoader;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.SandboxTransformUtils;

public class CompressResultNotifier implements ThumbnailLoader, UriToFileTransformEngine {
    @Override
    public void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call) {
        // A null library listener becomes a null callback, so the null check below skips the
        // sandbox copy entirely.
        loadThumbnailAsync(context, srcPath, mineType, call == null ? null : call::onCallback);
    }

    @Override
    public void loadThumbnailAsync(Context context, String imagePath, String mimeType, StringPairCallback callback) {
        if (null != callback) {
            callback.onStringPair(imagePath, SandboxTransformUtils.copyPathToSandbox(context, imagePath, mimeType));
        }
    }
}
