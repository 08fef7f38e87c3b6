/*
 * Lets a web page bridge get images from the gallery or the camera, either as Uri lists or as
 * base64 strings wrapped in a reply map. An action sheet starts one of two flows. selectPictures
 * or takePicture first registers a result listener on the bridge for request code 101 or 102. It
 * then asks for permissions through a handler object, which launches the selector or camera intent
 * with that same code once every permission is granted. The listener turns the result into a Uri
 * list; the map flows then base64-encode those images on a worker thread and reply on the main
 * thread.
 */
package app.util;

import app.display.ImageUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.dialog2.ActionSheetBuilder;
import app.permission.PermissionRequester;
import app.permission2.PermissionTexts;
import com.bumptech.glide.Glide;
import com.cybelio.kmm.thread.KThread;
import com.tencent.fennovex.sdk_impl.bridge.WebPageBridge;
import com.yuyh.library.imgsel.config.ISListConfig;

import gq.l_2;

import imagepicker.ImageSelector;
import log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import coroutine.ResultCallback;
import threading.ThreadPool;
import vp.v_2;

public class ImagePickerBridge {
    /**
     * Builds the reply map used by the camera flow, with retcode 0, retmsg "success" and the
     * base64 list under data, then hands it to the block's invoke.
     */
    private static void replyWithPictures(l_2 block, List paths) {
        Logger.log("takePictrue onSuccess: " + paths);
        var res = new HashMap<String, Object>();
        res.put("retcode", 0);
        res.put("retmsg", "success");
        res.put("data", paths);
        block.invoke(res);
    }

    /**
     * Camera branch of the map flow: the captured Uris are converted to base64 off the main thread
     * before the reply is built.
     */
    private static void replyTakenPictures(WebPageBridge bridge, l_2 block, List mTaked) {
        Logger.log("mTaked: " + mTaked);
        compressImages(bridge.getContext(), mTaked, (CompressCallback) theList -> {
            replyWithPictures(block, theList);
        });
    }

    /**
     * Listener for request code 102. On success the image is read back from the file given to the
     * camera as EXTRA_OUTPUT, so the intent data is ignored. Any other outcome, such as a
     * cancelled capture, reports an empty list.
     */
    private static void onCameraResult(File file, SelectCallback callback, int requestCode, int resultCode, Intent data) {
        Logger.log("take picture resultCode: " + resultCode);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            List<Uri> mTaked = new ArrayList<>();
            mTaked.add(Uri.fromFile(file));
            callback.onSelected(mTaked);
        } else {
            callback.onSelected(new ArrayList<>());
        }
    }

    /**
     * Runs only when allGranted is true; the capture result arrives through the listener registered in
     * takePicture.
     */
    private static void launchCamera(WebPageBridge bridge, File file, List permissions, boolean allGranted) {
        if (!allGranted) {
            return;
        }
        var cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // FileProvider needs a provider declared with the authority packageName + ".pic.provider"
        // whose paths cover the cache directory; otherwise getUriForFile throws
        // IllegalArgumentException.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(bridge.getContext(), bridge.getContext().getPackageName() + ".pic.provider", file));
        // When no installed app handles ACTION_IMAGE_CAPTURE, no activity is started.
        if (cameraIntent.resolveActivity(bridge.getContext().getPackageManager()) != null) {
            bridge.getContext().startActivityForResult(cameraIntent, 102);
        }
    }

    public interface SelectCallback {
        void onSelected(List<Uri> uris);
    }

    public interface CompressCallback {
        void onCompressed(List<String> bases);
    }

    /**
     * The strings reach the callback on the main thread and may be fewer than uris, because
     * compressBitmaps drops images that fail to decode.
     */
    public static void compressImages(Context context, List<Uri> uris, CompressCallback callback) {
        KThread.create2(ThreadPool.workerThread(), () -> {
            return compressBitmaps(uris, context);
        }).withCallback(ThreadPool.mainThread(), new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                Logger.log("process sucss: " + strings);
                callback.onCompressed(strings);
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }
        }).start();
    }

    /**
     * Map-returning sheet: the first item leads to pickPictures and the second to
     * takePictureForResult. The third item does nothing, so the callback is not invoked for it.
     */
    public static void showPictureDialog(WebPageBridge bridge, int maxCount, @NonNull l_2<? super Map<String, ? extends Object>, v_2> callback) {
        var obj = new ImagePickerBridge();
        ActionSheetBuilder.with(bridge.getContext()).addItem("选择照片", view -> {
            onSelectClicked(obj, bridge, maxCount, callback, view);
        }).addItem("相机拍摄", view -> {
            onCameraClicked(obj, bridge, callback, view);
        }).addSeparator().addItem("取消", view -> {
            ignoreClick(view);
        }).show();
    }

    private static void onCameraSheetClicked(ImagePickerBridge obj, WebPageBridge bridge, SelectCallback callback, View view) {
        obj.takePicture(bridge, callback);
    }

    private static void loadImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    private static void onSelectClicked(ImagePickerBridge obj, WebPageBridge bridge, int maxCount, l_2 callback, View view) {
        obj.pickPictures(bridge, maxCount, callback);
    }

    private static void onCameraClicked(ImagePickerBridge obj, WebPageBridge bridge, l_2 callback, View view) {
        obj.takePictureForResult(bridge, callback);
    }

    private static void ignoreClick(View view) {
    }

    private static void onSelectSheetClicked(ImagePickerBridge obj, WebPageBridge bridge, int maxCount, SelectCallback callback, View view) {
        obj.selectPictures(bridge, maxCount, callback);
    }

    private static void onCancelSheetClicked(SelectCallback callback, View view) {
        callback.onSelected(new ArrayList<>());
    }

    /**
     * Uri-returning sheet, built non-cancelable. Its third item reports an empty list, so the
     * caller still hears back when the user declines.
     */
    public static void showPictureSheet(WebPageBridge bridge, int maxCount, SelectCallback callback) {
        var obj = new ImagePickerBridge();
        ActionSheetBuilder.with(bridge.getContext()).setCancelable(false).addItem("选择照片", view -> {
            onSelectSheetClicked(obj, bridge, maxCount, callback, view);
        }).addItem("相机拍摄", view -> {
            onCameraSheetClicked(obj, bridge, callback, view);
        }).addSeparator().addItem("取消", view -> {
            onCancelSheetClicked(callback, view);
        }).show();
    }

    // Decodes each image and encodes it as base64; failed images are skipped
    private static List compressBitmaps(List uris, Context context) {
        // Recycling in the finally block frees each bitmap's pixel memory after encoding, before
        // the next image is decoded.
        Bitmap bitmap = null;
        var bases = new ArrayList<String>();
        for (var uri : (List<Uri>) uris) {
            try {
                bitmap = ImageUtil.loadBitmapFromUri(context, uri);
                Logger.log("count bitmap: " + bitmap.getByteCount());
                var base64 = ImageUtil.bitmapToBase64(bitmap);
                bases.add(base64);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        return bases;
    }

    /**
     * The listener for code 101 is registered before the permission request, so the selector's
     * result is routed to onSelectResult; the selector is started with that same code after
     * permissions are granted. Read and write storage permissions are requested together under one
     * hint.
     */
    public void selectPictures(WebPageBridge bridge, int maxCount, SelectCallback callback) {
        bridge.registerJsListner(101, (requestCode, resultCode, data) -> onSelectResult(callback, requestCode, resultCode, data));
        var permissions = new ArrayList<Pair<String, String>>();
        var accessor = PermissionTexts.accessor;
        permissions.add(accessor.getReadStoragePermission());
        permissions.add(accessor.getWriteStoragePermission());
        new PermissionRequester().showRationaleAndRequest(bridge.getContext(), permissions, accessor.getImagePermissionHint(), new SelectPicPermissionHandler(maxCount, bridge));
    }

    private static void replySelectedPictures(l_2 block, List paths) {
        Logger.log("takePictrue onSuccess: " + paths);
        var res = new HashMap<String, Object>();
        res.put("retcode", 0);
        res.put("retmsg", "success");
        res.put("data", paths);
        block.invoke(res);
    }

    private static void onPicturesSelected(WebPageBridge bridge, l_2 callback, List mSelected) {
        Logger.log("mSelected: " + mSelected);
        compressImages(bridge.getContext(), mSelected, (CompressCallback) bases -> {
            replySelectedPictures(callback, bases);
        });
    }

    private static void onSelectResult(SelectCallback callback, int requestCode, int resultCode, Intent data) {
        Logger.log("select pic resultCode: " + resultCode);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            var mSelected = data.getStringArrayListExtra("result");
            var mSelected2 = new ArrayList<Uri>();
            for (String path : mSelected) {
                mSelected2.add(Uri.parse("file://" + path));
            }
            Logger.log("mSelected: " + mSelected2);
            callback.onSelected(mSelected2);
        } else {
            callback.onSelected(new ArrayList<>());
        }
    }

    /**
     * Sets a Glide-based loader on the ImageSelector singleton on every call, replacing any loader
     * set earlier, then starts selection with code 101 to match selectPictures' listener.
     */
    private static void launchSelector(int maxCount, WebPageBridge bridge, List permissions, boolean allGranted) {
        if (!allGranted) {
            return;
        }
        ImageSelector.getInstance().setImageLoader((context, path, imageView) -> {
            loadImage(context, path, imageView);
        });
        var config = new ISListConfig.Builder().x(maxCount > 1).w(maxCount).z(false).A(Color.parseColor("#3F51B5")).y(false).v(false).u();
        ImageSelector.getInstance().startSelect(bridge.getContext(), config, 101);
    }

    public static void onSelectPermission(int maxCount, WebPageBridge bridge, List permissions, boolean allGranted) {
        launchSelector(maxCount, bridge, permissions, allGranted);
    }

    public static void onCameraPermission(WebPageBridge bridge, File file, List permissions, boolean allGranted) {
        launchCamera(bridge, file, permissions, allGranted);
    }

    /**
     * Gallery branch of the map flow: selected Uris are base64-encoded, then replied through
     * replySelectedPictures.
     */
    public void pickPictures(WebPageBridge bridge, int maxCount, @NonNull l_2<? super Map<String, ? extends Object>, v_2> callback) {
        selectPictures(bridge, maxCount, mSelected -> {
            onPicturesSelected(bridge, callback, mSelected);
        });
    }

    public void takePictureForResult(WebPageBridge bridge, @NonNull l_2<? super Map<String, ? extends Object>, v_2> callback) {
        takePicture(bridge, (SelectCallback) mTaked -> {
            replyTakenPictures(bridge, callback, mTaked);
        });
    }

    /**
     * Every call targets the same temp.jpg in the cache directory. The same File object goes to
     * both the result listener and TakePicPermissionHandler, so the camera writes to the path the
     * listener later reads. Only the camera permission is requested.
     */
    public void takePicture(WebPageBridge bridge, SelectCallback callback) {
        var file = new File(bridge.getContext().getCacheDir(), "temp.jpg");
        bridge.registerJsListner(102, (requestCode, resultCode, data) -> onCameraResult(file, callback, requestCode, resultCode, data));
        var requester = new PermissionRequester();
        requester.requestSinglePermission(bridge.getContext(), PermissionTexts.accessor.getCameraPermission(), PermissionTexts.accessor.getCameraPermissionHint(), new TakePicPermissionHandler(bridge, file));
    }

}
