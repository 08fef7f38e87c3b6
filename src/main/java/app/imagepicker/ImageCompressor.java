/*
 * Compresses a list of image paths with Luban and reports each outcome as a pair of source path
 * and result path. onStartCompress is the picker library's compress hook and forwards to
 * loadPreviews with the library listener as the callback. Luban calls onSuccess or onError for
 * each input after launch.
 */
package app.imagepicker;

import android.content.Context;

import app.picker.callback.StringPairCallback;
import android.net.Uri;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;
import app.preview.PreviewListCallback;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;

public class ImageCompressor implements PreviewListCallback, CompressFileEngine {
    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        // call must not be null: the method reference call::onCallback throws NullPointerException
        // as soon as it is evaluated on null.
        loadPreviews(context, source, call::onCallback);
    }

    @Override
    public void loadPreviews(Context context, ArrayList paths, StringPairCallback callback) {
        Luban.with(context)
                .load(paths)
                .ignoreBy(100)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String imagePath) {
                        // Keeps the source extension, so photo.png gives CMP_ plus a generated
                        // name plus .png; a path with no dot gets .jpg.
                        int end = imagePath.lastIndexOf(".");
                        String ext = end != -1 ? imagePath.substring(end) : ".jpg";
                        return DateUtils.getCreateFileName("CMP_") + ext;
                    }
                })
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // The second clause alone admits every path that is not a GIF. A GIF
                        // passes only through the first clause, when isUrlHasImage accepts it and
                        // it is not http; an http GIF fails both clauses.
                        return (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path)) || !PictureMimeType.isUrlHasGif(path);
                    }
                })
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String imagePath, File file) {
                        // On success the listener receives the original path and the compressed
                        // file's absolute path.
                        if (callback != null) callback.onStringPair(imagePath, file.getAbsolutePath());
                    }

                    @Override
                    public void onError(String imageName, Throwable throwable) {
                        // On failure the result value is null, so the listener must accept null.
                        if (callback != null) callback.onStringPair(imageName, null);
                    }
                }).launch();
    }
}
