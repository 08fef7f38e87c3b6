/*
 * Shares images, web pages and mini programs to WeChat. The FromUrl methods first call loadBitmap,
 * which loads an http source through Glide or decodes any other string as Base64, then pass the
 * bitmap to the matching share method. Each share method builds a WXMediaMessage with a thumbnail
 * shrunk by BitmapCompressor, registers a logging ViewState under this helper in
 * WeakRegistry.viewStates, and sends through the base service. All share paths use the same key,
 * and each callback removes it.
 */
package app.wxshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.tencent.fennovex.wxbase.IWXBaseService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import app.display.ImageUtil;
import app.registry.WeakRegistry;
import q0.g_2;
import router.Router;
import state.ViewState;
import app.system.ResultCallback;

public class WxShareHelper {
    /**
     * Reports code -1 for an empty source or a failed URL load, and -2 when Base64 decoding or
     * conversion throws. Success is also false, with code 0, when decoding yields null. The Glide
     * path answers later; the other paths answer before loadBitmap returns.
     */
    private void loadBitmap(Context context,
                            final String source,
                            final ResultCallback<Bitmap> callback) {
        if(TextUtils.isEmpty(source)){
            callback.onResult(false, -1,
                    "WXShareAPIimage data is empty", null);
            return;
        }
        // Any source starting with http, https included, goes to Glide.
        if(source.startsWith("http")){
            ((RequestBuilder) Glide.with(context)
                    .asBitmap()
                    .load(source)
                    .c())
                    .into(new g_2<Bitmap>() {
                        @Override
                        public void b(@NonNull Bitmap resource, @Nullable r0.d_2<? super Bitmap> transition) {
                            // Success requires a non-null bitmap; the code is 0 either way.
                            callback.onResult(resource != null, 0, "", resource);
                        }

                        @Override
                        public void i(@Nullable Drawable errorDrawable) {
                            callback.onResult(false, -1,
                                    "WXShareAPI: load url content error, url:" + source, null);
                        }
                    });
        }else{
            try {
                // Invalid Base64 throws IllegalArgumentException, which the catch below reports as
                // -2.
                Bitmap b = ImageUtil.bytesToBitmap(Base64.decode(source, Base64.NO_WRAP));
                callback.onResult(b != null, 0, "", b);
            } catch (Exception e) {
                callback.onResult(false, -2,
                        "WXShareAPI: load base64 content error", null);
            }
        }
    }

    private void shareImage(Bitmap bitmap,
                            int wxType) {
        // The full bitmap is the shared image; only the thumbnail is compressed, to an estimated
        // 65536.
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // 缩略图压缩
        Bitmap thumb = BitmapCompressor.compressBitmap(bitmap, 65536);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction string, so two shares in the
        // same millisecond get the same value.
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        req.scene = wxType;

        // Registered before sending, so a fast reply still finds the entry. The callbacks only log
        // and unregister.
        WeakRegistry.viewStates.put(this, new ViewState() {
            @Override
            public void onReq(BaseReq req) {
                Log.i("WXShareAPI", "onReq: " + req);
                WeakRegistry.viewStates.remove(WxShareHelper.this);
            }

            @Override
            public void onResp(BaseResp resp) {
                Log.i("WXShareAPI", "onResp: " + resp);
                WeakRegistry.viewStates.remove(WxShareHelper.this);
            }
        });

        Router.getService(IWXBaseService.class).sendReq(req);
    }

    private void shareWebpage(int wxType,
                              String title,
                              String webpageUrl,
                              String description,
                              Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        // An empty or null description falls back to a fixed text.
        msg.description = TextUtils.isEmpty(description) ? "示例应用" : description;
        if (bitmap != null) {
            // 缩略图压缩
            Bitmap thumb = BitmapCompressor.compressBitmap(bitmap, 65536);
            msg.setThumbImage(thumb);
            // Logs the encoded thumbnail length, or 0 when setThumbImage left thumbData null.
            Log.i("WXShareAPI", "thumbData length: " + (msg.thumbData != null ? ("" + msg.thumbData.length) : "0"));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        req.scene = wxType;
        WeakRegistry.viewStates.put(this, new ViewState() {
            @Override
            public void onReq(BaseReq req) {
                Log.i("WXShareAPI", "onReq: " + req);
                WeakRegistry.viewStates.remove(WxShareHelper.this);
            }

            @Override
            public void onResp(BaseResp resp) {
                Log.i("WXShareAPI", "onResp: " + resp);
                WeakRegistry.viewStates.remove(WxShareHelper.this);
            }
        });
        Router.getService(IWXBaseService.class).sendReq(req);
    }

    /**
     * Shares a mini-program card from an already loaded bitmap; thumb may be null, in which case
     * no thumbnail is set.
     */
    public void shareMiniProgram(String title,
                                 String description,
                                 Bitmap thumb,
                                 String webpageUrl,
                                 String userName,
                                 String path,
                                 boolean withShareTicket,
                                 int miniProgramType,
                                 int wxType) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // An empty or null webpageUrl is replaced by a fixed fallback URL.
        miniProgramObj.webpageUrl = TextUtils.isEmpty(webpageUrl) ? "https://www.sample.example" : webpageUrl;
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        miniProgramObj.withShareTicket = withShareTicket;   // 是否带shareTicket
        miniProgramObj.miniprogramType = miniProgramType;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = TextUtils.isEmpty(description) ? "示例应用" : description;
        if (thumb != null) {
            // 缩略图压缩
            Bitmap bmp = BitmapCompressor.compressBitmap(thumb, 131072);
            msg.setThumbImage(bmp);
            Log.i("WXShareAPI", "thumbData length: " + (msg.thumbData != null ? ("" + msg.thumbData.length) : "0"));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        req.scene = wxType;
        WeakRegistry.viewStates.put(this, new ViewState() {
            @Override
            public void onReq(BaseReq req) {
                Log.i("WXShareAPI", "onReq: " + req);
                WeakRegistry.viewStates.remove(WxShareHelper.this);
            }

            @Override
            public void onResp(BaseResp resp) {
                Log.i("WXShareAPI", "onResp: " + resp);
                WeakRegistry.viewStates.remove(WxShareHelper.this);
            }
        });

        Router.getService(IWXBaseService.class).sendReq(req);

    }


    /**
     * bmpURl may be an http URL or Base64 data; the other arguments pass through unchanged.
     */
    public void shareMiniProgramFromUrl(final Context context,
                                        final String title,
                                        final String description,
                                        String bmpURl,
                                        final String webpageUrl,
                                        final String userName,
                                        final String path,
                                        final boolean withShareTicket,
                                        final int miniProgramType,
                                        final int wxType) {
        loadBitmap(context,
                bmpURl,
                new ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(final boolean success, final int ret,
                                         final String result, final Bitmap bitmap) {
                        shareMiniProgram(title,
                                description,
                                bitmap,
                                webpageUrl,
                                userName,
                                path,
                                withShareTicket,
                                miniProgramType,
                                wxType);

                    }
                });

    }

    public void shareWebpageFromUrl(Context context,
                                    final int wxType,
                                    final String title,
                                    final String webpageUrl,
                                    final String description,
                                    String url) {
        loadBitmap(context,
                url,
                new ResultCallback<Bitmap>() {
                    // As with mini programs, a failed load still shares the page, only without a
                    // thumbnail.
                    @Override
                    public void onResult(final boolean success, final int ret,
                                         final String result, final Bitmap bitmap) {
                        shareWebpage(wxType, title, webpageUrl, description, bitmap);
                    }

                });

    }

    public void shareImageFromUrl(Context context,
                                  final int wxType,
                                  String url) {
        loadBitmap(context,
                url,
                new ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(final boolean success, final int ret,
                                         final String result, final Bitmap bitmap) {
                        // Unlike the other two, an image share is dropped when loading fails,
                        // since there is no image to send.
                        if (bitmap == null) {
                            return;
                        }

                        shareImage(bitmap, wxType);
                    }

                });

    }
}
