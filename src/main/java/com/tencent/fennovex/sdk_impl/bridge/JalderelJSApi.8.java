package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import app.device2.ThrottleUtil;
import app.util5.StackTraces;

import cz.s_2;

import java.util.HashMap;
import java.util.Map;

import nz.l_2;

import logging.Logger3;

import jsbridge.BaseBridge;

@Keep
public class JalderelJSApi extends BaseBridge {

    /**
     * Bound to the main looper, so every posted run* method executes on the UI thread, whatever
     * thread the bridge call arrived on.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final JSApi jsApi;

    /**
     * Throttled under the key "login" with a 1000 ms window. A dropped call returns null and never
     * invokes the callback, so the JS side gets no reply for it.
     */
    private Object login(Map<String, Object> msg, l_2 callback) {
        // Logging comes before the throttle check, so calls that are dropped still appear in the
        // bridge log.
        JsStorageBridge.reportBridgeLogPlain(2, "JalderelJs", "login =>", msg);
        // Repeated calls within the interval are dropped.
        if (!ThrottleUtil.isIntervalElapsed("login", 1000L)) return null;
        // Posted rather than run inline, so the caller is not blocked and the UI work runs on the
        // main thread.
        this.uiHandler.post(() -> runLogin(msg, callback));
        return null;
    }

    private Object logout(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "logout =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("logout", 1000L)) return null;
        this.uiHandler.post(() -> runLogout(msg, callback));
        return null;
    }

    /**
     * Synchronous jsApi call, wrapped so that anything thrown while it runs still reaches the
     * callback as a retcode of -1.
     */
    private Object makePhoneCall(Map<String, Object> params, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "makePhoneCall =>", params);
        if (!ThrottleUtil.isIntervalElapsed("makePhoneCall", 1000L)) return null;
        try {
            jsApi.makePhoneCall(params, new l_2() {
                // Logs the result, then forwards it to the caller.
                public s_2 handleResult(Map<String, Object> result) {
                    // The result must carry a "retcode" whose string form parses as an int. If it
                    // is missing, String.valueOf gives "null" and parseInt throws
                    // NumberFormatException before the callback is reached.
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // A negative retcode is written with the timed log variant; zero and positive
                    // codes use the plain one. In both cases the result then goes to the callback
                    // unchanged.
                    if (retCode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "makePhoneCall <= " + params, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "makePhoneCall <= " + params, result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // Unchecked cast: a result that is not a Map throws ClassCastException here.
                    return handleResult((Map<String, Object>) result);
                }
            });
        } catch (Throwable e) {
            // Catching Throwable covers Errors as well as exceptions thrown synchronously from
            // jsApi, including from a result handler that runs inside that call. This map, which
            // holds the stack trace, goes to the logs only.
            Map<String, Object> err = new HashMap<>();
            err.put("message", e.getMessage());
            err.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + err);
            JsStorageBridge.reportBridgeLogTimed(2, "makePhoneCall", params, err);
            // The reply to JS carries only retcode -1 and the exception message. The message may
            // be null, and the stack trace is not sent.
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Unlike the other jsApi-backed methods, this one has no throttle and no request log; only the
     * result is logged.
     */
    private Object mtaReport(Map<String, Object> params, l_2 callback) {
        try {
            jsApi.reportMta(params, new l_2() {
                public s_2 handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "mtaReport <= " + params, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "mtaReport <= " + params, result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map<String, Object>) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> err = new HashMap<>();
            err.put("message", e.getMessage());
            err.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + err);
            JsStorageBridge.reportBridgeLogTimed(2, "mtaReport", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Throttled but never logged, so a dropped call leaves no trace.
     */
    private Object navigateBack(Map<String, Object> msg, l_2 callback) {
        if (!ThrottleUtil.isIntervalElapsed("navigateBack", 1000L)) return null;
        this.uiHandler.post(() -> runNavigateBack(msg, callback));
        return null;
    }

    /**
     * Logged through Logger3, not the bridge report log, and the log is written before the
     * throttle check.
     */
    private Object navigateTo(Map<String, Object> msg, l_2 callback) {
        Logger3.info("JalderelJs navigateTo=>msg:" + msg);
        if (!ThrottleUtil.isIntervalElapsed("navigateTo", 1000L)) return null;
        this.uiHandler.post(() -> runNavigateTo(msg, callback));
        return null;
    }

    /**
     * Not throttled, so every event is posted, including rapid repeats.
     */
    private Object onEvent(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onEvent =>", msg);
        this.uiHandler.post(() -> runOnEvent(msg, callback));
        return null;
    }

    private Object onMenuShareAdSlot(Map<String, Object> msg, l_2 callback) {
        if (!ThrottleUtil.isIntervalElapsed("onMenuShareAdSlot", 1000L)) return null;
        this.uiHandler.post(() -> runOnMenuShareAdSlot(msg, callback));
        return null;
    }

    /**
     * The share actions without a throttle check run once per call. Only AdSlot, Deepseek,
     * Discussion and Feedback are limited to one call per 1000 ms.
     */
    private Object onMenuShareAddShortcut(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareAddShortcut(msg, callback));
        return null;
    }

    private Object onMenuShareAppMessage(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareAppMessage(msg, callback));
        return null;
    }

    private Object onMenuShareCopyLink(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareCopyLink(msg, callback));
        return null;
    }

    private Object onMenuShareCustomAction(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareCustomAction(msg, callback));
        return null;
    }

    private Object onMenuShareDeepseek(Map<String, Object> msg, l_2 callback) {
        if (!ThrottleUtil.isIntervalElapsed("onMenuShareDeepseek", 1000L)) return null;
        this.uiHandler.post(() -> runOnMenuShareDeepseek(msg, callback));
        return null;
    }

    private Object onMenuShareDiscussion(Map<String, Object> msg, l_2 callback) {
        if (!ThrottleUtil.isIntervalElapsed("onMenuShareDiscussion", 1000L)) return null;
        this.uiHandler.post(() -> runOnMenuShareDiscussion(msg, callback));
        return null;
    }

    private Object onMenuShareDouYin(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareDouYin(msg, callback));
        return null;
    }

    private Object onMenuShareFeedback(Map<String, Object> msg, l_2 callback) {
        if (!ThrottleUtil.isIntervalElapsed("onMenuShareFeedback", 1000L)) return null;
        this.uiHandler.post(() -> runOnMenuShareFeedback(msg, callback));
        return null;
    }

    private Object onMenuShareGeneratePicture(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareGeneratePicture(msg, callback));
        return null;
    }

    private Object onMenuShareQQ(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareQQ(msg, callback));
        return null;
    }

    private Object onMenuShareQZone(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareQZone(msg, callback));
        return null;
    }

    /**
     * Not throttled. The Logger3 line is written for every call.
     */
    private Object onMenuShareRefresh(Map<String, Object> msg, l_2 callback) {
        Logger3.info("JalderelJs onMenuShareRefresh=>msg:" + msg);
        this.uiHandler.post(() -> runOnMenuShareRefresh(msg, callback));
        return null;
    }

    private Object onMenuShareSavePicture(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareSavePicture(msg, callback));
        return null;
    }

    private Object onMenuShareSystemShare(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareSystemShare(msg, callback));
        return null;
    }

    private Object onMenuShareTimeline(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareTimeline(msg, callback));
        return null;
    }

    private Object onMenuShareWeiBo(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareWeiBo(msg, callback));
        return null;
    }

    private Object onMenuShareWxGroup(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareWxGroup(msg, callback));
        return null;
    }

    private Object onMenuShareXiaoHongShu(Map<String, Object> msg, l_2 callback) {
        this.uiHandler.post(() -> runOnMenuShareXiaoHongShu(msg, callback));
        return null;
    }

    private Object openMiniApp(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "openMiniApp =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("openMiniApp", 1000L)) return null;
        this.uiHandler.post(() -> runOpenMiniApp(msg, callback));
        return null;
    }

    /**
     * Throttled before jsApi is called, so a dropped call never reaches openMiniAppInWeChat and
     * gets no callback.
     */
    private Object openMiniAppInWeChat(Map<String, Object> params, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "openMiniAppInWeChat =>", params);
        if (!ThrottleUtil.isIntervalElapsed("openMiniAppInWeChat", 1000L)) return null;
        try {
            jsApi.openMiniAppInWeChat(params, new l_2() {
                public s_2 handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "openMiniAppInWeChat <= " + params, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "openMiniAppInWeChat <= " + params, result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map<String, Object>) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> err = new HashMap<>();
            err.put("message", e.getMessage());
            err.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + err);
            JsStorageBridge.reportBridgeLogTimed(2, "openMiniAppInWeChat", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    private Object openUrl(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "openUrl =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("openUrl", 1000L)) return null;
        this.uiHandler.post(() -> runOpenUrl(msg, callback));
        return null;
    }

    private Object openWxCustomerService(Map<String, Object> params, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "openWxCustomerService =>", params);
        if (!ThrottleUtil.isIntervalElapsed("openWxCustomerService", 1000L)) return null;
        try {
            jsApi.openWxCustomerService(params, new l_2() {
                public s_2 handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "openWxCustomerService <= " + params, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "openWxCustomerService <= " + params, result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map<String, Object>) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> err = new HashMap<>();
            err.put("message", e.getMessage());
            err.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + err);
            JsStorageBridge.reportBridgeLogTimed(2, "openWxCustomerService", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Not throttled, unlike pauseRecorder, which accepts at most one call per 1000 ms.
     */
    private Object pauseBackgroundAudio(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "pauseBackgroundAudio =>", msg);
        this.uiHandler.post(() -> runPauseBackgroundAudio(msg, callback));
        return null;
    }

    private Object pauseRecorder(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "pauseRecorder =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("pauseRecorder", 1000L)) return null;
        this.uiHandler.post(() -> runPauseRecorder(msg, callback));
        return null;
    }

    private Object playBackgroundAudio(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "playBackgroundAudio =>", msg);
        this.uiHandler.post(() -> runPlayBackgroundAudio(msg, callback));
        return null;
    }

    private Object playBusinessAudio(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "playBusinessAudio =>", msg);
        this.uiHandler.post(() -> runPlayBusinessAudio(msg, callback));
        return null;
    }

    /**
     * Not throttled, and forwards to jsApi.preloadUrl. Results are logged under the name
     * "prefetch", not the jsApi method name.
     */
    private Object prefetch(Map<String, Object> params, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "prefetch =>", params);
        try {
            jsApi.preloadUrl(params, new l_2() {
                public s_2 handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "prefetch <= " + params, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "prefetch <= " + params, result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map<String, Object>) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> err = new HashMap<>();
            err.put("message", e.getMessage());
            err.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + err);
            JsStorageBridge.reportBridgeLogTimed(2, "prefetch", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Unlike prefetch, this posts to the main thread instead of calling jsApi directly.
     */
    private Object preload(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "preload =>", msg);
        this.uiHandler.post(() -> runPreload(msg, callback));
        return null;
    }

    private Object previewImage(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "previewImage =>", msg);
        if (!ThrottleUtil.isIntervalElapsed("previewImage", 1000L)) return null;
        this.uiHandler.post(() -> runPreviewImage(msg, callback));
        return null;
    }

    /**
     * Forwards to jsApi.checkAppInstalled. Its logs use the bridge name "queryInstalledApp".
     */
    private Object queryInstalledApp(Map<String, Object> params, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "queryInstalledApp =>", params);
        try {
            jsApi.checkAppInstalled(params, new l_2() {
                public s_2 handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "queryInstalledApp <= " + params, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "queryInstalledApp <= " + params, result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map<String, Object>) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> err = new HashMap<>();
            err.put("message", e.getMessage());
            err.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + err);
            JsStorageBridge.reportBridgeLogTimed(2, "queryInstalledApp", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Throttled with no request log, and forwards to jsApi.reLaunch2. A dropped call returns null
     * without invoking the callback.
     */
    private Object reLaunch(Map<String, Object> params, l_2 callback) {
        if (!ThrottleUtil.isIntervalElapsed("reLaunch", 1000L)) return null;
        try {
            jsApi.reLaunch2(params, new l_2() {
                public s_2 handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "reLaunch <= " + params, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "reLaunch <= " + params, result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map<String, Object>) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> err = new HashMap<>();
            err.put("message", e.getMessage());
            err.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + err);
            JsStorageBridge.reportBridgeLogTimed(2, "reLaunch", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Throttled and posted, with no request log, the same as navigateBack.
     */
    private Object redirectTo(Map<String, Object> msg, l_2 callback) {
        if (!ThrottleUtil.isIntervalElapsed("redirectTo", 1000L)) return null;
        this.uiHandler.post(() -> runRedirectTo(msg, callback));
        return null;
    }

    /**
     * Forwards to jsApi.getNoopResult. The result is logged and passed back with the same
     * negative-retcode split as the other jsApi-backed methods.
     */
    private Object releaseVideoPlayer(Map<String, Object> params, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "releaseVideoPlayer =>", params);
        try {
            jsApi.getNoopResult(params, new l_2() {
                public s_2 handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "releaseVideoPlayer <= " + params, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "releaseVideoPlayer <= " + params, result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map<String, Object>) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> err = new HashMap<>();
            err.put("message", e.getMessage());
            err.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + err);
            JsStorageBridge.reportBridgeLogTimed(2, "releaseVideoPlayer", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    private Object removePreloadPage(Map<String, Object> msg, l_2 callback) {
        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "removePreloadPage =>", msg);
        this.uiHandler.post(() -> runRemovePreloadPage(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log: repeated removals all reach jsApi, and only their results
     * are logged.
     */
    private Object removeStorage(Map<String, Object> params, l_2 callback) {
        try {
            jsApi.removeStorage(params, new l_2() {
                public s_2 handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "removeStorage <= " + params, result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "removeStorage <= " + params, result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map<String, Object>) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> err = new HashMap<>();
            err.put("message", e.getMessage());
            err.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + err);
            JsStorageBridge.reportBridgeLogTimed(2, "removeStorage", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }
}
