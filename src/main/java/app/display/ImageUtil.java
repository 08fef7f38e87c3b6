/*
 * Converts images between base64 strings, byte arrays, content URIs and bitmaps. It also loads an
 * image from either an http URL through Glide or from base64 data, and reports the result to a
 * callback. Both base64 encoding and URI loading pass through compressToSize. That method
 * re-encodes the bitmap as JPEG at falling quality until it fits a size limit in KB, then decodes
 * the bytes back into a new bitmap.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import util2.ActivityUtil;
import app.system.ResultCallback;

public class ImageUtil {

    /**
     * base64转为bitmap
     *
     * @param url       base64数据
     * @return bitmap
     */
    public static Bitmap base64ToBitmap(String url) {
        String base64Data = stripDataPrefix(url);
        // Android's Base64.decode throws IllegalArgumentException on malformed input; loadImage
        // turns that into code -2.
        byte[] decodedBytes = Base64.decode(base64Data, Base64.NO_WRAP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * 去除base64的头字符串，例如：data:image/jpeg;base64,
     */
    private static String stripDataPrefix(String imageURI) {
        // Without a comma, indexOf gives -1, so the whole string is kept.
        return imageURI.substring(imageURI.indexOf(",") + 1);
    }

    /**
     * bitmap转为base64
     *
     * @param bitmap
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // The caller's bitmap is left alone; only the compressed copy is recycled below.
        Bitmap bit = compressToSize(bitmap, 32);        //对原始图片进行算法计算
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapBytes = baos.toByteArray();
            result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);   //转为base64编码字符串
        } finally {
            // Runs in finally, so the intermediate bitmap is freed even if encoding throws.
            bit.recycle();
        }
        return result;
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes at full resolution.
        options.inSampleSize = 1;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeStream(inputStream, null, options)).get();
        ActivityUtil.closeQuietly(inputStream);
        return bitmap;
    }


    /**
     * 从Uri加载图片，按800*480计算采样率，再压缩到32KB以内
     *
     * @param uri URI of the image
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) throws IOException {
        //to set size of image
        float height = 800.0f;
        float width = 480.0f;
        //THIS STREAM IS USED TO RETRIVE THE INFO ABOUT THE BITMAP AND NOT THE BITMPA ITSELF
        InputStream input = context.getContentResolver().openInputStream(uri);

        // The image is read twice: first for its size only, then again with a sample size. The
        // first stream is used up, so it is closed and reopened.
        try {
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            onlyBoundsOptions.inDither = true;
            onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            input.close();

            // BitmapFactory leaves -1 when the stream is not a readable image.
            if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
                return null;

            int originalHeight = onlyBoundsOptions.outHeight;
            int originalWidth = onlyBoundsOptions.outWidth;
            // Sampling follows the longer side; for example, a 4000x3000 image gives 4000 / 480 =
            // 8. Square images follow the width. The decoder uses a power of two no
            // larger than this value.
            int withRatio = 0;
            // For a 3000x4000 portrait image, 4000 / 800 = 5, which the decoder applies as 4.
            if (originalWidth >= originalHeight && originalWidth > width) {
                withRatio = (int) (originalWidth / width);
            } else if (originalWidth < originalHeight && originalHeight > height) {
                withRatio = (int) (originalHeight / height);
            }
            // Zero means the image already fits within 480x800, so it is decoded at full size.
            if (withRatio <= 0) withRatio = 1;

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = withRatio;
            bitmapOptions.inDither = true;
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            input = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
            if (bitmap == null) return null;
            bitmap = compressToSize(bitmap, 32);
            return bitmap;
        } finally {
            // Closes the second stream; the first was closed explicitly above.
            closeQuietly(input);
        }
    }

    /**
     * Only IOException is caught and printed; a null argument is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片压缩算法.
     *
     * @param maxSize 最大大小（KB）
     */
    public static Bitmap compressToSize(Bitmap bit, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division accepts up to 33,791 bytes for a 32 KB limit. The qualities tried are
        // 100, 100, 90 and so on down to 0. After quality 0 the loop stops even if the data is
        // still over the limit.
        while (baos.toByteArray().length / 1024 > maxSize && options >= 0) {
            baos.reset();// 清空baos
            bit.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is decoded from JPEG, so any transparency in the input is lost.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    public static int[] getImageSize(final String imagePath) {

        int[] imageWidthAndHeight = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read into options and no pixels are allocated; an unreadable
        // file leaves -1 in both slots.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (null == bitmap) {
            Log.e("通过options获取到的bitmap为空", "===");
        }
        imageWidthAndHeight[0] = options.outWidth;
        imageWidthAndHeight[1] = options.outHeight;
        Log.e("通过Options获取到的图片大小", "width:" + options.outWidth + "height" + options.outHeight);
        return imageWidthAndHeight;
    }

    /**
     * Codes sent to the callback: -1 for empty data or a failed URL load, -2 for an exception
     * while decoding base64, and 0 otherwise.
     */
    public static void loadImage(final Context context, final String data, final ResultCallback<Bitmap> resultCallback) {
        if (TextUtils.isEmpty(data)) {
            resultCallback.onResult(false, -1, "ImageUtilimage data is empty", null);
        } else {
            // Also matches https; this path is asynchronous, so the callback fires later from
            // Glide.
            if (data.startsWith("http")) {
                Glide.with(context)
                        .asBitmap()
                        .load(data)
                        .centerCrop()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                resultCallback.onResult(false, -1, "ImageUtil: load url content error, url:" + data, null);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                resultCallback.onResult(bitmap != null, 0, "", bitmap);
                            }
                        });
            } else {
                try {
                    Bitmap bitmap = base64ToBitmap(data);
                    // Runs synchronously; undecodable bytes report success false with code 0.
                    resultCallback.onResult(bitmap != null, 0, "", bitmap);
                } catch (Exception e) {
                    resultCallback.onResult(false, -2, "ImageUtil: load base64 content error", null);
                }
            }
        }
    }
}
