package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import bridgecore.BaseBridge;

import callback.ResultCallback;

import com.cybelio.kmm.kjson.GsonHelper;

import app.util5.StackTraces;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import runtime.Unit;

import app.device2.ThrottleUtil;

@Keep
public class JalderelJSApi extends BaseBridge {

    /**
     * Bound to the main looper, so every posted *OnMainThread call runs on the UI thread whichever
     * thread invoked the bridge method.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once in the constructor from the given fragment and host context; every forwarded
     * call goes through this one instance.
     */
    private final JSApi jsApi;

    public JalderelJSApi(Fragment fragment, HostContext hostContext) {
        jsApi = new JSApi(fragment, hostContext);
    }

    private Object addPhoneCalendar(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "addPhoneCalendar =>", msg);
        // The work is posted to the main looper and this method returns null at once. The reply to
        // f comes only from the posted method, never from here. Posts made from one thread run in
        // the order they were posted.
        uiHandler.post(()-> addPhoneCalendarOnMainThread(msg, f));
        return null;
    }

    private Object aegisReport(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "aegisReport =>", msg);
        try {
            jsApi.logMessage(msg, new ResultCallback() {
                // Negative codes go to the timed report and zero or positive ones to the plain
                // report. Either way res is handed to f unchanged, on whatever thread logMessage
                // delivers it.
                public Unit handleResult(Map<?, ?> res) {
                    // A missing "retcode" becomes the text "null", and a value such as 0.0 keeps
                    // its decimal point. Integer.parseInt throws NumberFormatException for both,
                    // so f is not reached from this path. Every callback below repeats the same
                    // parse.
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "aegisReport <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "aegisReport <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    // The raw cast assumes the result is a Map; anything else throws
                    // ClassCastException before handleResult runs.
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            // Any Throwable thrown synchronously by the jsApi call lands here. That includes one
            // raised inside handleResult when the callback runs on the same stack before
            // logMessage returns. The caller still gets a reply with retcode -1, and retmsg is
            // e.getMessage(), which may be null.
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            // Failures are reported at level 2, tagged with the method name and carrying the stack
            // trace. Normal replies use level 0 and the "JalderelJs" tag.
            BridgeLogger.reportBridgeLogTimed(2, "aegisReport", msg, errorMap);
            // The reply sent back holds only retcode and retmsg; the stack trace stays in the
            // logged map.
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    private Object canOpenUrl(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "canOpenUrl =>", msg);
        uiHandler.post(()-> canOpenUrlOnMainThread(msg, f));
        return null;
    }

    private Object changeSafePassword(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "changeSafePassword =>", msg);
        // When ThrottleUtil.isIntervalElapsed returns false for this key and 1000L, the method
        // returns without posting anything or invoking f, so that call gets no reply at all. The
        // request is logged before the check, so dropped calls still show in the bridge log.
        if (!ThrottleUtil.isIntervalElapsed("changeSafePassword", 1000L)) {
            return null;
        }
        uiHandler.post(()-> changeSafePasswordOnMainThread(msg, f));
        return null;
    }

    private Object checkAppVersion(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "checkAppVersion =>", msg);
        try {
            jsApi.checkAppUpdate(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    // Here -1 is kept out of the timed report along with every non-negative code.
                    // For example, -2 goes to reportBridgeLogTimed, while -1 and 0 go to
                    // reportBridgeLogPlain.
                    if (retcode < 0 & retcode != -1) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "checkAppVersion <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "checkAppVersion <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "checkAppVersion", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    private Object checkUpdate(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "checkUpdate =>", msg);
        // The check sits before the try, so a dropped call never reaches jsApi.applyUpdate and f
        // is never invoked.
        if (!ThrottleUtil.isIntervalElapsed("checkUpdate", 1000L)) {
            return null;
        }
        try {
            jsApi.applyUpdate(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "checkUpdate <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "checkUpdate <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "checkUpdate", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    private Object chooseFile(Map<String, Object> msg, ResultCallback f) {
        // No request log is written before the throttle check, so a call dropped here leaves no
        // bridge trace. Each throttled method uses its own key, so chooseFile and chooseImage do
        // not hold each other back.
        if (!ThrottleUtil.isIntervalElapsed("chooseFile", 1000L)) {
            return null;
        }
        uiHandler.post(()-> chooseFileOnMainThread(msg, f));
        return null;
    }

    private Object chooseImage(Map<String, Object> msg, ResultCallback f) {
        if (!ThrottleUtil.isIntervalElapsed("chooseImage", 1000L)) {
            return null;
        }
        uiHandler.post(()-> chooseImageOnMainThread(msg, f));
        return null;
    }

    private Object chooseWXPay(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "chooseWXPay =>", msg);
        // Same 1000L throttle under its own key; a call dropped here gets no reply.
        if (!ThrottleUtil.isIntervalElapsed("chooseWXPay", 1000L)) {
            return null;
        }
        uiHandler.post(()-> chooseWXPayOnMainThread(msg, f));
        return null;
    }

    private Object clearCache(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "clearCache =>", msg);
        try {
            jsApi.chooseVideo(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "clearCache <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "clearCache <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "clearCache", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    private Object closeWindow(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "closeWindow =>", msg);
        uiHandler.post(()-> closeWindowOnMainThread(msg, f));
        return null;
    }

    private Object configureNaviBarRightItems(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "configureNaviBarRightItems =>", msg);
        uiHandler.post(()-> configureNaviBarRightItemsOnMainThread(msg, f));
        return null;
    }

    /**
     * This variant runs on the calling thread, not the main looper. Success is always reported as
     * retcode 0 with retmsg "success", because configurePullDownRefresh returns nothing to
     * inspect.
     */
    private String configurePullDownRefresh(Map<String, Object> msg) {
        try {
            jsApi.configurePullDownRefresh(msg);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", 0);
            ret.put("retmsg", "success");
            return GsonHelper.toJson(ret);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * Logged through Logger3.info rather than BridgeLogger, so this call does not appear in bridge
     * reports.
     */
    private Object configurePullDownRefreshAsync(Map<String, Object> msg, ResultCallback f) {
        Logger3.info("JalderelJs configurePullDownRefreshAsync=>msg:" + msg);
        uiHandler.post(()-> configurePullDownRefreshAsyncOnMainThread(msg, f));
        return null;
    }

    private Object configureTabBarItem(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "configureTabBarItem =>", msg);
        try {
            jsApi.configureTabBar(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "configureTabBarItem <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "configureTabBarItem <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "configureTabBarItem", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    private Object createVideoPlayer(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "createVideoPlayer =>", msg);
        try {
            jsApi.emptySuccess(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "createVideoPlayer <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "createVideoPlayer <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "createVideoPlayer", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    private Object directShare(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "directShare =>", msg);
        // Same 1000L throttle under its own key; a call dropped here is logged above but never
        // answered.
        if (!ThrottleUtil.isIntervalElapsed("directShare", 1000L)) {
            return null;
        }
        uiHandler.post(()-> directShareOnMainThread(msg, f));
        return null;
    }

    private Object enablePageBackHook(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "enablePageBackHook =>", msg);
        try {
            jsApi.enablePageBackHook(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "enablePageBackHook <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "enablePageBackHook <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "enablePageBackHook", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    /**
     * Same shape as errorMap but serialized, for the methods that return JSON instead of replying
     * through a callback.
     */
    private String errorJson(Throwable e) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("retcode", -1);
        ret.put("retmsg", e.getMessage());
        return GsonHelper.toJson(ret);
    }

    /**
     * Failure reply with retcode -1 and retmsg taken from the throwable; no stack trace is
     * included.
     */
    private Map<String, Object> errorMap(Throwable e) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("retcode", -1);
        ret.put("retmsg", e.getMessage());
        return ret;
    }

    /**
     * Posted with neither a request log nor a throttle; the reply comes from the posted method.
     */
    private Object generateTaldaVexData(Map<String, Object> msg, ResultCallback f) {
        uiHandler.post(()-> generateTaldaVexDataOnMainThread(msg, f));
        return null;
    }

    private Object getAppBaseInfo(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getAppBaseInfo =>", msg);
        uiHandler.post(()-> getAppBaseInfoOnMainThread(msg, f));
        return null;
    }

    private Object getBiometryPaymentTypes(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getBiometryPaymentTypes =>", msg);
        try {
            jsApi.ensureLogin(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getBiometryPaymentTypes <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getBiometryPaymentTypes <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getBiometryPaymentTypes", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    private Object getBiometryTypes(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getBiometryTypes =>", msg);
        try {
            jsApi.getBiometryType(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getBiometryTypes <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getBiometryTypes <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getBiometryTypes", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    private Object getCacheSize(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getCacheSize =>", msg);
        try {
            jsApi.chooseImageFromCamera(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getCacheSize <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getCacheSize <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getCacheSize", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    private Object getCookieInfo(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getCookieInfo =>", msg);
        uiHandler.post(()-> getCookieInfoOnMainThread(msg, f));
        return null;
    }

    private Object getCurrentPages(Map<String, Object> msg, ResultCallback f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getCurrentPages =>", msg);
        try {
            jsApi.getCurrentPages2(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getCurrentPages <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getCurrentPages <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getCurrentPages", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    /**
     * The value comes back as a string under "data" next to retcode 0. Any failure, including one
     * from toJson, is turned into the errorJson reply.
     */
    private String getGlobalData(Map<String, Object> msg) {
        try {
            String result = jsApi.getGlobalDataString(msg);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", 0);
            ret.put("data", result);
            return GsonHelper.toJson(ret);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * No request log is written for this call; only the reply is reported.
     */
    private Object getGlobalDataAsync(Map<String, Object> msg, ResultCallback f) {
        try {
            jsApi.getGlobalData(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getGlobalDataAsync <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getGlobalDataAsync <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getGlobalDataAsync", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    /**
     * Replies are reported under the name getGlobalDatas while the work is done by
     * jsApi.getStorageBatch. As with getGlobalDataAsync, no request log is written.
     */
    private Object getGlobalDatas(Map<String, Object> msg, ResultCallback f) {
        try {
            jsApi.getStorageBatch(msg, new ResultCallback() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getGlobalDatas <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getGlobalDatas <= " + String.valueOf(msg), res);
                    }
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getGlobalDatas", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

}
