package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;

import androidx.annotation.Keep;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import com.cybelio.kmm.kjson.JsonUtils;

import app.device2.ThrottleUtil;

import app.util5.StackTraces;

import result.VoidResult;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;

import logging.Logger3;

import org.json.JSONObject;

/**
 * Exposed to Evvivo JS under the module name "wx". There are two patterns. UI-bound calls are
 * posted to uiHandler, some behind a 1000 ms per-name throttle. Other calls go straight to jsApi,
 * and its ResultCallback settles the promise through invokeCallback.
 */
@HippyNativeModule(name = "wx")
@Keep
public class EvvivoJSApi extends HippyNativeModuleBase {


    private final Handler uiHandler;
    private final JSApi jsApi;

    @HippyMethod(name = "setBackgroundAudioProperty")
    public void setBackgroundAudioProperty(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setBackgroundAudioProperty=>msg:" + msg);
        // The JSON conversion runs on the calling thread, before the post. Only the converted
        // params and the original msg are handed to the UI thread; the handler receives both.
        final JSONObject params = msg.toJSONObject();
        // The handler runs on the thread behind uiHandler. This method returns at once, and the
        // promise is settled only by the handler, if at all.
        uiHandler.post(() -> handleSetBackgroundAudioProperty(params, msg, promise));
    }
    @HippyMethod(name = "setBiometryPaymentEnable")
    public void setBiometryPaymentEnable(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setBiometryPaymentEnable=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.setBiometryPaymentEnable(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                @Override
                public VoidResult invoke(Object p1) {
                    Map result = (Map) p1;
                    // The result must hold a "retcode" whose string form is a plain integer. For
                    // example, -1 gets the timed report and 0 or 1 gets the plain one. A missing
                    // key becomes the text "null", and a value such as 1.0 is not an integer, so
                    // parseInt throws inside this callback, outside the enclosing try, and the
                    // promise is never settled.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "setBiometryPaymentEnable <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "setBiometryPaymentEnable <= " + String.valueOf(msg), result);
                    }
                    // The promise is settled with the same result map for both failure and
                    // success. The JS side must inspect retcode itself, because a negative code
                    // does not turn into a rejection.
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            // The error report carries the raw msg and the message plus stack trace. The name
            // passed here is the JS method name, not "EvvivoJs".
            BridgeLogger.reportBridgeLogTimed(2, "setBiometryPaymentEnable", msg, errendData);
        }
    }
    @HippyMethod(name = "setEnablePullDownRefresh")
    public void setEnablePullDownRefresh(HippyMap msg, Promise promise) {
        // This call is logged through BridgeLogger with category 11 rather than Logger3, so it
        // reaches the bridge report as well as the log.
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "setEnablePullDownRefresh =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetEnablePullDownRefresh(params, msg, promise));
    }
    @HippyMethod(name = "setEnableRefresh")
    public void setEnableRefresh(HippyMap msg, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "setEnableRefresh =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetEnableRefresh(params, msg, promise));
    }
    @HippyMethod(name = "setFontScale")
    public void setFontScale(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setFontScale=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        // When the throttle rejects a call, this method returns without resolving or rejecting the
        // promise, so the JS side gets no answer for that call. The key is the method name, so
        // each API has its own 1000 ms window and one API's calls never block another's.
        if(!ThrottleUtil.isIntervalElapsed("setFontScale", 1000L)) { return; }
        uiHandler.post(() -> handleSetFontScale(params, msg, promise));
    }
    @HippyMethod(name = "setGesturePassword")
    public void setGesturePassword(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setGesturePassword=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetGesturePassword(params, msg, promise));
    }
    /**
     * This is a sync Evvivo method with no promise, so JS gets no result. A failure is only logged
     * and reported with category 2.
     */
    @HippyMethod(name = "setGlobalData", isSync = true)
    public void setGlobalData(HippyMap msg) {
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.setGlobalData(JsonUtils.INSTANCE.parseMap(params.toString()));
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "setGlobalData", msg, errendData);
        }
    }
    @HippyMethod(name = "setGlobalDataAsync")
    public void setGlobalDataAsync(HippyMap msg, Promise promise) {
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.setGlobalDataAsync(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                @Override
                public VoidResult invoke(Object p1) {
                    Map result = (Map) p1;
                    // Unlike setBiometryPaymentEnable, only failures with a negative retcode are
                    // reported here. Successful results go to the promise without any bridge log.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "setGlobalDataAsync <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "setGlobalDataAsync", msg, errendData);
        }
    }
    @HippyMethod(name = "setKeepScreenOn")
    public void setKeepScreenOn(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setKeepScreenOn=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetKeepScreenOn(params, msg, promise));
    }
    @HippyMethod(name = "setNavigationBarRightItems")
    public void setNavigationBarRightItems(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setNavigationBarRightItems=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetNavigationBarRightItems(params, msg, promise));
    }
    @HippyMethod(name = "setStorage")
    public void setStorage(HippyMap msg, Promise promise) {
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.setStorage(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                @Override
                public VoidResult invoke(Object p1) {
                    Map result = (Map) p1;
                    // Only a negative retcode is reported. Success reaches the promise without a
                    // bridge log.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "setStorage <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "setStorage", msg, errendData);
        }
    }
    /**
     * This is a sync call, so the boolean goes straight back to JS. Any Throwable becomes false,
     * so JS cannot tell a storage refusal apart from a thrown error.
     */
    @HippyMethod(name = "setStorageSync", isSync = true)
    public boolean setStorageSync(HippyMap msg) {
        final JSONObject params = msg.toJSONObject();
        try {
            return jsApi.setStorageSync(JsonUtils.INSTANCE.parseMap(params.toString()));
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "setStorageSync", msg, errendData);
            // This false is also what JS sees after a parse or conversion error, not just after a
            // failed write.
            return false;
        }
    }
    @HippyMethod(name = "setThemeMode")
    public void setThemeMode(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setThemeMode=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetThemeMode(params, msg, promise));
    }
    @HippyMethod(name = "setTouchIdEnable")
    public void setTouchIdEnable(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setTouchIdEnable=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("setTouchIdEnable", 1000L)) { return; }
        uiHandler.post(() -> handleSetTouchIdEnable(params, msg, promise));
    }
    /**
     * The Evvivo method name is spelled "sharePictrue"; the JS side must call it with exactly this
     * spelling.
     */
    @HippyMethod(name = "sharePictrue")
    public void sharePictrue(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs sharePictrue=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("sharePictrue", 1000L)) { return; }
        uiHandler.post(() -> handleSharePictrue(params, msg, promise));
    }
    @HippyMethod(name = "shareWebLink")
    public void shareWebLink(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs shareWebLink=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("shareWebLink", 1000L)) { return; }
        uiHandler.post(() -> handleShareWebLink(params, msg, promise));
    }
    @HippyMethod(name = "showBottomAlert")
    public void showBottomAlert(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showBottomAlert=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("showBottomAlert", 1000L)) { return; }
        uiHandler.post(() -> handleShowBottomAlert(params, msg, promise));
    }
    @HippyMethod(name = "showCustomCamera")
    public void showCustomCamera(HippyMap msg, Promise promise) {
        // No entry log is written before this call, unlike most UI-bound methods here. Only the
        // throttle gates it.
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("showCustomCamera", 1000L)) { return; }
        uiHandler.post(() -> handleShowCustomCamera(params, msg, promise));
    }
    @HippyMethod(name = "showGuideView")
    public void showGuideView(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showGuideView=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleShowGuideView(params, msg, promise));
    }
    @HippyMethod(name = "showPicturePanel")
    public void showPicturePanel(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showPicturePanel=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("showPicturePanel", 1000L)) { return; }
        uiHandler.post(() -> handleShowPicturePanel(params, msg, promise));
    }
    @HippyMethod(name = "showPopupWindow")
    public void showPopupWindow(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showPopupWindow=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("showPopupWindow", 1000L)) { return; }
        uiHandler.post(() -> handleShowPopupWindow(params, msg, promise));
    }
    @HippyMethod(name = "showPushGuideView")
    public void showPushGuideView(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showPushGuideView=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("showPushGuideView", 1000L)) { return; }
        uiHandler.post(() -> handleShowPushGuideView(params, msg, promise));
    }
    @HippyMethod(name = "showSharePanel")
    public void showSharePanel(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showSharePanel=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("showSharePanel", 1000L)) { return; }
        uiHandler.post(() -> handleShowSharePanel(params, msg, promise));
    }
    /**
     * Although this is marked sync, the toast is posted to uiHandler, so the call returns before
     * the toast is shown. Throttled calls are dropped silently; there is no return value.
     */
    @HippyMethod(name = "showToast", isSync = true)
    public void showToast(HippyMap msg) {
        final JSONObject params = msg.toJSONObject();
        // A second toast within 1000 ms of the previous accepted one is dropped. This window is
        // separate from showToastAsync, which uses its own key.
        if(!ThrottleUtil.isIntervalElapsed("showToast", 1000L)) { return; }
        uiHandler.post(() -> handleShowToast(params, msg));
    }
    @HippyMethod(name = "showToastAsync")
    public void showToastAsync(HippyMap msg, Promise promise) {
        final JSONObject params = msg.toJSONObject();
        // The key differs from showToast, so a sync toast and an async toast can both pass within
        // the same 1000 ms.
        if(!ThrottleUtil.isIntervalElapsed("showToastAsync", 1000L)) { return; }
        uiHandler.post(() -> handleShowToastAsync(params, msg, promise));
    }
    @HippyMethod(name = "startHuiYanFaceVerify")
    public void startHuiYanFaceVerify(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs startHuiYanFaceVerify=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStartHuiYanFaceVerify(params, msg, promise));
    }
    @HippyMethod(name = "startPullDownRefresh")
    public void startPullDownRefresh(HippyMap msg, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "startPullDownRefresh =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStartPullDownRefresh(params, msg, promise));
    }
    @HippyMethod(name = "startRecorder")
    public void startRecorder(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs startRecorder=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.isIntervalElapsed("startRecorder", 1000L)) { return; }
        uiHandler.post(() -> handleStartRecorder(params, msg, promise));
    }
    @HippyMethod(name = "startVoiceRecognition")
    public void startVoiceRecognition(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs startVoiceRecognition=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStartVoiceRecognition(params, msg, promise));
    }
    @HippyMethod(name = "stopBackgroundAudio")
    public void stopBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs stopBackgroundAudio=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStopBackgroundAudio(params, msg, promise));
    }
    @HippyMethod(name = "stopPullDownRefresh")
    public void stopPullDownRefresh(HippyMap msg, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "stopPullDownRefresh =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStopPullDownRefresh(params, msg, promise));
    }
    @HippyMethod(name = "stopRecorder")
    public void stopRecorder(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs stopRecorder=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        // Stopping is throttled on its own key. A stop within 1000 ms of a previous accepted stop
        // is dropped, even if a start came in between.
        if(!ThrottleUtil.isIntervalElapsed("stopRecorder", 1000L)) { return; }
        uiHandler.post(() -> handleStopRecorder(params, msg, promise));
    }
    @HippyMethod(name = "stopVoiceRecognition")
    public void stopVoiceRecognition(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs stopVoiceRecognition=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStopVoiceRecognition(params, msg, promise));
    }
    @HippyMethod(name = "updateApp")
    public void updateApp(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs updateApp=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleUpdateApp(params, msg, promise));
    }
    @HippyMethod(name = "updatePageConfiguration")
    public void updatePageConfiguration(HippyMap msg, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "updatePageConfiguration =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleUpdatePageConfiguration(params, msg, promise));
    }
    @HippyMethod(name = "updatePlaybackRate")
    public void updatePlaybackRate(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs updatePlaybackRate=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleUpdatePlaybackRate(params, msg, promise));
    }
    @HippyMethod(name = "upgradeSecurityLevel")
    public void upgradeSecurityLevel(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs upgradeSecurityLevel=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.upgradeSecurityLevel(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                @Override
                public VoidResult invoke(Object p1) {
                    Map result = (Map) p1;
                    // Negative retcodes get the timed report and all others the plain one, so
                    // every result of this call is reported.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "upgradeSecurityLevel <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "upgradeSecurityLevel <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "upgradeSecurityLevel", msg, errendData);
        }
    }
    @HippyMethod(name = "vibrateShort")
    public void vibrateShort(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs vibrateShort=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        try {
            // The JS name is vibrateShort, but it maps to jsApi.vibrate. Reports and error logs
            // use the JS name.
            jsApi.vibrate(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                @Override
                public VoidResult invoke(Object p1) {
                    Map result = (Map) p1;
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "vibrateShort <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "vibrateShort <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "vibrateShort", msg, errendData);
        }
    }
    @HippyMethod(name = "widgetSupportList")
    public void widgetSupportList(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs widgetSupportList=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.widgetSupportList(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                @Override
                public VoidResult invoke(Object p1) {
                    Map result = (Map) p1;
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "widgetSupportList <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "widgetSupportList <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "widgetSupportList", msg, errendData);
        }
    }

}
