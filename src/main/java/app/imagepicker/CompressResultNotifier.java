package app.imagepicker;

import android.content.Context;

import app.picker.callback.StringPairCallback;
import app.preview.ThumbnailLoader;
import tools.SandboxFiles;

public class CompressResultNotifier implements ThumbnailLoader {
    @Override
    public void loadThumbnailAsync(Context context, String imagePath, String mimeType, StringPairCallback callback) {
        // With no callback, the sandbox copy is skipped entirely.
        if (null != callback) {
            callback.onStringPair(imagePath, SandboxFiles.copyToSandbox(context, imagePath, mimeType));
        }
    }
}
