package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.cybelio.kmm.kjson.JsonUtils;

import cz.s_2;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import nz.l_2;

import org.json.JSONObject;

import app.device2.ThrottleUtil;

import app.util5.StackTraces;

import wendu.dsbridge.CompletionHandler;

// JavaScript-callable bridge methods. Each one logs the request and either posts the work
// to the UI handler or forwards the parsed payload to the JS API.
@Keep
public class WebJSApi {
    private final Handler uiHandler;
    private final JSApi jsApi;

    @JavascriptInterface
    public void seekBackgroundAudio(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs seekBackgroundAudio=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$seekBackgroundAudio$84(source, msg, callback));
    }

    @JavascriptInterface
    public void setBackgroundAudioProperty(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setBackgroundAudioProperty=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$setBackgroundAudioProperty$86(source, msg, callback));
    }

    @JavascriptInterface
    public void setBiometryPaymentEnable(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setBiometryPaymentEnable=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        try {
            jsApi.setBiometryPaymentEnable(JsonUtils.INSTANCE.parseMap(source.toString()), new l_2() {
                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "setBiometryPaymentEnable <= " + msg, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "setBiometryPaymentEnable <= " + msg, result);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object obj) {
                    return invoke((Map) obj);
                }
            });
        } catch (Throwable error) {
            HashMap hashMap = new HashMap();
            hashMap.put("message", error.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + hashMap);
            JsStorageBridge.reportBridgeLogTimed(2, "setBiometryPaymentEnable", msg, hashMap);
        }
    }

    @JavascriptInterface
    public void setEnablePullDownRefresh(final Object msg, final CompletionHandler callback) {
        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "setEnablePullDownRefresh =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$setEnablePullDownRefresh$44(source, msg, callback));
    }

    @JavascriptInterface
    public void setEnableRefresh(final Object msg, final CompletionHandler callback) {
        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "setEnableRefresh =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$setEnableRefresh$45(source, msg, callback));
    }

    @JavascriptInterface
    public void setFontScale(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setFontScale=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("setFontScale", 1000L)) {
            this.uiHandler.post(() -> _lambda$setFontScale$80(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void setGesturePassword(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setGesturePassword=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$setGesturePassword$58(source, msg, callback));
    }

    @JavascriptInterface
    public void setGlobalData(Object msg) {
        final Object msgRef = msg;
        final JSONObject source = (JSONObject) msgRef;
        try {
            this.jsApi.setGlobalData(JsonUtils.INSTANCE.parseMap(source.toString()));
        } catch (Throwable error) {
            HashMap hashMap = new HashMap();
            hashMap.put("message", error.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + hashMap);
            JsStorageBridge.reportBridgeLogTimed(2, "setGlobalData", msgRef, hashMap);
        }
    }

    @JavascriptInterface
    public void setGlobalDataAsync(final Object msg, final CompletionHandler callback) {
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.setGlobalDataAsync(JsonUtils.INSTANCE.parseMap(source.toString()), new l_2() {
                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "setGlobalDataAsync <= " + msg, result);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object obj) {
                    return invoke((Map) obj);
                }
            });
        } catch (Throwable error) {
            HashMap hashMap = new HashMap();
            hashMap.put("message", error.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + hashMap);
            JsStorageBridge.reportBridgeLogTimed(2, "setGlobalDataAsync", msg, hashMap);
        }
    }

    @JavascriptInterface
    public void setKeepScreenOn(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setKeepScreenOn=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$setKeepScreenOn$57(source, msg, callback));
    }

    @JavascriptInterface
    public void setNavigationBarRightItems(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setNavigationBarRightItems=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$setNavigationBarRightItems$60(source, msg, callback));
    }

    @JavascriptInterface
    public void setStorage(final Object msg, final CompletionHandler callback) {
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.setStorage(JsonUtils.INSTANCE.parseMap(source.toString()), new l_2() {
                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "setStorage <= " + msg, result);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object obj) {
                    return invoke((Map) obj);
                }
            });
        } catch (Throwable error) {
            HashMap hashMap = new HashMap();
            hashMap.put("message", error.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + hashMap);
            JsStorageBridge.reportBridgeLogTimed(2, "setStorage", msg, hashMap);
        }
    }

    @JavascriptInterface
    public boolean setStorageSync(Object msg) {
        final Object msgRef = msg;
        final JSONObject source = (JSONObject) msgRef;
        try {
            return this.jsApi.setStorageSync(JsonUtils.INSTANCE.parseMap(source.toString()));
        } catch (Throwable error) {
            HashMap hashMap = new HashMap();
            hashMap.put("message", error.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + hashMap);
            JsStorageBridge.reportBridgeLogTimed(2, "setStorageSync", msgRef, hashMap);
            return false;
        }
    }

    @JavascriptInterface
    public void setThemeMode(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setThemeMode=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$setThemeMode$76(source, msg, callback));
    }

    @JavascriptInterface
    public void setTouchIdEnable(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setTouchIdEnable=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("setTouchIdEnable", 1000L)) {
            this.uiHandler.post(() -> _lambda$setTouchIdEnable$7(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void sharePictrue(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs sharePictrue=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("sharePictrue", 1000L)) {
            this.uiHandler.post(() -> _lambda$sharePictrue$40(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void shareWebLink(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs shareWebLink=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("shareWebLink", 1000L)) {
            this.uiHandler.post(() -> _lambda$shareWebLink$39(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void showBottomAlert(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showBottomAlert=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("showBottomAlert", 1000L)) {
            this.uiHandler.post(() -> _lambda$showBottomAlert$9(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void showCustomCamera(final Object msg, final CompletionHandler callback) {
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("showCustomCamera", 1000L)) {
            this.uiHandler.post(() -> _lambda$showCustomCamera$74(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void showGuideView(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showGuideView=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$showGuideView$63(source, msg, callback));
    }

    @JavascriptInterface
    public void showPicturePanel(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showPicturePanel=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("showPicturePanel", 1000L)) {
            this.uiHandler.post(() -> _lambda$showPicturePanel$37(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void showPopupWindow(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showPopupWindow=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("showPopupWindow", 1000L)) {
            this.uiHandler.post(() -> _lambda$showPopupWindow$50(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void showPushGuideView(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showPushGuideView=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("showPushGuideView", 1000L)) {
            this.uiHandler.post(() -> _lambda$showPushGuideView$10(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void showSharePanel(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showSharePanel=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("showSharePanel", 1000L)) {
            this.uiHandler.post(() -> _lambda$showSharePanel$38(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void showToast(final Object msg) {
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("showToast", 1000L)) {
            this.uiHandler.post(() -> _lambda$showToast$46(source, msg));
        }
    }

    @JavascriptInterface
    public void showToastAsync(final Object msg, final CompletionHandler callback) {
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("showToastAsync", 1000L)) {
            this.uiHandler.post(() -> _lambda$showToastAsync$47(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void startHuiYanFaceVerify(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs startHuiYanFaceVerify=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$startHuiYanFaceVerify$66(source, msg, callback));
    }

    @JavascriptInterface
    public void startPullDownRefresh(final Object msg, final CompletionHandler callback) {
        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "startPullDownRefresh =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$startPullDownRefresh$53(source, msg, callback));
    }

    @JavascriptInterface
    public void startRecorder(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs startRecorder=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("startRecorder", 1000L)) {
            this.uiHandler.post(() -> _lambda$startRecorder$92(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void startVoiceRecognition(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs startVoiceRecognition=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$startVoiceRecognition$90(source, msg, callback));
    }

    @JavascriptInterface
    public void stopBackgroundAudio(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs stopBackgroundAudio=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$stopBackgroundAudio$83(source, msg, callback));
    }

    @JavascriptInterface
    public void stopPullDownRefresh(final Object msg, final CompletionHandler callback) {
        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "stopPullDownRefresh =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$stopPullDownRefresh$54(source, msg, callback));
    }

    @JavascriptInterface
    public void stopRecorder(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs stopRecorder=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        if (ThrottleUtil.isIntervalElapsed("stopRecorder", 1000L)) {
            this.uiHandler.post(() -> _lambda$stopRecorder$93(source, msg, callback));
        }
    }

    @JavascriptInterface
    public void stopVoiceRecognition(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs stopVoiceRecognition=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$stopVoiceRecognition$91(source, msg, callback));
    }

    @JavascriptInterface
    public void updateApp(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs updateApp=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$updateApp$67(source, msg, callback));
    }

    @JavascriptInterface
    public void updatePageConfiguration(final Object msg, final CompletionHandler callback) {
        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "updatePageConfiguration =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$updatePageConfiguration$62(source, msg, callback));
    }

    @JavascriptInterface
    public void updatePlaybackRate(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs updatePlaybackRate=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        this.uiHandler.post(() -> _lambda$updatePlaybackRate$88(source, msg, callback));
    }

    @JavascriptInterface
    public void upgradeSecurityLevel(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs upgradeSecurityLevel=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.upgradeSecurityLevel(JsonUtils.INSTANCE.parseMap(source.toString()), new l_2() {
                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "upgradeSecurityLevel <= " + msg, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "upgradeSecurityLevel <= " + msg, result);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object obj) {
                    return invoke((Map) obj);
                }
            });
        } catch (Throwable error) {
            HashMap hashMap = new HashMap();
            hashMap.put("message", error.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + hashMap);
            JsStorageBridge.reportBridgeLogTimed(2, "upgradeSecurityLevel", msg, hashMap);
        }
    }

    @JavascriptInterface
    public void vibrateShort(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs vibrateShort=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.vibrate(JsonUtils.INSTANCE.parseMap(source.toString()), new l_2() {
                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "vibrateShort <= " + msg, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "vibrateShort <= " + msg, result);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object obj) {
                    return invoke((Map) obj);
                }
            });
        } catch (Throwable error) {
            HashMap hashMap = new HashMap();
            hashMap.put("message", error.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + hashMap);
            JsStorageBridge.reportBridgeLogTimed(2, "vibrateShort", msg, hashMap);
        }
    }

    @JavascriptInterface
    public void widgetSupportList(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs widgetSupportList=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.widgetSupportList(JsonUtils.INSTANCE.parseMap(source.toString()), new l_2() {
                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "widgetSupportList <= " + msg, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "widgetSupportList <= " + msg, result);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object obj) {
                    return invoke((Map) obj);
                }
            });
        } catch (Throwable error) {
            HashMap hashMap = new HashMap();
            hashMap.put("message", error.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + hashMap);
            JsStorageBridge.reportBridgeLogTimed(2, "widgetSupportList", msg, hashMap);
        }
    }
}
