package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.cybelio.kmm.kjson.GsonHelper;

import core.Unit;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;

import logging.Logger3;

import app.util5.StackTraces;

import app.device2.ThrottleUtil;

import jsbridge.BaseBridge;

/**
 * Jalderel 插件的JS API
 * <p>
 * - 对外提供与 JS 约定的桥接能力
 * - 默认异步执行到主线程，若是同步函数单独处理
 */
@Keep
public class JalderelJSApi extends BaseBridge {

    /**
     * Handler bound to the main looper. Every uiHandler.post below runs its runnable on the UI
     * thread after the bridge method has already returned null, whatever thread called it. The
     * methods that call jsApi directly run on the calling thread instead.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final JSApi jsApi;

    /**
     * Synchronous variant: the reply is a JSON string returned directly. It has retcode 0 and
     * "success" once deleteStorage returns. Any Throwable becomes errorJson output instead of an
     * exception.
     */
    private String removeStorageSync(Map<String, Object> msg) {
        try {
            jsApi.deleteStorage(msg);
            Map<String, Object> reply = new HashMap<>();
            reply.put("retcode", 0);
            reply.put("retmsg", "success");

            return GsonHelper.toJson2(reply);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    private Object requestAppWidget(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestAppWidget =>", msg);
        // The result reaches JS only through callback; the null returned here carries nothing.
        uiHandler.post(() -> runRequestAppWidget(msg, callback));
        return null;
    }

    private Object requestJointPayment(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestJointPayment =>", msg);
        // The throttle is keyed by this method's name with a 1000 ms window, so each bridge method
        // is limited on its own. A rejected call returns null and never invokes callback, which
        // means the JS side gets no reply for it. The entry log above runs first, so rejected
        // calls are still logged.
        if (!ThrottleUtil.isIntervalElapsed("requestJointPayment", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runRequestJointPayment(msg, callback));
        return null;
    }

    private Object requestLoginAuthCode(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestLoginAuthCode =>", msg);
        uiHandler.post(() -> runRequestLoginAuthCode(msg, callback));
        return null;
    }

    private Object requestSystemPermission(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestSystemPermission =>", msg);
        try {
            jsApi.requestPermissionGrant(msg, new ResultCallback() {
                public Unit handleResult(Map<String, Object> it) {
                    // retcode is read through its string form, so it must print as a plain
                    // integer. A missing key becomes "null" and a value such as 1.0 becomes "1.0";
                    // both make parseInt throw NumberFormatException before callback is invoked.
                    // If the reply arrives while requestPermissionGrant is still on the stack, the
                    // catch below turns that into retcode -1. A later reply lets the exception
                    // escape to whoever delivered it.
                    int retcode = Integer.parseInt(String.valueOf(it.get("retcode")));
                    // Only negative retcodes go through the timed report; zero and positive ones
                    // are logged as plain entries. Both paths forward the unchanged reply map to
                    // callback.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "requestSystemPermission <= " + String.valueOf(msg), it);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestSystemPermission <= " + String.valueOf(msg), it);
                    }
                    callback.invoke(it);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    // Unchecked raw cast: a reply that is not a Map fails here with
                    // ClassCastException, and the map is passed on without copying or key checks.
                    return this.handleResult((Map)o);
                }
            });
        } catch (Throwable e) {
            // Catches any Throwable thrown synchronously by requestPermissionGrant, including
            // Errors. It reports message and stack trace at level 2 and answers with retcode -1.
            // retmsg is the exception message, which is null for exceptions created without one.
            Map<String, Object> map = new HashMap<>();
            map.put("message", e.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "requestSystemPermission", msg, map);

            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    private Object resetGesturePassword(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "resetGesturePassword =>", msg);
        // Throttled before the direct jsApi call, so a rejected reset reaches neither
        // modifyGesturePassword nor callback.
        if (!ThrottleUtil.isIntervalElapsed("resetGesturePassword", 1000L)) {
            return null;
        }

        try {
            // Delegates to jsApi.modifyGesturePassword on the calling thread, not through
            // uiHandler.
            jsApi.modifyGesturePassword(msg, new ResultCallback() {
                public Unit handleResult(Map<String, Object> it) {
                    int retcode = Integer.parseInt(String.valueOf(it.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "resetGesturePassword <= " + String.valueOf(msg), it);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "resetGesturePassword <= " + String.valueOf(msg), it);
                    }
                    callback.invoke(it);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return this.handleResult((Map)o);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> map = new HashMap<>();
            map.put("message", e.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "resetGesturePassword", msg, map);

            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    private Object resumeBackgroundAudio(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "resumeBackgroundAudio =>", msg);
        uiHandler.post(() -> runResumeBackgroundAudio(msg, callback));
        return null;
    }

    private Object resumeRecorder(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "resumeRecorder =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("resumeRecorder", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runResumeRecorder(msg, callback));
        return null;
    }

    private Object saveImageToPhotosAlbum(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "saveImageToPhotosAlbum =>", msg);
        try {
            // Runs saveImage on the calling thread; any thread switch is left to jsApi.
            jsApi.saveImage(msg, new ResultCallback() {
                public Unit handleResult(Map<String, Object> it) {
                    int retcode = Integer.parseInt(String.valueOf(it.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "saveImageToPhotosAlbum <= " + String.valueOf(msg), it);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "saveImageToPhotosAlbum <= " + String.valueOf(msg), it);
                    }
                    callback.invoke(it);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return this.handleResult((Map)o);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> map = new HashMap<>();
            map.put("message", e.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "saveImageToPhotosAlbum", msg, map);

            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    private Object seekBackgroundAudio(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "seekBackgroundAudio =>", msg);
        uiHandler.post(() -> runSeekBackgroundAudio(msg, callback));
        return null;
    }

    private Object setBackgroundAudioProperty(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setBackgroundAudioProperty =>", msg);
        uiHandler.post(() -> runSetBackgroundAudioProperty(msg, callback));
        return null;
    }

    private Object setBiometryPaymentEnable(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setBiometryPaymentEnable =>", msg);
        try {
            // Delegates to jsApi.verifySafeCenter; the reply handling matches the other direct
            // jsApi calls.
            jsApi.verifySafeCenter(msg, new ResultCallback() {
                public Unit handleResult(Map<String, Object> it) {
                    int retcode = Integer.parseInt(String.valueOf(it.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setBiometryPaymentEnable <= " + String.valueOf(msg), it);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setBiometryPaymentEnable <= " + String.valueOf(msg), it);
                    }
                    callback.invoke(it);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return this.handleResult((Map)o);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> map = new HashMap<>();
            map.put("message", e.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "setBiometryPaymentEnable", msg, map);

            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    private Object setEnablePullDownRefresh(Map<String, Object> msg, ResultCallback callback) {
        // Logged through Logger3 only, so this call produces no BridgeLogger report. The same
        // holds for the other refresh methods and updatePageConfiguration.
        Logger3.info("JalderelJs setEnablePullDownRefresh=>msg:" + msg);
        uiHandler.post(() -> runSetEnablePullDownRefresh(msg, callback));
        return null;
    }

    private Object setEnableRefresh(Map<String, Object> msg, ResultCallback callback) {
        Logger3.info("JalderelJs setEnableRefresh=>msg:" + msg);
        uiHandler.post(() -> runSetEnableRefresh(msg, callback));
        return null;
    }

    private Object setFontScale(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setFontScale =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("setFontScale", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runSetFontScale(msg, callback));
        return null;
    }

    private Object setGesturePassword(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setGesturePassword =>", msg);
        uiHandler.post(() -> runSetGesturePassword(msg, callback));
        return null;
    }

    private String setGlobalData(Map<String, Object> msg) {
        try {
            // Delegates to jsApi.clearGlobalData, not to a method of the same name. The bridge
            // name and the JSApi method are paired only here, so renaming either side must keep
            // this pairing.
            jsApi.clearGlobalData(msg);
            Map<String, Object> reply = new HashMap<>();
            reply.put("retcode", 0);
            reply.put("retmsg", "success");

            return GsonHelper.toJson2(reply);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    private Object setGlobalDataAsync(Map<String, Object> msg, ResultCallback callback) {
        try {
            // Delegates to jsApi.resetGlobalData. This method has no entry log, so only the reply
            // is reported.
            jsApi.resetGlobalData(msg, new ResultCallback() {
                public Unit handleResult(Map<String, Object> it) {
                    int retcode = Integer.parseInt(String.valueOf(it.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setGlobalDataAsync <= " + String.valueOf(msg), it);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setGlobalDataAsync <= " + String.valueOf(msg), it);
                    }
                    callback.invoke(it);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return this.handleResult((Map)o);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> map = new HashMap<>();
            map.put("message", e.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "setGlobalDataAsync", msg, map);

            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    private Object setKeepScreenOn(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setKeepScreenOn =>", msg);
        uiHandler.post(() -> runSetKeepScreenOn(msg, callback));
        return null;
    }

    private Object setNavigationBarRightItems(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setNavigationBarRightItems =>", msg);
        uiHandler.post(() -> runSetNavigationBarRightItems(msg, callback));
        return null;
    }

    /**
     * No entry log; only the reply, or the failure report in the catch, is recorded.
     */
    private Object setStorage(Map<String, Object> msg, ResultCallback callback) {
        try {
            // Delegates to jsApi.setGlobalData, while the bridge method setGlobalData above
            // delegates to clearGlobalData; the two names do not line up one to one.
            jsApi.setGlobalData(msg, new ResultCallback() {
                public Unit handleResult(Map<String, Object> it) {
                    int retcode = Integer.parseInt(String.valueOf(it.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setStorage <= " + String.valueOf(msg), it);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setStorage <= " + String.valueOf(msg), it);
                    }
                    callback.invoke(it);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return this.handleResult((Map)o);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> map = new HashMap<>();
            map.put("message", e.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "setStorage", msg, map);

            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    private String setStorageSync(Map<String, Object> msg) {
        try {
            boolean data = jsApi.storeGlobalData(msg);
            Map<String, Object> reply = new HashMap<>();
            reply.put("retcode", 0);
            // Unlike the other synchronous replies, this one carries storeGlobalData's boolean
            // under "data" and has no retmsg.
            reply.put("data", data);

            return GsonHelper.toJson2(reply);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    private Object setThemeMode(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setThemeMode =>", msg);
        uiHandler.post(() -> runSetThemeMode(msg, callback));
        return null;
    }

    private Object setTouchIdEnable(Map<String, Object> msg, ResultCallback callback) {
        // Logged at level 1, while every other entry log in this class uses level 0.
        BridgeLogger.reportBridgeLogPlain(1, "JalderelJs", "setTouchIdEnable =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("setTouchIdEnable", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runSetTouchIdEnable(msg, callback));
        return null;
    }

    private Object sharePictrue(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "sharePictrue =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("sharePictrue", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runSharePictrue(msg, callback));
        return null;
    }

    private Object shareWebLink(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "shareWebLink =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("shareWebLink", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShareWebLink(msg, callback));
        return null;
    }

    private Object showBottomAlert(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showBottomAlert =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("showBottomAlert", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowBottomAlert(msg, callback));
        return null;
    }

    private Object showCustomCamera(Map<String, Object> msg, ResultCallback callback) {
        // No entry log: a throttled camera request leaves no trace from this method.
        if (!ThrottleUtil.isIntervalElapsed("showCustomCamera", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowCustomCamera(msg, callback));
        return null;
    }

    private Object showGuideView(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showGuideView =>", msg);
        uiHandler.post(() -> runShowGuideView(msg, callback));
        return null;
    }

    private Object showPicturePanel(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPicturePanel =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("showPicturePanel", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowPicturePanel(msg, callback));
        return null;
    }

    private Object showPopupWindow(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPopupWindow =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("showPopupWindow", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowPopupWindow(msg, callback));
        return null;
    }

    private Object showPushGuideView(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPushGuideView =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("showPushGuideView", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowPushGuideView(msg, callback));
        return null;
    }

    private Object showSharePanel(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showSharePanel =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("showSharePanel", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowSharePanel(msg, callback));
        return null;
    }

    private String showToast(Map<String, Object> msg) {
        // Unlike the throttled async methods, a rejected synchronous toast still returns a reply,
        // built from an exception whose message is "frequency limit".
        if (!ThrottleUtil.isIntervalElapsed("showToast", 1000L)) {
            return errorJson(new Exception("frequency limit"));
        }

        try {
            jsApi.showToast(msg);
            Map<String, Object> reply = new HashMap<>();
            reply.put("retcode", 0);
            reply.put("retmsg", "success");

            return GsonHelper.toJson2(reply);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    private Object showToastAsync(Map<String, Object> msg, ResultCallback callback) {
        // A rejected call here returns null without invoking callback, unlike the synchronous
        // showToast which answers with an error reply.
        if (!ThrottleUtil.isIntervalElapsed("showToastAsync", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowToastAsync(msg, callback));
        return null;
    }

    private Object startHuiYanFaceVerify(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startHuiYanFaceVerify =>", msg);
        uiHandler.post(() -> runStartHuiYanFaceVerify(msg, callback));
        return null;
    }

    private Object startPullDownRefresh(Map<String, Object> msg, ResultCallback callback) {
        Logger3.info("JalderelJs startPullDownRefresh=>msg:" + msg);
        uiHandler.post(() -> runStartPullDownRefresh(msg, callback));
        return null;
    }

    private Object startRecorder(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startRecorder =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("startRecorder", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runStartRecorder(msg, callback));
        return null;
    }

    private Object startVoiceRecognition(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startVoiceRecognition =>", msg);
        uiHandler.post(() -> runStartVoiceRecognition(msg, callback));
        return null;
    }

    private Object stopBackgroundAudio(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopBackgroundAudio =>", msg);
        uiHandler.post(() -> runStopBackgroundAudio(msg, callback));
        return null;
    }

    private Object stopPullDownRefresh(Map<String, Object> msg, ResultCallback callback) {
        Logger3.info("JalderelJs stopPullDownRefresh=>msg:" + msg);
        uiHandler.post(() -> runStopPullDownRefresh(msg, callback));
        return null;
    }

    private Object stopRecorder(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopRecorder =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("stopRecorder", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runStopRecorder(msg, callback));
        return null;
    }

    private Object stopVoiceRecognition(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopVoiceRecognition =>", msg);
        uiHandler.post(() -> runStopVoiceRecognition(msg, callback));
        return null;
    }

    private Object updateApp(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updateApp =>", msg);
        uiHandler.post(() -> runUpdateApp(msg, callback));
        return null;
    }

    private Object updatePageConfiguration(Map<String, Object> msg, ResultCallback callback) {
        Logger3.info("JalderelJs updatePageConfiguration=>msg:" + msg);
        uiHandler.post(() -> runUpdatePageConfiguration(msg, callback));
        return null;
    }

    private Object updatePlaybackRate(Map<String, Object> msg, ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updatePlaybackRate =>", msg);
        uiHandler.post(() -> runUpdatePlaybackRate(msg, callback));
        return null;
    }

}
