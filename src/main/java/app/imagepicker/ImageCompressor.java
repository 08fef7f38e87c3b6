package app.imagepicker;

import android.content.Context;

import app.picker.callback.StringPairCallback;
import compress.CompressListener;
import compress.CompressPredicate;
import compress.RenameListener;
import mime.MediaUtils;
import app.preview.PreviewListCallback;
import tools.FileNames;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;

/**
 * Compression engine for the picker. Each path is reported to the callback on its own, not as one
 * list.
 */
public class ImageCompressor implements PreviewListCallback {
    @Override
    public void loadPreviews(Context context, ArrayList paths, StringPairCallback callback) {
        Luban.with(context)
                .load(paths)
                .m(100)
                .t(new RenameListener() {
                    @Override
                    public String rename(String imagePath) {
                        int end = imagePath.lastIndexOf(".");
                        // Keeps the source extension, e.g. "x.png" gives ".png"; a path with no
                        // dot falls back to ".jpg".
                        String ext = end != -1 ? imagePath.substring(end) : ".jpg";
                        return FileNames.create("CMP_") + ext;
                    }
                })
                .l(new CompressPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return (MediaUtils.isImagePath(path) && !MediaUtils.isHttp(path)) || !MediaUtils.isGifPath(path);
                    }
                })
                .s(new CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String imagePath, File file) {
                        if (callback != null) callback.onStringPair(imagePath, file.getAbsolutePath());
                    }

                    @Override
                    public void onError(String imageName, Throwable throwable) {
                        // A failed image is reported with a null output path, so callbacks must
                        // accept null as the second value.
                        if (callback != null) callback.onStringPair(imageName, null);
                    }
                }).n();
    }
}
