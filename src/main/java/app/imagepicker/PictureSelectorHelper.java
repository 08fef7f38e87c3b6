/*
 * Drives image picking: showPickerDialog and showSelectorDialog offer album or camera, and each
 * route asks for permission before opening the picker library's gallery or the system camera. Both
 * routes produce Uri lists through UriCallback. The PickCallback routes (selectFromAlbum,
 * takePhoto) pass those Uris to compressPictures, which turns each one into a base64
 * CompressedImage on a background scope and delivers the list on the main scope. An empty Uri list
 * stands for cancel or denial. maxSize is the only instance state and limits each image.
 */
package app.imagepicker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.FileProvider;

import app.permission.PermissionConfig;
import res.AnimResources;
import com.tencent.fennovex.sdk_impl.bridge.ActivityResultListener;

import com.cybelio.kmm.kreporter.KModule;
import com.cybelio.kmm.thread.KThread;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.fennovex.widget.ActivityOnResultHelper;
import com.tencent.fennovex.widget.widget.permission.LCTPermission;

import com.luck.picture.lib.basic.PictureSelector;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import analytics.ReporterHub;

import jsbridge.ErrorCodeSource;

import pick.PickCallback;

import permissions.PermissionCallback;

import logging.Logger;
import logging.LoggerFactory;

import actionsheet.ActionSheetBuilder;

import coroutine.AppCoroutineScope;
import coroutine.ResultCallback;

import app.util5.ImageUtils;

public class PictureSelectorHelper {
    /**
     * Default limit 33 * 1024 = 33792, passed to ImageUtils.toBase64Image for each image; the long
     * constructor replaces it.
     */
    private long maxSize = 33 * 1024;
    /**
     * Shared by all instances; SelectionCallback reaches it through getLogger.
     */
    private static Logger log = LoggerFactory.create("pic.selector");

    /**
     * Called from both of requestAlbum's permission callbacks; listDenied is not read, and only
     * allGranted decides.
     */
    private void showAlbum(
            final Context context,
            final int maxCount,
            final UriCallback uriCallback,
            List listDenied,
            boolean allGranted
    ) {
        // Unless every permission is granted, nothing opens and uriCallback receives an empty
        // list.
        if (allGranted) {
            // Queries images only, further narrowed to JPEG and PNG by setQueryOnlyMimeType below.
            final int mimeType = SelectMimeType.ofImage();
            // Apply compression
            final ImageCompressor compressor = new ImageCompressor();

            // CompressResultNotifier serves the library's sandbox transform by copying a selected
            // path into the sandbox.
            final CompressResultNotifier notifier = new CompressResultNotifier();
            // Cropping is off: null is passed as the CropFileEngine, and the cast picks which
            // setCropEngine parameter type receives it. The selection is capped at maxCount, an
            // empty confirm is not returned, and the result goes to SelectionCallback, which turns
            // the LocalMedia list into Uris for uriCallback.
            PictureSelector.create(context)
                    .openGallery(mimeType)
                    .setSelectorUIStyle(PickerStyles.createUiConfig(context)) // UI configuration
                    .setImageEngine(GlideImageLoader.getInstance()) // Image loader
                    .setCompressEngine(compressor) // Image compression
                    .setSandboxFileEngine(notifier)
                    .setCropEngine((com.luck.picture.lib.engine.CropFileEngine) null)
                    .setLoaderFactoryEngine(new LoaderEngine())
                    .isPageSyncAlbumCount(true)
                    .setQueryFilterListener(media -> allowMedia(media))
                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .setQuerySortOrder("date_added DESC")
                    .isDisplayCamera(true)
                    .isGif(false)
                    .isPreviewImage(true)
                    .isPreviewFullScreenMode(false)
                    .isBmp(false)
                    .isWebp(false)
                    .setQueryOnlyMimeType(PictureMimeType.ofJPEG(), PictureMimeType.ofPNG())
                    .isOriginalControl(false)
                    .isOpenClickSound(false)
                    .isFastSlidingSelect(true)
                    .isAutoVideoPlay(false)
                    .isWithSelectVideoImage(true)
                    .setGridItemSelectAnimListener((view, isPicked) -> { // Thumbnail state update callback
                        animateScale(view, isPicked);
                    })
                    .setSelectAnimListener(view -> { // Thumbnail selection animation
                        // The returned duration in milliseconds tells the library how long the
                        // selection animation runs.
                        return playAnimation(context, view);
                    })
                    .isMaxSelectEnabledMask(true)
                    .isDirectReturnSingle(true)
                    .setMaxSelectNum(maxCount)
                    .setMaxVideoSelectNum(-1)
                    .isEmptyResultReturn(false)
                    .forResult(new SelectionCallback(this, context, uriCallback));
        } else {
            uriCallback.onResult(new ArrayList<>());
        }
    }

    /**
     * Returns false for every item, so this query filter treats all media alike.
     */
    private static boolean allowMedia(LocalMedia media) {
        return false;
    }

    /**
     * zoomIn true scales 1 to 1.12, false scales 1.12 back to 1, on both axes together over 350
     * ms.
     */
    private static void animateScale(View view, boolean zoomIn) {
        AnimatorSet set = new AnimatorSet();
        float start = zoomIn ? 1f : 1.12f;
        float end = zoomIn ? 1.12f : 1f;
        Animator scaleX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        Animator scaleY = ObjectAnimator.ofFloat(view, "scaleY", start, end);

        set.playTogether(scaleX, scaleY);
        set.setDuration(350);
        set.start();
    }

    /**
     * Plays the selectZoom animation on the overlay and returns its duration from the loaded
     * animation.
     */
    private static long playAnimation(Context context, View overlay) {
        Animation anim = AnimationUtils.loadAnimation(context, AnimResources.selectZoom);
        overlay.startAnimation(anim);
        return anim.getDuration();
    }

    /**
     * Action-sheet handlers for showPickerDialog; the View argument is not read.
     */
    private static void onAlbumClicked(
            PictureSelectorHelper picker,
            Activity activity,
            int maxCount,
            PickCallback resultCallback,
            View v
    ) {
        picker.selectFromAlbum(activity, maxCount, resultCallback);
    }

    private static void onCameraClicked(
            PictureSelectorHelper picker,
            Activity activity,
            PickCallback resultCallback,
            View v
    ) {
        picker.takePhoto(activity, resultCallback);
    }

    /**
     * Cancel sends the cancel code with null data, the same outcome as an empty album selection in
     * onSelected.
     */
    private static void onCancelClicked(PickCallback resultCallback, View v) {
        resultCallback.invoke(ErrorCodeSource.Companion.getCancelCode(), null);
    }

    private static void onAlbumChoice(
            PictureSelectorHelper thiz,
            Activity activity,
            int maxCount,
            PickCallback cb,
            View v
    ) {
        thiz.selectFromAlbum(activity, maxCount, cb);
    }

    private static void onCameraChoice(
            PictureSelectorHelper thiz,
            Activity activity,
            PickCallback cb,
            View v
    ) {
        thiz.takePhoto(activity, cb);
    }

    private static void onCancelChoice(PickCallback cb, View v) {
        cb.invoke(ErrorCodeSource.Companion.getCancelCode(), null);
    }

    /**
     * Handlers for showSelectorDialog hand back raw Uris with no compression; cancel sends an
     * empty list.
     */
    private static void onAlbumChosen(
            PictureSelectorHelper thiz,
            Activity activity,
            int limits,
            UriCallback uriCallback,
            View v
    ) {
        thiz.requestAlbum(activity, limits, uriCallback);
    }

    private static void onCameraChosen(
            PictureSelectorHelper thiz,
            Activity activity,
            UriCallback uriCallback,
            View v
    ) {
        thiz.capturePhoto(activity, uriCallback);
    }

    private static void onCancelChosen(UriCallback uriCallback, View v) {
        uriCallback.onResult(new ArrayList<>());
    }

    /**
     * Album route with compression: requestAlbum's Uri list goes to onSelected.
     */
    public void selectFromAlbum(final Activity activity,
                                final int maxCount,
                                final PickCallback callback) {
        this.requestAlbum(activity, maxCount, new UriCallback() {
            @Override
            public void onResult(List uris) {
                onSelected(activity, callback, uris);
            }
        });
    }

    private void onSelected(Activity activity, PickCallback callback, List uris) {
        log.i("mSelected: " + uris);
        // An empty list from cancel or denial becomes the cancel code, and nothing is compressed.
        if (uris.isEmpty()) {
            callback.invoke(ErrorCodeSource.Companion.getCancelCode(), null);
        } else {
            // Uses this instance's maxSize, for example the size given to showPickerDialog.
            compressPictures(activity, maxSize, uris, compressImages -> {
                notifySelected(callback, compressImages);
            });
        }
    }

    private static void notifySelected(PickCallback callback, List images) {
        log.i("takePictrue onSuccess: " + images.size());
        // 0 is the success code, sent with the list of CompressedImage.
        callback.invoke(0, images);
    }

    public void takePhoto(
            final Activity activity, final PickCallback cb) {
        // Camera route with compression: capturePhoto's Uri list goes to onPictureTaken.
        capturePhoto(activity, t -> onPictureTaken(activity, cb, t));
    }

    private void onPictureTaken(
            final Activity activity, final PickCallback cb, List t) {
        log.i("mTaked: " + t);
        // There is no empty check here, so a cancelled or denied capture compresses an empty list
        // and reports code 0 with no images.
        compressPictures(activity, maxSize, t, files -> notifyTakenList(cb, files));
    }

    private static void notifyTakenList(PickCallback cb, List files) {
        log.i("takePictrue onSuccess: " + files);
        cb.invoke(0, files);
    }

    public void requestAlbum(
            final Context context,
            final int maxCount,
            final UriCallback uriCallback
    ) {
        // Both storage permission entries are requested together; showAlbum opens the gallery only
        // when all of them are granted.
        List list = new ArrayList();
        list.add(PermissionConfig.Companion.getStoragePermission());
        list.add(PermissionConfig.Companion.getStoragePermissionDup());
        new LCTPermission().requestWithDesc(context,
                list,
                PermissionConfig.Companion.getStorageRationale(),
                new PermissionCallback() {
                    @Override
                    public void onGranted(List listDenied, boolean allGranted) {
                        showAlbum(context, maxCount, uriCallback, listDenied, allGranted);
                    }

                    @Override
                    public void onDenied(List listDenied, boolean never) {
                        // A denial always passes false, so showAlbum reports an empty list.
                        showAlbum(context, maxCount, uriCallback, listDenied, false);
                    }
                });
    }

    public void capturePhoto(final Activity activity, final UriCallback uriCallback) {
        // Every capture targets the same cache file, so a new photo overwrites the previous one,
        // including any file an earlier Uri points at.
        final File cacheImage = new File(activity.getCacheDir(), "temp.jpg");
        // The listener captures the file so that onCameraResult can build its Uri from it.
        ActivityResultListener listener = (requestCode, resultCode, data)
                -> onCameraResult(cacheImage, uriCallback, requestCode, resultCode, data);
        new LCTPermission().requestSingle(activity,
                PermissionConfig.Companion.getCameraPermission(),
                PermissionConfig.Companion.getCameraRationale(),
                new PermissionCallback() {
                    @Override
                    public void onGranted(List listDenied, boolean allGranted) {
                        startCamera(activity, cacheImage, listener, listDenied, allGranted);
                    }

                    @Override
                    public void onDenied(List listDenied, boolean never) {
                        // A denied camera permission reports an empty list at once.
                        uriCallback.onResult(new ArrayList<>());
                    }
                });
    }

    /**
     * listDenied and allGranted are not read; reaching onGranted is enough to launch the camera.
     */
    private static void startCamera(Activity activity,
                                    File cacheImage,
                                    ActivityResultListener listener,
                                    List listDenied,
                                    boolean allGranted) {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The authority is the package name plus .pic.provider; FileProvider throws
        // IllegalArgumentException unless a provider with that authority is declared with a path
        // covering the cache directory.
        Uri cacheUri = FileProvider.getUriForFile(
                activity,
                activity.getPackageName() + ".pic.provider",
                cacheImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cacheUri);
        // When no app handles the capture intent, nothing starts and uriCallback is never called.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            ActivityOnResultHelper.startActivityForResult(activity, intent, EXTERNAL_REQUEST_CODE_CAPTURE_IMAGE, listener);
        }
    }

    private static void onCameraResult(File cacheImage,
                                       UriCallback uriCallback,
                                       int requestCode,
                                       int resultCode,
                                       Intent data) {
        log.i("take picture resultCode: " + resultCode);
        // Only this request code with RESULT_OK yields the file Uri; data is not read because the
        // photo was written to EXTRA_OUTPUT.
        if (requestCode == EXTERNAL_REQUEST_CODE_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
            List pathList = new ArrayList();
            pathList.add(Uri.fromFile(cacheImage));
            uriCallback.onResult(pathList);
        } else {
            uriCallback.onResult(new ArrayList<>());
        }
    }

    /**
     * Image compression
     */
    public static void compressPictures(final Context context,
                                        final long maxSize,
                                        final List uris,
                                        final CompressCallback cb) {
        // compressAll runs on the background scope; configure below delivers its result on the
        // main scope, so cb runs there.
        KThread thread = KThread.create(
                AppCoroutineScope.background(),
                () -> {
                    return compressAll(uris, context, maxSize);
                }
        );

        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object compressedImages) {
                // Unchecked cast of the task result, which compressAll builds as a List of
                // CompressedImage.
                handleResult((List<CompressedImage>) compressedImages);
            }

            // compressAll catches each item's Exception itself; anything that still reaches here
            // is dropped and cb is not called.
            @Override
            public void onError(Throwable throwable) {

            }

            void handleResult(List<CompressedImage> result) {
                log.i("process sucss: " + result.size());
                cb.onResult(result);
            }
        };

        thread.configure(AppCoroutineScope.main(), callback).start();
    }

    /**
     * Processes the Uris in order and skips any that fails after reporting it, so 3 Uris with one
     * unreadable give 2 images.
     */
    private static List<CompressedImage> compressAll(List uris, Context context, long maxSize) {
        List<CompressedImage> results = new ArrayList<>();
        for (Uri uri : (List<Uri>) uris) {
            try {
                ImageUtils.Base64Image image = ImageUtils.toBase64Image(context, uri, maxSize);
                // path holds the base64 data string and duration holds image.byteSize.
                CompressedImage compressedImage = new CompressedImage((String) image.data, image.size, image.mimeType, image.byteSize);
                results.add(compressedImage);
                // Logs the encoded string's byte count in the platform default charset.
                log.i("count base64: " + ((String) image.data).getBytes().length);
            } catch (Exception e) {
                ReporterHub.reportInfo(KModule.jssdk, "PictrueSelector", "compress image error Uri[" + uri.toString() + "] maxSize[" + maxSize + "] error: " + e);
                e.printStackTrace();
            }
        }
        return results;
    }

    static Logger getLogger() {
        return log;
    }

    /**
     * Result element of compressPictures; field contents are set by compressAll as noted there.
     */
    public static class CompressedImage {
        public String path;
        public Size size;

        public String mimeType;
        public long duration;

        public CompressedImage(String path, Size size, String mimeType, long duration) {
            this.path = path;
            this.size = size;
            this.mimeType = mimeType;
            this.duration = duration;
        }
    }

    /**
     * A sheet that cannot be dismissed; results are raw Uris, so the helper's maxSize is never
     * used.
     */
    public static void showSelectorDialog(Activity activity, int limits, UriCallback uriCallback) {
        PictureSelectorHelper picker = new PictureSelectorHelper();
        ActionSheetBuilder.create(activity)
                .setCancelable(false)
                .addItem("选择照片", view -> onAlbumChosen(picker, activity, limits, uriCallback, view))
                .addItem("相机拍摄", view -> onCameraChosen(picker, activity, uriCallback, view))
                .addDivider()
                .addItem("取消", view -> onCancelChosen(uriCallback, view))
                .show();
    }

    /**
     * With both sources or neither source listed, an action sheet is shown; with exactly one, that
     * route starts directly, so sources of just camera calls takePhoto at once.
     */
    public static void showPickerDialog(Activity activity,
                                        int count,
                                        long size,
                                        List sources,
                                        final PickCallback callback) {
        // size becomes this helper's maxSize for compression.
        final PictureSelectorHelper helper = new PictureSelectorHelper(size);
        if (sources.contains(PictureSelectorHelper.PICTURE_SOURCE_ALBUM) && sources.contains(PictureSelectorHelper.PICTURE_SOURCE_CAMERA)) {
            ActionSheetBuilder.create(activity)
                    .addItem("选择照片", view -> onAlbumClicked(helper, activity, count, callback, view))
                    .addItem("相机拍摄", view -> onCameraClicked(helper, activity, callback, view))
                    .addDivider()
                    .addItem("取消", view -> onCancelClicked(callback, view))
                    .show();
        } else if (sources.contains(PictureSelectorHelper.PICTURE_SOURCE_ALBUM)) {
            helper.selectFromAlbum(activity, count, callback);
        } else if (sources.contains(PictureSelectorHelper.PICTURE_SOURCE_CAMERA)) {
            helper.takePhoto(activity, callback);
        } else {
            ActionSheetBuilder.create(activity)
                    .addItem("选择照片", view -> onAlbumChoice(helper, activity, count, callback, view))
                    .addItem("相机拍摄", view -> onCameraChoice(helper, activity, callback, view))
                    .addDivider()
                    .addItem("取消", view -> onCancelChoice(callback, view))
                    .show();
        }
    }

    public PictureSelectorHelper() {
    }

    public PictureSelectorHelper(long size) {
        maxSize = size;
    }

    /**
     * Receives the List of CompressedImage from compressPictures.
     */
    public interface CompressCallback {
        void onResult(List compressImages);
    }

    /**
     * Receives Uris; an empty list means cancelled, denied or a capture that did not return
     * RESULT_OK.
     */
    public interface UriCallback {
        void onResult(List uris);
    }

    /**
     * Source keys checked with contains against the caller's sources list.
     */
    public final static String PICTURE_SOURCE_ALBUM = "album";
    public final static String PICTURE_SOURCE_CAMERA = "camera";

    /**
     * Matched in onCameraResult so that only this capture's result is accepted.
     */
    private static final int EXTERNAL_REQUEST_CODE_CAPTURE_IMAGE = 102;
}
