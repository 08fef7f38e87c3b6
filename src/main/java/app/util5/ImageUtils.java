/*
 * Converts images between forms: base64 text to bitmaps, and content URIs to base64 payloads kept
 * near a byte limit. It also reads image bounds and type without decoding pixels. toBase64Image is
 * the main path. It sends a file's raw bytes with metadata from getBitmapInfo, or else samples the
 * image down with decodeScaledBitmap and lowers JPEG quality with compressToFit. loadImage sends
 * http and file strings to Glide and anything else to the base64 decoder, reporting through a
 * ResultCallback. Streams are closed through closeQuietly on every path.
 */
package app.util5;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Size;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.common2.AppContext;
import logging.Logger3;
import app.system.ResultCallback;
import app.target.ImageTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * it's image. util
 */
public abstract class ImageUtils {

    /**
     * Matched by isImageUri as case-insensitive substrings of an extension or MIME type; for
     * example "image/jpeg" contains "jpeg".
     */
    public static final List SUPPORTED_EXTENSIONS = ListUtils.listOf("png", "jpg", "jpeg");

    /**
     * decode base64 string to bitmap
     */
    public static Bitmap decodeBase64Bitmap(String string) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, which
        // loadImage catches.
        byte[] strBytes = Base64.decode(stripDataPrefix(string), Base64.NO_WRAP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(strBytes, 0, strBytes.length);
    }

    /**
     * 匹配 base64 code，匹配逗号分隔符后面的字符串
     *
     * @param dataStr "data:image/jpg;base64,/QOTFDcXN0b20gQ29uY"
     * @return "/QOTFDcXN0b20gQ29uY"
     */
    private static String stripDataPrefix(String dataStr) {
        // With no comma, indexOf gives -1, so the start is 0 and bare base64 passes through
        // unchanged. For "data:image/png;base64,AAAA" the result is "AAAA".
        int imgContentStartIndex = dataStr.indexOf(",") + 1;
        return dataStr.substring(imgContentStartIndex);  // start index
    }

    /**
     * 仅验证支持的文件内容是否包含在文件后缀中
     *（粗验证）
     *
     * @param uri
     * @return
     */
    private static boolean isImageUri(Uri uri) {

        // Content URIs often carry no extension, so the resolver's MIME type is checked instead.
        String fileName = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (TextUtils.isEmpty(fileName)) {
            ContentResolver cR = AppContext.getApplication().getContentResolver();
            fileName = cR.getType(uri);
        }

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        boolean isImgSafely = false;
        for (String extension : (List<String>) SUPPORTED_EXTENSIONS) {
            if (fileName.toUpperCase().contains(extension.toUpperCase())) {//ignoreCase
                isImgSafely = true;
                break;
            }
        }
        return isImgSafely;
    }

    /**
     * 安静地关闭提供的流/通道。
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored, and close errors are only printed.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片压缩以适应目标内存。（内存限制）与分辨率无关。
     *
     * @param bitmap       image
     * @param maxScaleSize 目标内存
     * @return 压缩后的字节数据
     */
    public static byte[] compressToFit(Bitmap bitmap, long maxScaleSize, Bitmap.CompressFormat format) {

        byte[] data;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;

        // Always encodes once at quality 100, so a result exists even when the loop never runs.
        bitmap.compress(format, options, baos);

        // Only a positive, bounded limit enters the loop; Long.MAX_VALUE or 0 keeps quality 100.
        // Each pass compresses at the current quality and then lowers it by 10, stopping after
        // quality 0 even if the data is still over the limit.
        if (maxScaleSize != Long.MAX_VALUE & maxScaleSize > 0) {
            // Example: limit 200000 with 500000 bytes at quality 100. The loop encodes at 100, 90
            // and 80; if quality 80 gives 180000 bytes it stops with options at 70, the value then
            // logged.
            while (baos.toByteArray().length > maxScaleSize && options >= 0) {//要压缩在以下内存内
                baos.reset();//重复使用
                bitmap.compress(format, options, baos);//以 options 质量重新压缩
                options -= 10;// sub 10
            }
        }

        Logger3.info("options: " + options);
        data = baos.toByteArray();
        Logger3.info("final Size: " + data.length);
        return data;
    }

    /**
     * 根据 URI 获取 Base64图片数据。
     *
     * @param context     上下文
     * @param uri         Image URI
     * @param maxByteSize 最大字节大小
     * @return Base64Image
     */
    public static Base64Image toBase64Image(Context context, Uri uri, long maxByteSize) throws IOException {
        // A file of known size within maxByteSize that looks like an image is sent as its original
        // bytes; anything else is decoded at reduced size and recompressed as JPEG.
        Logger3.info("get base64 file: " + uri.getPath() + ", maxSize: " + maxByteSize);
        // Declared outside the try so the finally block can close and recycle them.
        ParcelFileDescriptor parcel = null;
        FileInputStream is = null;
        Bitmap bitmap = null;

        try {

            parcel = context.getContentResolver().openFileDescriptor(uri, "r");
            // getStatSize returns -1 when the size is unknown, which forces the decode branch.
            final long fileSize = parcel != null ? parcel.getStatSize() : -1;
            if (parcel != null && fileSize != -1 && fileSize <= maxByteSize && isImageUri(uri)) {
                is = new FileInputStream(parcel.getFileDescriptor());//原始数据
                int fileDataSize = (int) fileSize;//文件的大小
                byte[] srcData = new byte[fileDataSize];
                // Reads exactly fileSize bytes and throws EOFException if the stream is shorter.
                new DataInputStream(is).readFully(srcData);
                Logger3.info("fileDataSize: " + fileDataSize + " safely: " + (fileDataSize <= maxByteSize));
                // Width, height and type come from a separate stream opened by getBitmapInfo; only
                // the data field is filled here.
                Base64Image bit64ImageStatic = getBitmapInfo(uri);
                bit64ImageStatic.data = Base64.encodeToString(srcData, Base64.NO_WRAP);
                return bit64ImageStatic;
            } else {
                Logger3.info("maxSize: " + maxByteSize);
                bitmap = decodeScaledBitmap(context, uri, maxByteSize);//compressed
                if (bitmap == null) {
                    // decodeScaledBitmap returns null when the bounds cannot be read, which is
                    // reported as an IOException.
                    throw new IOException("cannot decode image: " + uri);
                }
                int bimapSize = bitmap.getAllocationByteCount();
                Logger3.info("bimapSize: " + bimapSize + " safely: " + (bimapSize <= maxByteSize));
                // When the file size is known, the target is the smaller of that size and the
                // limit.
                maxByteSize = fileSize != -1 ? Math.min(fileSize, maxByteSize) : maxByteSize;
                Logger3.info("targetSize: " + maxByteSize);
                byte[] data = compressToFit(bitmap, maxByteSize, Bitmap.CompressFormat.JPEG);
                // The MIME type is always "image/jpg" here, and byteSize is the bitmap's
                // allocation size rather than the encoded length.
                return new Base64Image(Base64.encodeToString(data, Base64.NO_WRAP)//Base64编码，不带换行
                        , bitmap.getWidth()
                        , bitmap.getHeight()
                        , "image/jpg"
                        , bitmap.getAllocationByteCount()
                );
            }
        } finally {
            closeQuietly(parcel);
            closeQuietly(is);
            // The returned object holds only the encoded text and numbers, so the decoded bitmap
            // can be released.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 取图片信息。
     *
     * @param uri Image Uri
     */
    public static Base64Image getBitmapInfo(Uri uri) {
        // These defaults are returned when anything below throws; for example, a null stream
        // causes a NullPointerException that the catch absorbs.
        int imgSize = 0;
        int imgWidth = -1;
        int imgHeight = -1;
        String imgType = "image/*";

        try {
            InputStream is = AppContext.getApplication().getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the image header is parsed, so no pixel memory is allocated.
            opts.inJustDecodeBounds = true;//只解码边界
            opts.inDither = true;// 图片抖动
            // Read before the decode, which consumes the stream.
            imgSize = is.available();
            BitmapFactory.decodeStream(is, null, opts);

            closeQuietly(is);
            // Both dimensions are -1 when the header could not be decoded.
            imgWidth = opts.outWidth;
            imgHeight = opts.outHeight;
            // Null when the decoder could not determine the type.
            imgType = opts.outMimeType;
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.error("getBitmapInfo Error: " + e);
        }

        return new Base64Image(imgWidth, imgHeight, imgType, imgSize);
    }

    /**
     * 获取图片宽高
     *
     * @param imgUrl 图片文件路径
     */
    public static int[] getImageDimensions(String imgUrl) {
        // Returns {width, height}, with -1 in each slot when the file cannot be decoded.
        int[] w_h = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//返回 null
        BitmapFactory.decodeFile(imgUrl, options);
        w_h[0] = options.outWidth;
        w_h[1] = options.outHeight;
        StringBuilder sb = new StringBuilder();
        sb.append("width:").append(options.outWidth).append("height").append(options.outHeight);
        return w_h;
    }

    /**
     * 根据 Uri 缩放位图，解码bitmap到指定的目标大小
     *
     * @param context     上下文
     * @param fileUri     Image uri
     * @param requestSize 要求大小
     * @return
     * @throws FileNotFoundException 文件不存在抛的异常
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri fileUri, final long requestSize) throws FileNotFoundException {
        // Works in two passes over two streams: bounds first, then a sampled decode.
        Bitmap scaledBitmap = null;
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        decodeOptions.inDither = true;// 图片抖动
        // RGB_565 uses two bytes per pixel, which the size formula below assumes.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;//default ARGB_8888

        // The request is capped at 25 MiB, which is 26214400 bytes.
        final long maxScaleSize = requestSize > 1024 * 1024 * 25 ? 1024 * 1024 * 25 : requestSize;// max maxScaleSize
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(fileUri);
            decodeOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            closeQuietly(inputStream);

            final int srcWidth = decodeOptions.outWidth;
            final int srcHeight = decodeOptions.outHeight;
            if (srcWidth == -1 || srcHeight == -1) {
                return null;
            }

            float srcRatio = (float) srcWidth / (float) srcHeight;

            // Chooses a target height h with h * (h * ratio) * 2 bytes about equal to
            // maxScaleSize; halfWidth is the matching width. Example: 2000000 bytes for a
            // 4000x3000 image gives h = sqrt(2000000 / 2 / 1.333) = 866 and a width of 1155. Then
            // ceil(4000 / 1155) = 4, and the 1000x750 result takes 1.5 MB.
            final float bestHalfSize = (float) Math.sqrt((float) maxScaleSize / 2.f / srcRatio);

            final float halfWidth = bestHalfSize * srcRatio;

            double decodeSize = 1.f;
            // 宽或高超出目标尺寸时计算缩放倍数
            if (srcWidth >= srcHeight && srcWidth > halfWidth) {
                decodeSize = Math.ceil(srcWidth / halfWidth);
            } else if (srcWidth < srcHeight && srcHeight > bestHalfSize) {
                decodeSize = Math.ceil(srcHeight / bestHalfSize);
            }

            // inSampleSize must be at least 1.
            if (decodeSize <= 0.0) {// 增加健壮性
                decodeSize = 1.0;
            }

            int inSamplePowerSize = (int) decodeSize;
            Logger3.info("inSampleSize: be[" + decodeSize + "] sampleSize[" + inSamplePowerSize + "]");

            // decode bitmap with inSampleSize set
            final BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // BitmapFactory rounds the sample size down to a power of two, so 3 acts as 2.
            sampleOptions.inSampleSize = inSamplePowerSize;
            sampleOptions.inScaled = true;
            sampleOptions.inDither = true;
            sampleOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            inputStream = context.getContentResolver().openInputStream(fileUri);//the original stream was consumed

            // May be null if the second decode fails.
            scaledBitmap = BitmapFactory.decodeStream(inputStream, null, sampleOptions);
            return scaledBitmap;

        } finally {
            closeQuietly(inputStream);
        }

    }

    /**
     * 加载图片（http/file 地址或 base64 内容），结果通过回调返回
     */
    public static void loadImage(final Context context, final String content, final ResultCallback<Bitmap> callback) {

        // A null or empty string is reported as failure code -1.
        if (TextUtils.isEmpty(content)) {
            callback.onResult(false, -1, "ImageUtilimage data is empty", null);
            return;
        }

        //加载 uri 形式获取 data 图片
        if (content.startsWith("http") || content.startsWith("file")) {
            try {
                // The result arrives asynchronously at full resolution, because downsampling and
                // transforms are both turned off.
                Glide.with(context)
                        .asBitmap()
                        .load(content)
                        .dontTransform()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .downsample(DownsampleStrategy.NONE)

                        .into(new ImageTarget() {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                deliverBitmap((Bitmap) resource, transition);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                String errMsg = "ImageUtil: load url content error, url:" + content;
                                callback.onResult(false, -1, errMsg, null);
                            }

                            public void deliverBitmap(Bitmap bit, Transition transition) {
                                callback.onResult(true, 0, "", bit);
                            }
                        });
            } catch (Throwable e) {
                // A throwable raised while starting the request is only logged, and the callback
                // receives nothing.
                Logger3.info("error img pros: " + e.getMessage());
            }
            return;
        }

        //加载 base64 形式获取 data uri 图片
        try {
            Bitmap result = decodeBase64Bitmap(content);
            // A null bitmap is reported as failure with code 0.
            callback.onResult(result != null, 0, "", result);
        } catch (Exception e) {
            String errMsg = "ImageUtil: load base64 content error";
            // Malformed base64 and other decode exceptions are reported as code -2.
            callback.onResult(false, -2, errMsg, null);
        }

    }

    /**
     * data holds the base64 text when filled. byteSize is the stream's available count in
     * getBitmapInfo, but the bitmap allocation size in the decode branch of toBase64Image.
     */
    public static class Base64Image {

        // 图片内容
        public Object data;

        public Size size;

        // mime类型
        public String mimeType;

        // 图片大小
        public long byteSize;

        public Base64Image(int width, int height, String mimeType, long byteSize) {
            // Metadata only; data stays null until a caller fills it.
            this(null, width, height, mimeType, byteSize);
        }

        public Base64Image(Object data, int width, int height, String mimeType, long byteSize) {
            this.data = data;
            this.size = new Size(width, height);
            this.mimeType = mimeType;
            this.byteSize = byteSize;
        }

    }
}
