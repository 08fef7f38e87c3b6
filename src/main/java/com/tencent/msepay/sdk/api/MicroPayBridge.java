/*
 * Dispatches JSON messages posted by page JavaScript to native actions for the hosting web view
 * activity, and reports each outcome back to the page. postMessage reads a method name, optional
 * params and a callback function name, then routes to a handler. Most handlers wrap their work in
 * a try block and finish through sendCallback. sendCallback turns an ApiResult into a
 * code/message/data object and hands it to the activity, which calls the named JavaScript
 * function. The WeChat API object and the extra-data string are fixed at construction and shared
 * by every call.
 */
package com.tencent.msepay.sdk.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.msepay.sdk.activity.LiteWebViewActivity;
import com.tencent.msepay.sdk.activity.WebViewActivity;
import com.tencent.msepay.sdk.model.ApiResult;
import com.tencent.msepay.sdk.utils.ActivityLauncher;
import com.tencent.msepay.sdk.utils.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class MicroPayBridge {
    private static final String TAG = "a";

    /**
     * Serves both as the Android context for launching intents and as the route by which
     * JavaScript callbacks reach the page.
     */
    private final WebViewActivity webViewActivity;
    private final IWXAPI wxApi;
    /**
     * Returned to the page unchanged by getExtraData.
     */
    private final String extraData;

    public MicroPayBridge(WebViewActivity webViewActivity, IWXAPI wxApi, String extraData) {
        this.webViewActivity = webViewActivity;
        this.wxApi = wxApi;
        this.extraData = extraData;
    }

    /**
     * will invoked by JavaScript
     */
    @JavascriptInterface
    public void postMessage(String json) {
        Logger2.info(TAG, "postMessage, message = " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String method = jsonObject.getString("method");
            // params may be absent and is then null. Handlers that read it throw inside their own
            // try and answer with a fail callback, while onPayComplete passes the null on.
            JSONObject params = jsonObject.has("params") ? jsonObject.getJSONObject("params") : null;
            // The callback name is required. Without it, getString throws before dispatch, so the
            // error is only logged and the page gets no reply.
            String callbackName = jsonObject.getString("callback");
            // Method names not matched in this chain are ignored without any reply; the list in
            // canIUse mirrors these names and must be kept in step with them.
            if (method.equals("MicroPay.openWechatMiniProgram")) {
                openMiniProgram(params, callbackName);
            } else if (method.equals("MicroPay.shareToWechat")) {
                shareToWechat(params, callbackName);
            } else if (method.equals("MicroPay.openURL")) {
                openUrl(params, callbackName);
            } else if (method.equals("MicroPay.onPayComplete")) {
                onPayComplete(params, callbackName);
            } else if (method.equals("MicroPay.canIUse")) {
                canIUse(params, callbackName);
            } else if (method.equals("MicroPay.getSystemInfo")) {
                getSystemInfo(params, callbackName);
            } else if (method.equals("MicroPay.closeWindow")) {
                // Closing the window sends no callback.
                closeWindow();
            } else if (method.equals("MicroPay.openWebview")) {
                openWebview(params, callbackName);
            } else if (method.equals("MicroPay.getExtraData")) {
                getExtraData(params, callbackName);
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e, "postMessage");
        }
    }

    /**
     * 获取额外数据
     */
    public void getExtraData(JSONObject data, String callbackName) {
        Logger2.debug(TAG, "getExtraData, data = " + data);
        try {
            // The data object looks like {"extraData": ...}. If extraData is null, org.json drops
            // the key and leaves an empty data object.
            sendCallback(callbackName, new ApiResult(ApiResult.Status.success, "success", new JSONObject().put("extraData", extraData)));
        } catch (Exception e) {
            sendCallback(callbackName, new ApiResult(ApiResult.Status.fail, e.getMessage(), new JSONObject()));
            Logger2.logException(TAG, e, "getExtraData");
        }
    }

    public void closeWindow() {
        webViewActivity.finish();
    }

    /**
         * 是否支持该接口
         */
        public void canIUse(JSONObject data, String callbackName) {
            Logger2.debug(TAG, "canIUse, data = " + data);
            try {
                // A null params object or a missing "method" key throws here and produces a fail
                // callback with code 1.
                String methodName = data.getString("method");
                boolean isCanIUse = true;
                String[] listName = new String[] {
                        "MicroPay.openWechatMiniProgram",
                        "MicroPay.shareToWechat",
                        "MicroPay.openURL",
                        "MicroPay.onPayComplete",
                        "MicroPay.canIUse",
                        "MicroPay.getSystemInfo",
                        "MicroPay.closeWindow",
                        "MicroPay.openWebview",
                        "MicroPay.getExtraData"
                };

                // 查找方法名
                int i = 0;
                // Linear search: i stops at the matching index or runs to listName.length when
                // nothing matches. For example, "MicroPay.foo" leaves i at 9, so the result is
                // false.
                while(i < listName.length) {
                    if (listName[i].equals(methodName)) {
                        break;
                    }
                    i++;
                }
                if (i == listName.length) {
                    isCanIUse = false;
                }
                sendCallback(callbackName, new ApiResult(ApiResult.Status.success, "success", new JSONObject().put("result", isCanIUse)));
            } catch (Exception e) {
                sendCallback(callbackName, new ApiResult(ApiResult.Status.fail, e.getMessage(), new JSONObject()));
                Logger2.logException(TAG, e, "canIUse");
            }
        }
    /**
     * 获取系统参数
     */
    public void getSystemInfo(JSONObject data, String callbackName) {
        Logger2.debug(TAG, "getSystemInfo, data = " + data);
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            // Fills metrics with the pixel size of the default display as seen by this activity's
            // window.
            webViewActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            JSONObject result = new JSONObject();
            result.put("model", Build.MODEL);
            result.put("screenWidth", metrics.widthPixels);
            result.put("screenHeight", metrics.heightPixels);
            result.put("system", "Android " + Build.VERSION.RELEASE);
            result.put("platform", "android");
            // A fixed string reported as the SDK version, separate from the Android release
            // reported in "system".
            result.put("SDKVersion", "1.0.4");
            sendCallback(callbackName, new ApiResult(ApiResult.Status.success, "success", result));
        } catch (Exception e) {
            sendCallback(callbackName, new ApiResult(ApiResult.Status.fail, e.getMessage(), new JSONObject()));
            Logger2.logException(TAG, e, "getSystemInfo");
        }
    }
    public void onPayComplete(JSONObject data, String callbackName) {
        Logger2.debug(TAG, "onPayComplete, data = " + data);
        // The raw params, possibly null, are handed to the activity; no callback is sent from
        // here.
        webViewActivity.onPayComplete(data);
    }

    public String openWebview(JSONObject params, String callbackName) {
        try {
            String url = params.getString("url");
            // isFinish defaults to true when absent and is only forwarded as an extra to the lite
            // web view activity.
            boolean isFinish = params.optBoolean("isFinish", true);
            Intent launchIntent = new Intent(webViewActivity, LiteWebViewActivity.class);
            launchIntent.putExtra("url", url);
            launchIntent.putExtra("isFinish", isFinish);
            // ActivityLauncher supplies the status and message. Its data is replaced by an empty
            // object so the callback carries a data field.
            ApiResult result = ActivityLauncher.startActivity(webViewActivity, launchIntent);
            result.setData(new JSONObject());
            sendCallback(callbackName, result);
        } catch (Exception e) {
            sendCallback(callbackName, new ApiResult(ApiResult.Status.fail, e.getMessage(), new JSONObject()));
            Logger2.logException(TAG, e, "openWebview");
        }
        return "openWebview";
    }
    /**
     * 打开应用外部网页
     */
    public String openUrl(JSONObject params, String callbackName) {
        Logger2.debug(TAG, "openUrl, params = " + params);
        try {
            String url = params.getString("url");
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK makes the external handler, such as a browser, start in its own task
            // instead of on top of this activity's stack.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApiResult result = ActivityLauncher.startActivity(webViewActivity, launchIntent);
            result.setData(new JSONObject());
            sendCallback(callbackName, result);
        } catch (Exception e) {
            sendCallback(callbackName, new ApiResult(ApiResult.Status.fail, e.getMessage(), new JSONObject()));
            Logger2.logException(TAG, e, "openUrl");
        }
        return "openUrl";
    }

    /**
     * 分享转发给微信好友
     */
    public String shareToWechat(JSONObject params, String callbackName) {
        Logger2.debug(TAG, "shareToWechat, params = " + params + ", callbackName = " + callbackName);
        try {
            // shareUrl is required. title falls back to a fixed default, and description and
            // imageUrl fall back to empty strings.
            String url = params.getString("shareUrl"); // 特定网页地址
            String title = params.optString("title", "腾讯微企付");
            String description = params.optString("description", "");
            String imageUrl = params.optString("imageUrl", "");

            // 初始化 WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            if (!imageUrl.isEmpty()) {
                // The download and PNG encoding run synchronously, so the callback waits until the
                // image is fetched or the fetch fails.
                byte[] imageBytes = downloadImageBytes(imageUrl);
                // The thumbnail must be at most 32 * 1024 = 32768 bytes. A larger image is logged
                // and the message is sent without a thumbnail. An empty array from a failed
                // download is also skipped.
                if (imageBytes.length > 32 * 1024) {
                    Logger2.error(TAG, "shareToWechat", "缩略图大小不能超过32KB");
                } else if (imageBytes.length > 0) {
                    msg.thumbData = imageBytes;
                }
            }

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // With type "webpage" the id is "webpage" followed by the current epoch milliseconds.
            req.transaction = generateTransactionId("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 发送到聊天界面 — WXSceneSession, 发送到朋友圈 — WXSceneTimeline, 添加到微信收藏 — WXSceneFavorite

            // 调用api接口，发送数据到微信
            wxApi.sendReq(req);

            // Success only means the request was passed to the WeChat API; what the user then does
            // in WeChat is not reflected in this callback.
            sendCallback(callbackName, new ApiResult(ApiResult.Status.success, "success", new JSONObject()));
        } catch (Exception e) {
            sendCallback(callbackName, new ApiResult(ApiResult.Status.fail, e.getMessage(), new JSONObject()));
            Logger2.logException(TAG, e, "shareToWechat");
        }
        return "shareToWechat";
    }

        /**
     * 进入微信小程序
     */
        public String openMiniProgram(JSONObject params, String callbackName) {
            Logger2.debug(TAG, "openMiniProgram, params = " + params + ", callbackName = " + callbackName);
            try {
                // mp_username is required. path defaults to empty and version defaults to
                // "release", which maps to type 0.
                String username = params.getString("mp_username");
                String path = params.optString("mp_path", "");
                String version = params.optString("mp_version", "release"); // 小程序类型
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = username;  // 填小程序原始id
                req.path = path;  //拉起小程序页面的可带参路径
                req.miniprogramType = toMiniProgramType(version); // 可选打开，开发版，体验版和正式版
                wxApi.sendReq(req);
                sendCallback(callbackName, new ApiResult(ApiResult.Status.success, "success", new JSONObject()));
            } catch (Exception e) {
                sendCallback(callbackName, new ApiResult(ApiResult.Status.fail, e.getMessage(), new JSONObject()));
                Logger2.logException(TAG, e, "openMiniProgram");
            }
            return "openMiniProgram";
        }

            // 开发版 1，体验版 2，正式版 0
            private int toMiniProgramType(String version) {
                if ("develop".equals(version)) {
                    return 1;
                } else if ("trial".equals(version)) {
                    return 2;
                }
                return 0;
            }

    /**
     * Builds {"code": 0 or 1, "message": ..., "data": ...} and passes it as a string to the
     * activity, which invokes functionName with it. A null message, such as one from an exception
     * that has none, drops the "message" key. Failures here are only logged, since no other
     * channel is left to report them.
     */
    public void sendCallback(String functionName, ApiResult result) {
        try {
            JSONObject cbResult = new JSONObject();
            cbResult.put("code", result.getStatus().getCode());
            cbResult.put("message", result.getMessage());
            cbResult.put("data", result.getData());
            webViewActivity.callJSMethod(functionName, cbResult.toString());
        } catch (Exception e) {
            Logger2.logException(TAG, e, "callback");
        }
    }
    /**
     * Reads the image from the URL's stream, decodes it to a bitmap and re-encodes it as PNG. The
     * size checked against the thumbnail limit is therefore the PNG size, not the downloaded size,
     * and the quality of 100 has no effect for lossless PNG. An IOException, including a malformed
     * URL, or an image that cannot be decoded gives an empty array instead of throwing.
     */
    private byte[] downloadImageBytes(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            Bitmap bitmap;
            try (InputStream inputStream = url.openStream()) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            if (bitmap == null) {
                return new byte[0];
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            return stream.toByteArray();
        } catch (IOException e) {
            Logger2.logException(TAG, e, "imageUrlToBytes");
            return new byte[0];
        }
    }

    /**
     * Generate a new transaction id.
     *
     * @param type The transaction type.
     * @return The generated transaction id.
     */
    private String generateTransactionId(String type) {
        // Two calls within the same millisecond with the same type produce the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
