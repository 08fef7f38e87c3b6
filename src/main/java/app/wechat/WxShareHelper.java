/*
 * Shares web pages, mini programs and images to WeChat through SendMessageToWX requests sent by
 * the base WeChat service. The async entry points load an image from a URL with ImageUtils, and
 * pass the result to a defer method that calls the matching share method. Titles and descriptions
 * are truncated or given a default, and images are shrunk with BitmapCompressor. Each share
 * registers a callback in PageRegistry.callbacks under this helper instance, and the callback
 * removes itself on the first reply. Only web-page shares report failed responses.
 */
package app.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.wxbase.IWXBaseService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import analytics.ReporterHub;
import app.util5.ImageUtils;
import cache.PageRegistry;
import com.tencent.fortuneplat.wxbase.callback.IWXCallback;
import logging.Logger3;
import router2.ServiceLocator;

public class WxShareHelper {

    // Keeps at most maxSize / 2 - 40 characters
    private String truncateText(String text, long maxSize) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // A title with maxSize 512 keeps 216 characters and a description with 1024 keeps 472, so
        // a 300-character title is cut to its first 216.
        int maxTextLength = (int) ((maxSize / 2) - 40);
        int actualLength = text.length();
        // A negative limit, reached when maxSize is below 80, keeps the text whole, as does text
        // no longer than the limit.
        return (maxTextLength < 0 || maxTextLength >= actualLength) ? text : text.substring(0, maxTextLength);
    }

    /**
     * Shares with the loaded bitmap as it is; a null bitmap means the mini program is shared
     * without a thumbnail.
     */
    private void deferMiniProgramShare(String title, String description, String webpageUrl, String userName, String path, boolean withShareTicket, int miniprogramType, boolean disableforward, int scene, boolean isSuccess, int code, String msg, Bitmap thumbImage) {
        shareMiniProgram(title, description, thumbImage, webpageUrl, userName, path, withShareTicket, miniprogramType, disableforward, scene);
    }

    /**
     * A null bitmap still shares the page, only without a thumbnail.
     */
    private void deferWebpageShare(int scene, String title, String webpageUrl, String description, boolean isSuccess, int code, String msg, Bitmap thumbImage) {
        shareWebpage(scene, title, webpageUrl, description, thumbImage);
    }

    /**
     * Unlike the other two, a load that yields no bitmap ends here and nothing is shared.
     */
    private void deferImageShare(Context context, int scene, boolean isSuccess, int code, String msg, Bitmap thumbImage) {
        if (thumbImage != null) {
            shareImage(context, thumbImage, scene);
        }
    }

    private void shareImage(Context context, Bitmap bitmap, int scene) {
        WXImageObject imageObject;
        File temp = null;
        IWXBaseService service = ServiceLocator.get(IWXBaseService.class);
        // This compares the 0.2-scaled estimate, not the raw byte count, with 1 MiB. A 1080 by
        // 1920 ARGB_8888 bitmap is 8,294,400 bytes and is estimated at 1,658,880, so it takes the
        // file path.
        if (BitmapCompressor.estimateByteSize(bitmap) < 1048576) {
            Logger3.info("sharePictrueWithBitmap: bmp is small than 1M, do nothing");
            // Small images are embedded directly in the message.
            imageObject = new WXImageObject(bitmap);
        } else {
            Logger3.info("sharePictrueWithBitmap: bmp is bigger than 1M, start save temp file");
            FileOutputStream fos = null;
            try {
                String phonePath = context.getCacheDir().getPath();
                File dirFile = new File(phonePath, "shared_images");
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The name embeds System.currentTimeMillis, so shares made at different
                // milliseconds write different files.
                temp = new File(dirFile, String.format("share_img_%s.jpg", System.currentTimeMillis()));
                if (!temp.exists()) {
                    temp.createNewFile();
                }
                fos = new FileOutputStream(temp);
                // The bitmap is shrunk until its estimate fits 25 MiB, then written as JPEG at
                // quality 100. The reassigned bitmap also feeds the thumbnail step below.
                bitmap = BitmapCompressor.compressToLimit(bitmap, 26214400);
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    throw new java.io.IOException("compress failed");
                }
                fos.flush();
                fos.close();
            } catch (Exception e) {
                Logger3.error("write temp file error: " + e);
                e.printStackTrace();
                temp = null;
            } finally {
                ImageUtils.closeQuietly(fos);
            }
            // temp is null if creating or writing the file failed.
            if (temp != null) {
                imageObject = new WXImageObject();
                // WeChat builds at or above this support level get a FileProvider content URI,
                // with read permission (flag 1 is FLAG_GRANT_READ_URI_PERMISSION) granted to the
                // WeChat package. Older builds get the raw file path. The authority is the package
                // name plus .pic.provider, which FileProvider must have configured for this cache
                // folder.
                if (service.getWXAppSupportAPI() >= 654314752) {
                    Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".pic.provider", temp);
                    context.grantUriPermission("com.tencent.mm", uriForFile, 1);
                    imageObject.imagePath = uriForFile.toString();
                } else {
                    imageObject.imagePath = temp.getPath();
                }
            } else {
                Logger3.error("write temp file error: file is null");
                // When the file could not be written, nothing is sent and no callback is
                // registered.
                return;
            }
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The thumbnail is shrunk to a 64 KiB estimate, starting from the bitmap that may already
        // have been shrunk above.
        Bitmap compressedBitmap = BitmapCompressor.compressToLimit(bitmap, 65536);
        msg.setThumbImage(compressedBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // Every share method keys on this instance, so image, web-page and mini-program shares
        // from one helper use the same key. The callback is registered before sendReq.
        final Object key = this;
        PageRegistry.callbacks.put(key, new IWXCallback() {
            @Override
            public void onReq(BaseReq req2) {
                PageRegistry.callbacks.remove(key);
            }

            @Override
            public void onResp(BaseResp resp) {
                PageRegistry.callbacks.remove(key);
            }
        });
        service.sendReq(req);
    }

    private void shareWebpage(int scene, String title, String link, String description, Bitmap thumbImage) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // An empty title or description falls back to a fixed default text; otherwise truncateText
        // caps it.
        msg.title = TextUtils.isEmpty(title) ? "Sample Wealth" : truncateText(title, 512L);
        msg.description = !TextUtils.isEmpty(description) ? truncateText(description, 1024L) : "Sample Wealth";
        if (thumbImage != null) {
            // Web-page thumbnails target a 65536-byte estimate, half the 131072 allowed for
            // mini-program thumbnails.
            Bitmap compressedBitmap = BitmapCompressor.compressToLimit(thumbImage, 65536);
            msg.setThumbImage(compressedBitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        final Object key = this;
        PageRegistry.callbacks.put(key, new IWXCallback() {
            @Override
            public void onReq(BaseReq req2) {
                PageRegistry.callbacks.remove(key);
            }

            @Override
            public void onResp(BaseResp resp) {
                // Success (0) and user cancel (-2) are not reported. Any other code is sent to
                // ReporterHub under the wx module, together with errStr, before the entry is
                // removed.
                int errCode = resp.errCode;
                if (errCode != 0 && errCode != -2) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("errCode", resp.errCode);
                    params.put("errStr", resp.errStr);
                    ReporterHub.reportError(KModule.wx, "wxShare", params);
                }
                PageRegistry.callbacks.remove(key);
            }
        });
        ServiceLocator.get(IWXBaseService.class).sendReq(req);
    }

    public void shareMiniProgramAsync(Context ctx, String title, String desc, String thumbUrl, String link, String userName, String path, boolean withShareTicket, int miniprogramType, boolean disableforward, int scene) {
        // ImageUtils.loadImage delivers its result through this lambda, and the image is cast to
        // Bitmap before being passed on.
        ImageUtils.loadImage(ctx, thumbUrl, (isSuccess, code, msg, thumbImage) -> {
            deferMiniProgramShare(title, desc, link, userName, path, withShareTicket, miniprogramType, disableforward, scene, isSuccess, code, msg, (Bitmap) thumbImage);
        });
    }

    public void shareWebpageAsync(Context ctx, int scene, String title, String link, String desc, String thumbUrl) {
        ImageUtils.loadImage(ctx, thumbUrl, (isSuccess, code, msg, thumbImage) -> {
            deferWebpageShare(scene, title, link, desc, isSuccess, code, msg, (Bitmap) thumbImage);
        });
    }

    public void shareImageAsync(Context ctx, int scene, String thumbUrl) {
        ImageUtils.loadImage(ctx, thumbUrl, (isSuccess, code, msg, thumbImage) -> {
            deferImageShare(ctx, scene, isSuccess, code, msg, (Bitmap) thumbImage);
        });
    }

    public void shareMiniProgram(String title, String desc, Bitmap bitmap, String link, String userName, String path, boolean withShareTicket, int miniprogramType, boolean disableforward, int scene) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        // An empty link falls back to a fixed default web page URL.
        miniProgramObject.webpageUrl = TextUtils.isEmpty(link) ? "https://www.wealth.example" : link;
        miniProgramObject.userName = userName;
        miniProgramObject.path = path;
        miniProgramObject.withShareTicket = withShareTicket;
        miniProgramObject.miniprogramType = miniprogramType;
        // The SDK field takes an int, so the boolean is mapped to 1 or 0.
        miniProgramObject.disableforward = disableforward ? 1 : 0;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = TextUtils.isEmpty(title) ? "Sample Wealth" : truncateText(title, 512L);
        msg.description = !TextUtils.isEmpty(desc) ? truncateText(desc, 1024L) : "Sample Wealth";
        if (bitmap != null) {
            // Mini-program thumbnails allow a 128 KiB estimate. A 600 by 600 ARGB_8888 image
            // (1,440,000 bytes, estimated at 288,000) is redrawn at 450 by 450 as RGB_565, which
            // is 405,000 bytes and is estimated at 81,000, so it fits.
            Bitmap compressedBitmap = BitmapCompressor.compressToLimit(bitmap, 131072);
            msg.setThumbImage(compressedBitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        final Object key = this;
        PageRegistry.callbacks.put(key, new IWXCallback() {
            @Override
            public void onReq(BaseReq req2) {
                PageRegistry.callbacks.remove(key);
            }

            @Override
            public void onResp(BaseResp resp) {
                PageRegistry.callbacks.remove(key);
            }
        });
        ServiceLocator.get(IWXBaseService.class).sendReq(req);
    }
}
