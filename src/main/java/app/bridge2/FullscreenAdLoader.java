/*
 * Prepares and shows a full-screen ad from a Params model. When the material is a remote image
 * (type 0 with an http or https address), loadAd downloads it first and reads its pixel size;
 * otherwise it goes ahead without a size. applyDefaultsAndShow then fills in missing mask,
 * material position, hotspot and close button values in place on the same Params object. It hands
 * the filled-in object to FullscreenAdView when the context is an Activity. Failures reach the
 * ResultCallback as false with code -1.
 */
package app.bridge2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.system.ResultCallback;
import app.util5.ImageUtils;
import app.util5.Md5Utils2;
import com.cybelio.downloader.Priority;
import com.cybelio.downloader.UrlDownloader;
import com.tencent.fennovex.storage_impl.IStorageService;
import com.tencent.fennovex.storage_impl.manager.file.Folder;
import com.tencent.fennovex.widget.widget.lottie.FullscreenAdView;
import com.tencent.fennovex.widget.widget.lottie.Params;
import com.tencent.fennovex.widget.widget.lottie.closeButton;
import com.tencent.fennovex.widget.widget.lottie.hotspot;
import com.tencent.fennovex.widget.widget.lottie.mask;
import com.tencent.fennovex.widget.widget.lottie.position;

import app.download2.DownloadListener;

import java.io.File;

import router2.ServiceLocator;

/**
 * 全屏广告形式创建
 */

public class FullscreenAdLoader {

    /**
     * 根据入参显示全屏广告：素材为远程图片时先下载以获取图片尺寸，再补全默认参数并显示
     */
    public void loadAd(final Context context, Params adParams, ResultCallback resultCallback) {
        if (adParams.getMaterial().getType() == 0
                && (adParams.getMaterial().getInfo().startsWith("http://")
                || adParams.getMaterial().getInfo().startsWith("https://"))) {
            String url = adParams.getMaterial().getInfo();
            IStorageService storageService = ServiceLocator.getService(IStorageService.class);
            // The download is named by the MD5 of the URL inside the storage service's FILE
            // folder, so the same URL always maps to the same file name.
            String cachePath = storageService.file(Folder.FILE).getPath();
            //1 download image
            UrlDownloader.INSTANCE
                    .createBuilder(context, Md5Utils2.stringMd5(url))
                    .setDirectory(cachePath)
                    .setPriority(Priority.HIGH)
                    .start(url, new DownloadListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(int progress, int total) {
                        }

                        @Override
                        public void onComplete(File bigFile) {
                            // Index 0 of the result is used as the width and index 1 as the
                            // height, in pixels. These values drive the height and hotspot
                            // defaults below.
                            int[] imageSize = ImageUtils.getImageDimensions(bigFile.getAbsolutePath());
                            applyDefaultsAndShow(context, adParams, resultCallback, imageSize);
                        }

                        @Override
                        public void onError(boolean isSuccessful, String errMsg) {
                            // A failed download reports errMsg with code -1, and the ad is not
                            // shown.
                            resultCallback.onResult(false, -1, errMsg, 0);
                        }
            });
        } else {
            //处理bridge部分默认参数，显示广告
            applyDefaultsAndShow(context, adParams, resultCallback,  null);
        }
    }

    /**
     * 处理bridge部分默认参数，显示广告
     */
    private void applyDefaultsAndShow(Context context, Params modelParams, ResultCallback callback, int[] imageSize) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int dmWidth = dm.widthPixels;
            int dmHeight = dm.heightPixels;

            //Mask
            if (modelParams.getMask() == null) {
                modelParams.setMask(new mask());
            }

            // A null or empty colour gets a translucent black ARGB default.
            if (TextUtils.isEmpty(modelParams.getMask().getColor())) {
                modelParams.getMask().setColor("#7a000000");
            }

            if (imageSize != null) {
                //Material#position
                if (modelParams.getMaterial().getPosition().getHeight() == null) {
                    int designImgW = imageSize[0];
                    int designImgH = imageSize[1];
                    //缩放比例 = 显示宽比例 * 屏幕宽 / 图片宽
                    float imgTargetWidth =
                            modelParams.getMaterial().getPosition().getWidth() * dmWidth / designImgW;
                    //显示高比例 = 图片高 / 屏幕高 * 缩放比例
                    float imgTargetHeight = (float) (designImgH) / (float) dmHeight * imgTargetWidth;
                    modelParams.getMaterial().getPosition().setHeight(imgTargetHeight);
                }
            }

            if (modelParams.getMaterial().getPosition().getCenterX() == null) {
                //默认居中
                modelParams.getMaterial().getPosition().setCenterX(0.5f);
            }
            if (modelParams.getMaterial().getPosition().getCenterY() == null) {
                //默认居中
                modelParams.getMaterial().getPosition().setCenterY(0.5f);
            }

            //hotspots#position
            if (modelParams.getHotspots() == null) {
                // Without hotspots, a single default hotspot is created. It has no position, so
                // the loop below places it.
                modelParams.setHotspots(new hotspot[]{new hotspot(null, 1)});
            }

            for (int i = 0; i < modelParams.getHotspots().length; i++) {
                // Null entries and hotspots that already have a position are left untouched.
                if (modelParams.getHotspots()[i] == null
                        || modelParams.getHotspots()[i].getPosition() != null) {
                    continue;
                }

                //center
                position hsp = new position(0.5f, 0.5f, 0.0f, 0.0f);
                //有素材位置时，点击区域与素材位置一致
                if (modelParams.getMaterial() != null
                        && modelParams.getMaterial().getPosition() != null) {
                    hsp.setCenterX(modelParams.getMaterial().getPosition().getCenterX());
                    hsp.setCenterY(modelParams.getMaterial().getPosition().getCenterY());
                    if (modelParams.getMaterial().getPosition().getWidth() == null
                            || modelParams.getMaterial().getPosition().getHeight() == null) {
                        // Without a full material size, the hotspot covers the image's natural
                        // pixel size as a fraction of the screen, e.g. 750/1080 ≈ 0.694 wide. With
                        // no image size, it stays zero-sized.
                        if (imageSize != null) {
                            hsp.setWidth((float) (imageSize[0]) / dmWidth);
                            hsp.setHeight((float) (imageSize[1]) / dmHeight);
                        }
                    } else {
                        hsp.setWidth(modelParams.getMaterial().getPosition().getWidth());
                        hsp.setHeight(modelParams.getMaterial().getPosition().getHeight());
                    }
                }
                modelParams.getHotspots()[i].setPosition(hsp);
            }

            //closeButton
            if (modelParams.getCloseButton() == null) {
                modelParams.setCloseButton(new closeButton(1, null, null));
            }
        } catch (Exception e) {
            // Any exception while filling in defaults reports failure with an empty message, and
            // the ad is not shown.
            callback.onResult(false, -1, "", 0);
            return;
        }

        // A context that is not an Activity shows nothing and triggers no callback.
        if (context instanceof Activity) {
            FullscreenAdView.Companion.show((Activity) context, modelParams, callback);
        }
    }
}
