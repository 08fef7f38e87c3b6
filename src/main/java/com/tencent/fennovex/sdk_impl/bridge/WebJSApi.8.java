package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.cybelio.kmm.kjson.JsonUtils;

import cz.s_2;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

import nz.l_2;

import org.json.JSONObject;

import app.device2.ThrottleUtil;

import app.util5.StackTraces;

import wendu.dsbridge.CompletionHandler;

@Keep
public class WebJSApi {
    /**
     * Runs the posted handle* work. Posting lets the bridge method return at once; the reply comes
     * later through callback.
     */
    private final Handler uiHandler;
    /**
     * Methods that don't post call this on the bridge's calling thread, so jsApi must accept calls
     * off the main thread.
     */
    private final JSApi jsApi;

    @JavascriptInterface
    public void onMenuShareGeneratePicture(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareGeneratePicture(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareQQ(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareQQ(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareQZone(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareQZone(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareRefresh(Object msg, CompletionHandler callback) {
        // Of the share entries, only this one reports the raw message before dispatch.
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "onMenuShareRefresh =>", "msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareRefresh(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareSavePicture(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareSavePicture(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareSystemShare(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareSystemShare(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareTimeline(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareTimeline(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareWeiBo(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareWeiBo(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareWxGroup(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareWxGroup(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareXiaoHongShu(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleMenuShareXiaoHongShu(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void openMiniApp(Object msg, CompletionHandler callback) {
        // The full message is logged before the throttle check, so dropped calls still appear in
        // the log.
        Logger.info("WebJs openMiniApp=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // Each key is the method's own name, so throttling one method never blocks another. When
        // isIntervalElapsed returns false for the 1000 ms window, the call returns without calling
        // callback, and the page gets no reply for that request.
        if (!ThrottleUtil.isIntervalElapsed("openMiniApp", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleOpenMiniApp(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void openMiniAppInWeChat(Object msg, CompletionHandler callback) {
        Logger.info("WebJs openMiniAppInWeChat=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("openMiniAppInWeChat", 1000L)) {
            return;
        }
        try {
            // The JSONObject is written out as text and parsed back into a Map because jsApi takes
            // a Map. A failure in that round trip is caught below.
            jsApi.openMiniAppInWeChat(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    // retcode is read through its string form, so it must print as a plain integer
                    // such as "0" or "-1". A missing key becomes the text "null" and parseInt
                    // throws NumberFormatException, as does a form like "1.0".
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Negative retcodes count as failures and go to the timed report; zero and
                    // positive ones go to the plain report.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "openMiniAppInWeChat <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "openMiniAppInWeChat <= " + msg, result);
                    }
                    // Every result, failed or not, goes back to the page here; this is the only
                    // place the reply for this call is sent.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // This is the entry point the callback type calls. It casts to Map, so jsApi
                    // must pass a Map, and the null from onResult becomes its return value.
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // Only throws raised while parsing msg or inside the jsApi call itself land here,
            // including any from onResult if jsApi runs it before returning. They are logged and
            // reported with code 2 under the method name, but callback is never called, so the
            // page sees no reply.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "openMiniAppInWeChat", msg, errorP);
        }
    }

    @JavascriptInterface
    public void openUrl(Object msg, CompletionHandler callback) {
        Logger.info("WebJs openUrl=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("openUrl", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleOpenUrl(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void openWxCustomerService(Object msg, CompletionHandler callback) {
        Logger.info("WebJs openWxCustomerService=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("openWxCustomerService", 1000L)) {
            return;
        }
        try {
            jsApi.openWxCustomerService(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "openWxCustomerService <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "openWxCustomerService <= " + msg, result);
                    }
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "openWxCustomerService", msg, errorP);
        }
    }

    @JavascriptInterface
    public void pauseBackgroundAudio(Object msg, CompletionHandler callback) {
        Logger.info("WebJs pauseBackgroundAudio=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // Not throttled, unlike pauseRecorder, so every call is posted.
        uiHandler.post(() -> handlePauseBackgroundAudio(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void pauseRecorder(Object msg, CompletionHandler callback) {
        Logger.info("WebJs pauseRecorder=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("pauseRecorder", 1000L)) {
            return;
        }
        uiHandler.post(() -> handlePauseRecorder(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void playBackgroundAudio(Object msg, CompletionHandler callback) {
        Logger.info("WebJs playBackgroundAudio=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handlePlayBackgroundAudio(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void playBusinessAudio(Object msg, CompletionHandler callback) {
        Logger.info("WebJs playBusinessAudio=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handlePlayBusinessAudio(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void prefetch(Object msg, CompletionHandler callback) {
        Logger.info("WebJs prefetch=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            // The page-facing name (prefetch) differs from the jsApi method it calls (preloadUrl).
            // Pages depend only on the former.
            jsApi.preloadUrl(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "prefetch <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "prefetch <= " + msg, result);
                    }
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "prefetch", msg, errorP);
        }
    }

    @JavascriptInterface
    public void preload(Object msg, CompletionHandler callback) {
        Logger.info("WebJs preload=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handlePreload(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void previewImage(Object msg, CompletionHandler callback) {
        Logger.info("WebJs previewImage=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("previewImage", 1000L)) {
            return;
        }
        uiHandler.post(() -> handlePreviewImage(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void queryInstalledApp(Object msg, CompletionHandler callback) {
        Logger.info("WebJs queryInstalledApp=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            // Not throttled, so repeated checks all reach checkAppInstalled and each gets its own
            // reply.
            jsApi.checkAppInstalled(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "queryInstalledApp <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "queryInstalledApp <= " + msg, result);
                    }
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "queryInstalledApp", msg, errorP);
        }
    }

    @JavascriptInterface
    public void reLaunch(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("reLaunch", 1000L)) {
            return;
        }
        try {
            jsApi.reLaunch(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Unlike most methods here, reLaunch reports only failures. A non-negative
                    // retcode still goes to the page but leaves no log entry.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "reLaunch <= " + msg, result);
                    }
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "reLaunch", msg, errorP);
        }
    }

    @JavascriptInterface
    public void redirectTo(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("redirectTo", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleRedirectTo(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void releaseVideoPlayer(Object msg, CompletionHandler callback) {
        Logger.info("WebJs releaseVideoPlayer=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            // Calls getNoopResult. The page still receives whatever result that produces, through
            // the same retcode handling as the other methods.
            jsApi.getNoopResult(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "releaseVideoPlayer <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "releaseVideoPlayer <= " + msg, result);
                    }
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "releaseVideoPlayer", msg, errorP);
        }
    }

    @JavascriptInterface
    public void removePreloadPage(Object msg, CompletionHandler callback) {
        Logger.info("WebJs removePreloadPage=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleRemovePreloadPage(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void removeStorage(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.removeStorage(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // As in reLaunch, only negative retcodes are reported.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "removeStorage <= " + msg, result);
                    }
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "removeStorage", msg, errorP);
        }
    }

    /**
     * Synchronous form with no CompletionHandler. It returns nothing to the page and errors are
     * only logged, so the page cannot tell success from failure.
     */
    @JavascriptInterface
    public void removeStorageSync(Object msg) {
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.deleteStorage(JsonUtils.INSTANCE.parseMap(jsonObject.toString()));
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "removeStorageSync", msg, errorP);
        }
    }

    @JavascriptInterface
    public void requestAppWidget(Object msg, CompletionHandler callback) {
        Logger.info("WebJs requestAppWidget=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleRequestAppWidget(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void requestJointPayment(Object msg, CompletionHandler callback) {
        Logger.info("WebJs requestJointPayment=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // The throttle is checked on the bridge thread before posting, so a second request inside
        // the window never reaches the UI handler and gets no reply.
        if (!ThrottleUtil.isIntervalElapsed("requestJointPayment", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleRequestJointPayment(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void requestLoginAuthCode(Object msg, CompletionHandler callback) {
        Logger.info("WebJs requestLoginAuthCode=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleRequestLoginAuthCode(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void requestSystemPermission(Object msg, CompletionHandler callback) {
        Logger.info("WebJs requestSystemPermission=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.requestPermissionGrant(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "requestSystemPermission <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "requestSystemPermission <= " + msg, result);
                    }
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "requestSystemPermission", msg, errorP);
        }
    }

    @JavascriptInterface
    public void resetGesturePassword(Object msg, CompletionHandler callback) {
        Logger.info("WebJs resetGesturePassword=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("resetGesturePassword", 1000L)) {
            return;
        }
        try {
            // The throttle runs before the jsApi call, so a repeat inside the window neither
            // reaches modifyGesturePassword nor gets a reply.
            jsApi.modifyGesturePassword(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "resetGesturePassword <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "resetGesturePassword <= " + msg, result);
                    }
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "resetGesturePassword", msg, errorP);
        }
    }

    @JavascriptInterface
    public void resumeBackgroundAudio(Object msg, CompletionHandler callback) {
        Logger.info("WebJs resumeBackgroundAudio=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        uiHandler.post(() -> handleResumeBackgroundAudio(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void resumeRecorder(Object msg, CompletionHandler callback) {
        Logger.info("WebJs resumeRecorder=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("resumeRecorder", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleResumeRecorder(jsonObject, msg, callback));
    }

    @JavascriptInterface
    public void saveImageToPhotosAlbum(Object msg, CompletionHandler callback) {
        Logger.info("WebJs saveImageToPhotosAlbum=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.saveImage(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new l_2() {
                public s_2 onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "saveImageToPhotosAlbum <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "saveImageToPhotosAlbum <= " + msg, result);
                    }
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "saveImageToPhotosAlbum", msg, errorP);
        }
    }

}
