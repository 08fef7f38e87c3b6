/*
 * Receives the picker library's result and turns each selected LocalMedia into a Uri for the
 * UriCallback supplied by showAlbum. A cancel yields an empty list.
 */
package app.imagepicker;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.picker.callback.ResultCallback;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.MediaUtils;

class SelectionCallback implements ResultCallback, OnResultCallbackListener<LocalMedia> {
    final PictureSelectorHelper helper;
    final Context context;
    final PictureSelectorHelper.UriCallback uriCallback;

    SelectionCallback(PictureSelectorHelper helper, Context context, PictureSelectorHelper.UriCallback uriCallback) {
        this.helper = helper;
        this.context = context;
        this.uriCallback = uriCallback;
    }

    @Override
    public void onResult(ArrayList result) {
        PictureSelectorHelper.getLogger().i("select picture onResult: " + result.size());
        List selectedList = new ArrayList();
        for (LocalMedia media : (ArrayList<LocalMedia>) result) {
            // Fills width and height from the file when the library left either at 0 for an image;
            // only the path is passed on below.
            if ((media.getWidth() == 0 || media.getHeight() == 0)
                    && PictureMimeType.isHasImage(media.getMimeType())) {
                MediaExtraInfo size = MediaUtils.getImageSize(context, media.getPath());
                media.setWidth(size.getWidth());
                media.setHeight(size.getHeight());
            }
            String path = media.getPath();
            if (!path.startsWith("content://")) {
                path = String.format("file://%s", path);
            }
            selectedList.add(Uri.parse(path));
        }
        uriCallback.onResult(selectedList);
    }

    @Override
    public void onCancel() {
        PictureSelectorHelper.getLogger().i("onCancel");
        // An empty list, which selectFromAlbum turns into the cancel code.
        uriCallback.onResult(new ArrayList<>());
    }
}
