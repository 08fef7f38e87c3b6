package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;

import androidx.annotation.Keep;
import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import org.json.JSONObject;

import result.CallbackResult;

import app.device2.ThrottleUtil;

import app.util5.StackTraces;

/*
 * Evvivo native module that forwards JavaScript calls to JSApi and posts
 * UI work to the handler.
 */
@HippyNativeModule(name = "wx")
@Keep
public class EvvivoJSApi extends HippyNativeModuleBase {
    /**
     * Every run* task is posted here, so they execute in posting order on the handler's thread,
     * after the bridge method has returned.
     */
    private final Handler uiHandler;
    /**
     * Methods that call this directly, rather than through uiHandler, invoke it on the calling
     * bridge thread.
     */
    private final JSApi jsApi;

    @HippyMethod(name = "onMenuShareRefresh")
    public void onMenuShareRefresh(HippyMap msg, Promise promise) {
        // This is the only share handler that reports its incoming message through
        // BridgeLogReporter; the other share handlers log nothing on entry.
        BridgeLogReporter.reportBridgeLogPlain(11, "EvvivoJs", "onMenuShareRefresh =>", "msg:" + msg);
        // The HippyMap is converted on the calling thread before posting. The lambda then captures
        // both the JSONObject and the original map.
        JSONObject arg1 = msg.toJSONObject();
        // The posted task finishes later, so this method returns before the share action runs. Any
        // result has to arrive through the promise.
        uiHandler.post(() -> {
            runMenuShareRefresh(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "onMenuShareSavePicture")
    public void onMenuShareSavePicture(HippyMap msg, Promise promise) {
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareSavePicture(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "onMenuShareSystemShare")
    public void onMenuShareSystemShare(HippyMap msg, Promise promise) {
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareSystemShare(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "onMenuShareTimeline")
    public void onMenuShareTimeline(HippyMap msg, Promise promise) {
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareTimeline(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "onMenuShareWeiBo")
    public void onMenuShareWeiBo(HippyMap msg, Promise promise) {
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareWeiBo(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "onMenuShareWxGroup")
    public void onMenuShareWxGroup(HippyMap msg, Promise promise) {
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareWxGroup(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "onMenuShareXiaoHongShu")
    public void onMenuShareXiaoHongShu(HippyMap msg, Promise promise) {
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareXiaoHongShu(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "openMiniApp")
    public void openMiniApp(HippyMap msg, Promise promise) {
        // Logging happens before the throttle check, so calls that are later dropped still appear
        // in the log.
        Logger3.info("EvvivoJs openMiniApp=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        // The throttle check runs after logging and conversion but before anything is posted. When
        // ThrottleUtil reports that the interval for this key has not elapsed, the method returns
        // without settling the promise, so the JS caller gets no result for the dropped call. Each
        // method passes its own name as the key, so one method's calls never throttle another's.
        if (!ThrottleUtil.isIntervalElapsed("openMiniApp", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runOpenMiniApp(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "openMiniAppInWeChat")
    public void openMiniAppInWeChat(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs openMiniAppInWeChat=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        // A throttled call returns here with the promise unsettled, and jsApi is not called.
        if (!ThrottleUtil.isIntervalElapsed("openMiniAppInWeChat", 1000L)) {
            return;
        }
        try {
            // This call runs on the bridge thread rather than through uiHandler. The JSONObject is
            // serialised and parsed back into a Map because JSApi takes a Map and not a HippyMap.
            this.jsApi.openMiniAppInWeChat(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            // String.valueOf turns a missing retcode into "null", which parseInt
                            // rejects, as it does a non-integer text such as "0.0". The resulting
                            // NumberFormatException leaves this handler before invokeCallback, so
                            // the promise is not settled for that result.
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                // A negative retcode goes through the timed report and any other
                                // value through the plain one; both use code 11 and the same
                                // message text.
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs", "openMiniAppInWeChat <= " + params, r);
                            } else {
                                BridgeLogReporter.reportBridgeLogPlain(11, "EvvivoJs", "openMiniAppInWeChat <= " + params, r);
                            }
                            // The qualified outer reference is required because a bare "this" here
                            // is the anonymous ResultCallback, not the module.
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            // The return value is always null; the outcome reaches JS only through
                            // the promise.
                            return null;
                        }

                        // The generic invoke is the entry point and forwards to onResult. A result
                        // that is not a Map fails this cast with ClassCastException.
                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "openMiniAppInWeChat", params, unhandledEx);
        }
    }

    @HippyMethod(name = "openUrl")
    public void openUrl(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs openUrl=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        // A throttled call is dropped here with the promise unsettled; the key is "openUrl".
        if (!ThrottleUtil.isIntervalElapsed("openUrl", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runOpenUrl(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "openWxCustomerService")
    public void openWxCustomerService(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs openWxCustomerService=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        // A throttled call is dropped before jsApi is reached, with the promise unsettled.
        if (!ThrottleUtil.isIntervalElapsed("openWxCustomerService", 1000L)) {
            return;
        }
        try {
            this.jsApi.openWxCustomerService(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs", "openWxCustomerService <= " + params, r);
                            } else {
                                BridgeLogReporter.reportBridgeLogPlain(11, "EvvivoJs", "openWxCustomerService <= " + params, r);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "openWxCustomerService", params, unhandledEx);
        }
    }

    @HippyMethod(name = "pauseBackgroundAudio")
    public void pauseBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs pauseBackgroundAudio=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        // Background audio calls are not throttled, so repeated calls are all posted and run in
        // order.
        uiHandler.post(() -> {
            runPauseBackgroundAudio(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "pauseRecorder")
    public void pauseRecorder(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs pauseRecorder=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        // A throttled call is dropped here with the promise unsettled. resumeRecorder uses its own
        // key, so pausing and resuming do not throttle each other.
        if (!ThrottleUtil.isIntervalElapsed("pauseRecorder", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runPauseRecorder(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "playBackgroundAudio")
    public void playBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs playBackgroundAudio=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runPlayBackgroundAudio(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "playBusinessAudio")
    public void playBusinessAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs playBusinessAudio=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runPlayBusinessAudio(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "prefetch")
    public void prefetch(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs prefetch=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            // The JS name "prefetch" maps to preloadUrl, not to the "preload" handler below. Keep
            // that mapping in mind when renaming either one.
            this.jsApi.preloadUrl(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs", "prefetch <= " + params, r);
                            } else {
                                BridgeLogReporter.reportBridgeLogPlain(11, "EvvivoJs", "prefetch <= " + params, r);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "prefetch", params, unhandledEx);
        }
    }

    @HippyMethod(name = "preload")
    public void preload(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs preload=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runPreload(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "previewImage")
    public void previewImage(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs previewImage=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        // A throttled call is dropped here with the promise unsettled.
        if (!ThrottleUtil.isIntervalElapsed("previewImage", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runPreviewImage(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "queryInstalledApp")
    public void queryInstalledApp(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs queryInstalledApp=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            // The JS name "queryInstalledApp" maps to checkAppInstalled.
            this.jsApi.checkAppInstalled(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs", "queryInstalledApp <= " + params, r);
                            } else {
                                BridgeLogReporter.reportBridgeLogPlain(11, "EvvivoJs", "queryInstalledApp <= " + params, r);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "queryInstalledApp", params, unhandledEx);
        }
    }

    @HippyMethod(name = "reLaunch")
    public void reLaunch(HippyMap params, Promise promise) {
        JSONObject argJO = params.toJSONObject();
        // A throttled call is dropped here with the promise unsettled. This handler logs nothing
        // on entry.
        if (!ThrottleUtil.isIntervalElapsed("reLaunch", 1000L)) {
            return;
        }
        try {
            this.jsApi.reLaunch2(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            // Unlike most handlers, this one reports only results with a negative
                            // retcode; successful relaunches are not reported.
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs", "reLaunch <= " + params, r);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "reLaunch", params, unhandledEx);
        }
    }

    @HippyMethod(name = "redirectTo")
    public void redirectTo(HippyMap msg, Promise promise) {
        JSONObject arg1 = msg.toJSONObject();
        // A throttled call is dropped here with the promise unsettled. This handler logs nothing
        // on entry.
        if (!ThrottleUtil.isIntervalElapsed("redirectTo", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runRedirectTo(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "releaseVideoPlayer")
    public void releaseVideoPlayer(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs releaseVideoPlayer=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            // The JS name "releaseVideoPlayer" is routed to getNoopResult, and its result is
            // passed back like any other.
            this.jsApi.getNoopResult(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs", "releaseVideoPlayer <= " + params, r);
                            } else {
                                BridgeLogReporter.reportBridgeLogPlain(11, "EvvivoJs", "releaseVideoPlayer <= " + params, r);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "releaseVideoPlayer", params, unhandledEx);
        }
    }

    @HippyMethod(name = "removePreloadPage")
    public void removePreloadPage(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs removePreloadPage=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runRemovePreloadPage(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "removeStorage")
    public void removeStorage(HippyMap params, Promise promise) {
        JSONObject argJO = params.toJSONObject();
        try {
            // The JS name "removeStorage" maps to JSApi.removeStorage, while "removeStorageSync"
            // maps to deleteStorage.
            this.jsApi.removeStorage(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            // Only results with a negative retcode are reported, and this handler
                            // also logs nothing on entry.
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs", "removeStorage <= " + params, r);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "removeStorage", params, unhandledEx);
        }
    }

    @HippyMethod(name = "removeStorageSync")
    public void removeStorageSync(HippyMap params) {
        JSONObject argJO = params.toJSONObject();
        try {
            // deleteStorage is called synchronously on the bridge thread, and any return value is
            // discarded.
            this.jsApi.deleteStorage(JsonUtils.INSTANCE.parseMap(argJO.toString()));
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "removeStorageSync", params, unhandledEx);
        }
    }

    @HippyMethod(name = "requestAppWidget")
    public void requestAppWidget(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs requestAppWidget=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        // requestAppWidget is not throttled, so every call is posted.
        uiHandler.post(() -> {
            runRequestAppWidget(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "requestJointPayment")
    public void requestJointPayment(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs requestJointPayment=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        // A throttled call is dropped here with the promise unsettled, so only one request per
        // interval reaches runRequestJointPayment.
        if (!ThrottleUtil.isIntervalElapsed("requestJointPayment", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runRequestJointPayment(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "requestLoginAuthCode")
    public void requestLoginAuthCode(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs requestLoginAuthCode=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        // requestLoginAuthCode is not throttled, so every call is posted.
        uiHandler.post(() -> {
            runRequestLoginAuthCode(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "requestSystemPermission")
    public void requestSystemPermission(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs requestSystemPermission=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            // The JS name "requestSystemPermission" maps to requestPermissionGrant.
            this.jsApi.requestPermissionGrant(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs",
                                        "requestSystemPermission <= " + params, r);
                            } else {
                                BridgeLogReporter.reportBridgeLogPlain(11, "EvvivoJs",
                                        "requestSystemPermission <= " + params, r);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "requestSystemPermission", params, unhandledEx);
        }
    }

    @HippyMethod(name = "resetGesturePassword")
    public void resetGesturePassword(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs resetGesturePassword=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        // A throttled call is dropped before modifyGesturePassword is called, with the promise
        // unsettled.
        if (!ThrottleUtil.isIntervalElapsed("resetGesturePassword", 1000L)) {
            return;
        }
        try {
            // The JS name "resetGesturePassword" maps to modifyGesturePassword.
            this.jsApi.modifyGesturePassword(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs", "resetGesturePassword <= " + params, r);
                            } else {
                                BridgeLogReporter.reportBridgeLogPlain(11, "EvvivoJs", "resetGesturePassword <= " + params, r);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "resetGesturePassword", params, unhandledEx);
        }
    }

    @HippyMethod(name = "resumeBackgroundAudio")
    public void resumeBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs resumeBackgroundAudio=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runResumeBackgroundAudio(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "resumeRecorder")
    public void resumeRecorder(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs resumeRecorder=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        // A throttled call is dropped here with the promise unsettled.
        if (!ThrottleUtil.isIntervalElapsed("resumeRecorder", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runResumeRecorder(arg1, msg, promise);
        });
    }

    @HippyMethod(name = "saveImageToPhotosAlbum")
    public void saveImageToPhotosAlbum(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs saveImageToPhotosAlbum=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            // The JS name "saveImageToPhotosAlbum" maps to saveImage.
            this.jsApi.saveImage(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new ResultCallback() {
                        public CallbackResult onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogReporter.reportBridgeLogTimed(11, "EvvivoJs", "saveImageToPhotosAlbum <= " + params, r);
                            } else {
                                BridgeLogReporter.reportBridgeLogPlain(11, "EvvivoJs", "saveImageToPhotosAlbum <= " + params, r);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogReporter.reportBridgeLogTimed(2, "saveImageToPhotosAlbum", params, unhandledEx);
        }
    }

    @HippyMethod(name = "seekBackgroundAudio")
    public void seekBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs seekBackgroundAudio=>msg:" + msg);
        JSONObject arg1 = msg.toJSONObject();
        uiHandler.post(() -> {
            runSeekBackgroundAudio(arg1, msg, promise);
        });
    }
}
