/*
 * Fills in missing layout defaults for a full-screen ad description and then shows it. For type 0
 * material whose info is an http or https address, show first downloads the file to local storage
 * and reads its pixel size. Otherwise it applies defaults at once, without a size. applyDefaults
 * changes the Params object in place, so FullscreenAdView receives the same completed instance.
 * Download errors and exceptions while filling defaults are both reported through the callback as
 * false with -1.
 */
package app.bridge;

import app.display.ImageUtil;
import app.display.Md5Util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.fortuneplat.download_impl.Downloader;
import com.tencent.fortuneplat.download_impl.IDownloadService;
import com.tencent.fortuneplat.storage_impl.IStorageService;
import com.tencent.fortuneplat.storage_impl.manager.file.Folder;
import com.tencent.fortuneplat.widget_impl.widget.lottie.FullscreenAdView;
import com.tencent.fortuneplat.widget_impl.widget.lottie.Params;
import com.tencent.fortuneplat.widget_impl.widget.lottie.closeButton;
import com.tencent.fortuneplat.widget_impl.widget.lottie.hotspot;
import com.tencent.fortuneplat.widget_impl.widget.lottie.mask;
import com.tencent.fortuneplat.widget_impl.widget.lottie.position;

import java.io.File;

import router.Router;
import app.system.ResultCallback;

public class FrameScheduler {

    /**
     * 补充 Params 中的默认值后展示广告
     *
     * @param context   上下文
     * @param msg       Params 对象
     * @param callback  回调
     * @param imageSize 图片宽高，可为空
     */
    private void applyDefaults(final Context context, final Params msg, final ResultCallback<Integer> callback,
                               final int[] imageSize) {
        try {
            // Screen size in pixels turns image pixel sizes into fractions of the screen.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (msg.getMask() == null) {
                msg.setMask(new mask());
            }
            if (TextUtils.isEmpty(msg.getMask().getColor())) {
                msg.getMask().setColor("#7a000000");
            }
            // Height is derived only when an image size is known and no height was given, and it
            // keeps the aspect ratio as a fraction of screen height. For example, a 600x300 image
            // on a 1080x1920 screen with width 0.5 gives 0.5*1080/600 = 0.9, so the height is
            // 300/1920*0.9 = 0.140625. A null width fails unboxing here and ends in the catch
            // below.
            if (imageSize != null && msg.getMaterial().getPosition().getHeight() == null) {
                float heightFloat = (float) imageSize[1] / height
                        * (msg.getMaterial().getPosition().getWidth() * width / imageSize[0]);
                msg.getMaterial().getPosition().setHeight(heightFloat);
            }

            if (msg.getMaterial().getPosition().getCenterX() == null) {
                msg.getMaterial().getPosition().setCenterX(0.5f);
            }
            if (msg.getMaterial().getPosition().getCenterY() == null) {
                msg.getMaterial().getPosition().setCenterY(0.5f);
            }

            // With no hotspots, one hotspot without a position is created, so the loop below gives
            // it one.
            if (msg.getHotspots() == null) {
                msg.setHotspots(new hotspot[]{new hotspot(null, 1)});
            }
            for (int i = 0; i < msg.getHotspots().length; ++i) {
                // Null entries are skipped; only hotspots lacking a position are filled.
                if (msg.getHotspots()[i] != null && msg.getHotspots()[i].getPosition() == null) {
                    // These starting values are replaced by the material's centre and, when
                    // available, its size.
                    position pos = new position(0.5f, 0.5f, 0f, 0f);
                    if (msg.getMaterial() != null && msg.getMaterial().getPosition() != null) {
                        pos.setCenterX(msg.getMaterial().getPosition().getCenterX());
                        pos.setCenterY(msg.getMaterial().getPosition().getCenterY());
                        if (msg.getMaterial().getPosition().getWidth() != null && msg.getMaterial().getPosition().getHeight() != null) {
                            pos.setWidth(msg.getMaterial().getPosition().getWidth());
                            pos.setHeight(msg.getMaterial().getPosition().getHeight());
                        } else if (imageSize != null) {
                            pos.setWidth(1.0f * imageSize[0] / width);
                            pos.setHeight(1.0f * imageSize[1] / height);
                        }
                    }
                    msg.getHotspots()[i].setPosition(pos);
                }
            }
            if (msg.getCloseButton() == null) {
                msg.setCloseButton(new closeButton(1, null, null));
            }
        } catch (Exception ex) {
            // Any exception while filling defaults reports failure and returns before anything is
            // shown.
            callback.onResult(false, -1, "", 0);
            return;
        }

        // 若 context 是 Activity，则展示全屏广告
        if (context instanceof Activity) {
            // The callback is handed to the view; for a non-Activity context nothing is shown and
            // this method does not call the callback.
            FullscreenAdView.Companion.show((Activity) context, msg, callback);
        }
    }

    public void show(final Context context, final Params msg, final ResultCallback<Integer> callback) {
        if (msg.getMaterial().getType() == 0 && (msg.getMaterial().getInfo().startsWith("http://") ||
                msg.getMaterial().getInfo().startsWith("https://"))) {
            final String url = msg.getMaterial().getInfo();
            // The local file is named by the MD5 of the URL inside the storage service's FILE
            // folder, so one URL always maps to one path.
            String filepath = Router.getService(IStorageService.class).file(Folder.FILE).getPath()
                    + File.separator
                    + Md5Util.md5(url);
            Router.getService(IDownloadService.class).download(url, filepath, true, false,
                    new Downloader.DownloadListener() {
                        @Override
                        public void onStart(String msg) {
                        }

                        @Override
                        public void onProgress(int progress, int percent) {
                        }

                        @Override
                        public void onCompleted(String downloadUrl, String downloadPath) {
                            int[] imageSize = ImageUtil.getImageSize(downloadPath);
                            applyDefaults(context, msg, callback, imageSize);
                        }

                        @Override
                        public void onFailed(String msg1, String msg2, int erroCode, int retryCount, String exMsg) {
                            // Download failure reports false, -1 and the exception message;
                            // defaults are not applied.
                            callback.onResult(false, -1, exMsg, 0);
                        }

                        @Override
                        public void onReportInfo(String data) {
                        }
                    });
        } else {
            applyDefaults(context, msg, callback, null);
        }
    }
}
