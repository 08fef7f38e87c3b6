/*
 * Receives named calls from JavaScript with JSON parameter text and routes each one to a JSApi
 * operation. The result goes back either as a JSON string returned at once or through the caller's
 * Function1 callback. call parses the parameters into a map and switches on the method name. The
 * chosen handler may drop the call through ThrottleUtil and may write a request log. It then
 * either calls jsApi on the calling thread or posts that call to the main thread through
 * uiHandler. On the asynchronous paths a wrapping callback logs each reply by the sign of its
 * retcode and then hands the same map on, while a Throwable from the forwarding call becomes a
 * retcode -1 reply.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import jsbridge.BaseBridge;
import kotlin.jvm.functions.Function1;
import com.cybelio.kmm.kjson.GsonHelper;
import app.util5.StackTraces;
import java.util.HashMap;
import java.util.Map;
import logging.Logger3;
import kotlin.Unit;
import app.device2.ThrottleUtil;
import com.cybelio.kmm.kjson.JsonUtils;

/**
 * Keeps the class through code shrinking. The handlers are private and are reached from the switch
 * in call, which matches the JS method name against string literals. Renaming a handler therefore
 * leaves the name JS uses unchanged, but editing a case label changes it.
 */
@Keep
public class JalderelJSApi extends BaseBridge {

    /**
     * Handler bound to the main looper when the bridge is built, so work posted through it runs on
     * the main thread whatever thread call arrives on. post only queues the Runnable. A handler
     * that uses it returns before the jsApi work starts, and the answer reaches JS later through
     * the callback.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * One JSApi per bridge instance, created in the constructor and never reassigned. The direct
     * handlers use it on the thread that runs call and the posted handlers use it on the main
     * thread, so this one object receives calls from both.
     */
    private final JSApi jsApi;

    /**
     * Builds the JSApi from the fragment and the host context. The bridge keeps no reference of
     * its own to either, only to the JSApi built from them.
     */
    public JalderelJSApi(Fragment fragment, PageBridgeHost hostContext) {
        jsApi = new JSApi(fragment, hostContext);
    }

    /**
     * Not throttled, so every addPhoneCalendar call is logged and queued. The request log is
     * written on the calling thread before the post, so the "=>" entry is written before the "<="
     * entry that addPhoneCalendarOnMainThread produces.
     */
    private Object addPhoneCalendar(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "addPhoneCalendar =>", msg);
        // The lambda captures msg and f and runs them when the main looper reaches it. The boolean
        // that post returns is ignored, so a call that is not queued gets no reply.
        uiHandler.post(()-> addPhoneCalendarOnMainThread(msg, f));
        // call hands this null back as the immediate result; the real answer arrives later through
        // f.
        return null;
    }

    /**
     * Forwards to jsApi.log without throttling. The wrapping callback logs the reply by its
     * retcode sign and passes the map on unchanged.
     */
    private Object aegisReport(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "aegisReport =>", msg);
        try {
            // jsApi.log runs on the thread that invoked call. Nothing here moves it to the main
            // thread, unlike the handlers that go through uiHandler.
            jsApi.log(msg, new Function1() {
                public Unit handleResult(Map<?, ?> res) {
                    // retcode is read through String.valueOf and parseInt, so the reply must carry
                    // it as something that prints as a whole number. 0 or -1 work. A missing key
                    // prints "null" and a Double such as 0.0 prints "0.0", and both make parseInt
                    // throw before f is called.
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    // The sign alone picks the log call. retcode -1 goes to reportBridgeLogTimed,
                    // while 0 or 5 go to reportBridgeLogPlain; the tag, level and message text are
                    // the same in both branches.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "aegisReport <= " + String.valueOf(msg), res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "aegisReport <= " + String.valueOf(msg), res);
                    }
                    // f receives the very map JSApi produced, not a copy; the log calls above only
                    // read it.
                    f.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object res) {
                    // Function1's generic entry point. The raw cast to Map routes to handleResult,
                    // which is not part of the interface and is reachable only through this
                    // method.
                    return handleResult((Map) res);
                }
            });
        } catch (Throwable e) {
            // The map sent to the logs carries both the message and the full stack text. The map
            // sent to f carries only the message as retmsg, so the stack text never reaches JS.
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            // Logger3.error receives the map's toString, so the local line shows both the message
            // and the stack text in one string.
            Logger3.error("sync call error: " + errorMap);
            // Failures are reported at level 2, tagged with the method name and carrying the stack
            // trace. Normal replies use level 0 and the "JalderelJs" tag.
            BridgeLogger.reportBridgeLogTimed(2, "aegisReport", msg, errorMap);
            Map<String, Object> ret = new HashMap<>();
            // -1 is the retcode every synchronous failure in this class reports, so JS cannot tell
            // from retcode alone which step threw.
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            // f is invoked inside the catch on the calling thread, so the -1 reply is delivered
            // before this method returns null.
            f.invoke(ret);
        }
        // Null is returned whether the forward succeeded, failed or threw; the outcome is visible
        // to JS only through f.
        return null;
    }

    /**
     * Logs and posts without throttling, so repeated checks are all answered. The forwarding
     * itself happens in canOpenUrlOnMainThread.
     */
    private Object canOpenUrl(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "canOpenUrl =>", msg);
        // The lambda defers the jsApi call to the main thread; the request log above has already
        // been written on the caller's thread.
        uiHandler.post(()-> canOpenUrlOnMainThread(msg, f));
        return null;
    }

    /**
     * The request is logged before the throttle check. A call dropped by the check still shows an
     * "=>" entry, but it has no matching "<=" entry and its callback is never invoked.
     */
    private Object changeSafePassword(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "changeSafePassword =>", msg);
        // checkAndRecord gets this handler's own name as key and 1000L as interval; a false return
        // drops the call here.
        if (!ThrottleUtil.checkAndRecord("changeSafePassword", 1000L)) {
            // Returning null without calling f means a dropped request gets no reply at all, not
            // even a -1.
            return null;
        }
        // Only calls that passed the throttle are queued for changeSafePasswordOnMainThread.
        uiHandler.post(()-> changeSafePasswordOnMainThread(msg, f));
        return null;
    }

    /**
     * Forwards to jsApi.appUpdate on the calling thread, with no throttle. Its reply logging
     * counts -1 as a normal answer.
     */
    private Object checkAppVersion(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "checkAppVersion =>", msg);
        try {
            // Three bridge names reach three different jsApi entry points for app updates.
            // checkAppVersion uses appUpdate, checkUpdate uses doAppUpgrade and updateApp uses
            // startUpgrade.
            jsApi.appUpdate(msg, new Function1() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    // Worked cases: -1 makes the first operand true and the second false, so it
                    // gets the plain log. -3 makes both true, so it gets the timed log, and 0 gets
                    // the plain log. The non-short-circuit & evaluates both comparisons, which
                    // changes nothing here because neither has side effects.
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
            // A caught Throwable also yields retcode -1, the same value the branch above logs as
            // plain. A -1 reaching JS may therefore come from either path, and only the error
            // report tagged checkAppVersion tells them apart.
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            f.invoke(ret);
        }
        return null;
    }

    /**
     * Writes the request log first, so a dropped call still leaves an "=>" entry even though no
     * work follows.
     */
    private Object checkUpdate(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "checkUpdate =>", msg);
        // The check sits before the try, so a dropped call never reaches jsApi.doAppUpgrade and f
        // is never invoked.
        if (!ThrottleUtil.checkAndRecord("checkUpdate", 1000L)) {
            return null;
        }
        try {
            // Runs on the calling thread even though the call is throttled; in this class the
            // throttle and the choice of thread are set per handler, independently of each other.
            jsApi.doAppUpgrade(msg, new Function1() {
                public Unit handleResult(Map<?, ?> res) {
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    // Unlike checkAppVersion, -1 here counts as a failure and goes to the timed
                    // log.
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

    /**
     * No request log. The throttle runs first, so a call dropped within the interval leaves no
     * trace in the bridge log and gets no callback.
     */
    private Object chooseFile(Map<String, Object> msg, Function1 f) {
        if (!ThrottleUtil.checkAndRecord("chooseFile", 1000L)) {
            return null;
        }
        // Accepted calls are posted, and chooseFileOnMainThread forwards them to jsApi.chooseFile.
        uiHandler.post(()-> chooseFileOnMainThread(msg, f));
        return null;
    }

    /**
     * Same shape as chooseFile but with its own throttle key "chooseImage". No request log is
     * written before or after the check.
     */
    private Object chooseImage(Map<String, Object> msg, Function1 f) {
        if (!ThrottleUtil.checkAndRecord("chooseImage", 1000L)) {
            return null;
        }
        // The post defers jsApi.chooseImage to the main thread; the caller gets null at once.
        uiHandler.post(()-> chooseImageOnMainThread(msg, f));
        return null;
    }

    /**
     * Logged, then throttled, then posted; the reply-side handling of retcode -2 lives in
     * chooseWXPayOnMainThread.
     */
    private Object chooseWXPay(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "chooseWXPay =>", msg);
        // A dropped call has already been logged above but gets no callback.
        if (!ThrottleUtil.checkAndRecord("chooseWXPay", 1000L)) {
            return null;
        }
        // Only calls that passed the check are queued.
        uiHandler.post(()-> chooseWXPayOnMainThread(msg, f));
        return null;
    }

    /**
     * Bridge name clearCache, jsApi method getDeviceBooleanStatus, so log searches must use
     * clearCache. It is not throttled, and the call runs on the calling thread.
     */
    private Object clearCache(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "clearCache =>", msg);
        try {
            // msg is forwarded unchanged; any choice of which status is read is made from these
            // params inside JSApi.
            jsApi.getDeviceBooleanStatus(msg, new Function1() {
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

    /**
     * Posted with no throttle. The request log is written on the calling thread before the post,
     * so it precedes the result log.
     */
    private Object closeWindow(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "closeWindow =>", msg);
        uiHandler.post(()-> closeWindowOnMainThread(msg, f));
        return null;
    }

    /**
     * Posted to the main thread with no throttle. setNavigationBarRightItems is a separate bridge
     * name that forwards to jsApi.setNaviBarRightItems instead.
     */
    private Object configureNaviBarRightItems(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "configureNaviBarRightItems =>", msg);
        uiHandler.post(()-> configureNaviBarRightItemsOnMainThread(msg, f));
        return null;
    }

    /**
     * Synchronous variant: it runs jsApi.configurePullDownRefresh on the calling thread and
     * returns the JSON reply directly, with no callback and no bridge log. Success is always
     * retcode 0 with retmsg "success".
     */
    private String configurePullDownRefresh(Map<String, Object> msg) {
        try {
            // The caller waits for this call. A Throwable from JSApi is caught below and turned
            // into a reply, so it never propagates out of call.
            jsApi.configurePullDownRefresh(msg);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", 0);
            ret.put("retmsg", "success");
            // GsonHelper serialises a HashMap, whose iteration order is not fixed, so JS must read
            // retcode and retmsg by name and not by position.
            return GsonHelper.toJson(ret);
        } catch (Throwable e) {
            // Any Throwable, including an Error, becomes the retcode -1 JSON from errorJson.
            return errorJson(e);
        }
    }

    /**
     * The request is written with Logger3.info rather than BridgeLogger, so only the reply from
     * jsApi.setPullDownRefresh is reported through BridgeLogger. It is not throttled.
     */
    private Object configurePullDownRefreshAsync(Map<String, Object> msg, Function1 f) {
        Logger3.info("JalderelJs configurePullDownRefreshAsync=>msg:" + msg);
        // The asynchronous variant does its work on the main thread, unlike
        // configurePullDownRefresh, which runs on the caller's thread.
        uiHandler.post(()-> configurePullDownRefreshAsyncOnMainThread(msg, f));
        return null;
    }

    /**
     * Forwards to jsApi.configureTabBarItem on the calling thread, without throttling.
     */
    private Object configureTabBarItem(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "configureTabBarItem =>", msg);
        try {
            // The anonymous Function1 wraps the caller's f so that each reply is logged before it
            // reaches JS.
            jsApi.configureTabBarItem(msg, new Function1() {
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

    /**
     * Forwards to jsApi.returnDefault on the calling thread. releaseVideoPlayer is paired with
     * jsApi.returnDefaultCompat. Whatever map comes back is logged and passed to f unchanged.
     */
    private Object createVideoPlayer(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "createVideoPlayer =>", msg);
        try {
            // No throttle, so every createVideoPlayer request reaches jsApi.
            jsApi.returnDefault(msg, new Function1() {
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

    /**
     * Logged, then throttled, then posted. A call dropped within the interval shows only its "=>"
     * entry.
     */
    private Object directShare(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "directShare =>", msg);
        // Uses the key "directShare", its own name.
        if (!ThrottleUtil.checkAndRecord("directShare", 1000L)) {
            return null;
        }
        // directShareOnMainThread forwards to jsApi.directShare on the main thread.
        uiHandler.post(()-> directShareOnMainThread(msg, f));
        return null;
    }

    /**
     * Forwards to jsApi.enablePageBackHook on the calling thread, without throttling.
     */
    private Object enablePageBackHook(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "enablePageBackHook =>", msg);
        try {
            // The reply map is logged by its sign and passed on; the bridge adds nothing to it.
            jsApi.enablePageBackHook(msg, new Function1() {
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
     * Builds the synchronous failure reply as JSON, with retcode -1 and the Throwable's message.
     * getMessage can be null, for example for an exception created without text, and then retmsg
     * carries null.
     */
    private String errorJson(Throwable e) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("retcode", -1);
        ret.put("retmsg", e.getMessage());
        // The same GsonHelper path as the success replies, so the error JSON has the same key
        // style that JS parses.
        return GsonHelper.toJson(ret);
    }

    /**
     * Same two fields as errorJson, returned as a map instead of JSON text. The asynchronous
     * handlers in this class build their -1 maps inline.
     */
    private Map<String, Object> errorMap(Throwable e) {
        Map<String, Object> ret = new HashMap<>();
        ret.put("retcode", -1);
        ret.put("retmsg", e.getMessage());
        return ret;
    }

    /**
     * No request log and no throttle; every call is posted to the main thread, where
     * generateTaldaVexDataOnMainThread forwards it.
     */
    private Object generateTaldaVexData(Map<String, Object> msg, Function1 f) {
        uiHandler.post(()-> generateTaldaVexDataOnMainThread(msg, f));
        return null;
    }

    /**
     * Posted to the main thread and forwarded to jsApi.getGlobalDataMap. getSystemInfo calls that
     * same jsApi method directly on the caller's thread and writes no request log.
     */
    private Object getAppBaseInfo(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getAppBaseInfo =>", msg);
        uiHandler.post(()-> getAppBaseInfoOnMainThread(msg, f));
        return null;
    }

    /**
     * Bridge name getBiometryPaymentTypes, jsApi method querySecurityStatus; it runs on the
     * calling thread with no throttle.
     */
    private Object getBiometryPaymentTypes(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getBiometryPaymentTypes =>", msg);
        try {
            // The reply is logged under getBiometryPaymentTypes, never under querySecurityStatus.
            jsApi.querySecurityStatus(msg, new Function1() {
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

    /**
     * Bridge name getBiometryTypes, jsApi method getSupportedAuthModes; it runs directly with no
     * throttle.
     */
    private Object getBiometryTypes(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getBiometryTypes =>", msg);
        try {
            // Only the retcode is inspected; any other fields reach f untouched.
            jsApi.getSupportedAuthModes(msg, new Function1() {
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

    /**
     * Bridge name getCacheSize, jsApi method getDeviceLongStatus. clearCache uses
     * getDeviceBooleanStatus, and both run on the calling thread.
     */
    private Object getCacheSize(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getCacheSize =>", msg);
        try {
            // msg is passed through unchanged, so the parameters that select what JSApi reads come
            // straight from JS.
            jsApi.getDeviceLongStatus(msg, new Function1() {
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

    /**
     * Logged and posted with no throttle; getCookieInfoOnMainThread forwards to
     * jsApi.getCookieInfo.
     */
    private Object getCookieInfo(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getCookieInfo =>", msg);
        uiHandler.post(()-> getCookieInfoOnMainThread(msg, f));
        return null;
    }

    /**
     * Forwards to jsApi.getCurrentPages on the calling thread, without throttling.
     */
    private Object getCurrentPages(Map<String, Object> msg, Function1 f) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getCurrentPages =>", msg);
        try {
            // The reply's shape is set by JSApi; this wrapper reads only retcode.
            jsApi.getCurrentPages(msg, new Function1() {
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
     * Synchronous read through jsApi.getGlobalDataSync, with no log and no throttle. Success gives
     * retcode 0 with the value under data.
     */
    private String getGlobalData(Map<String, Object> msg) {
        try {
            // The value comes back as a String and is nested as a string. If it holds JSON text
            // such as {"a":1}, the reply is {"retcode":0,"data":"{\"a\":1}"} in some key order,
            // and JS must parse data a second time.
            String result = jsApi.getGlobalDataSync(msg);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", 0);
            // The success reply has no retmsg, unlike configurePullDownRefresh, which puts
            // "success" there.
            ret.put("data", result);
            return GsonHelper.toJson(ret);
        } catch (Throwable e) {
            // Failures use errorJson, so JS sees retcode -1 and a retmsg in place of data.
            return errorJson(e);
        }
    }

    /**
     * Asynchronous counterpart of getGlobalData, forwarding to jsApi.getGlobalData on the calling
     * thread. No request log and no throttle.
     */
    private Object getGlobalDataAsync(Map<String, Object> msg, Function1 f) {
        try {
            // Unlike the synchronous variant, the reply map comes from JSApi as a map and is
            // passed on as is, not wrapped under data.
            jsApi.getGlobalData(msg, new Function1() {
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
     * jsApi.getCommonStorage. As with getGlobalDataAsync, no request log is written.
     */
    private Object getGlobalDatas(Map<String, Object> msg, Function1 f) {
        try {
            // getGlobalDatas reads through getCommonStorage and getStorages reads through
            // getUserStorage; both pass msg on unchanged.
            jsApi.getCommonStorage(msg, new Function1() {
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
    /**
     * JalderelJSApi.java
     *
     * Jalderel 的 JS API 桥接层，将调用转发给 JSApi 并把结果回调给 JS
     *
     */


    /**
     * 获取本地图片数据
     * 在UI线程中处理
     */
    private Object getLocalImgData(final Map<String, Object> map, final Function1 callback) {
        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.checkAndRecord("getLocalImgData", 1000L)) {
            // A dropped call returns null without invoking callback, so JS gets no reply to that
            // request.
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> getLocalImgDataOnUi(map, callback));
        return null;
    }

    /**
     * 获取位置信息
     */
    private Object getLocation(final Map<String, Object> msg, final Function1 callback) {
        // Unlike most handlers with a "=>" log, this one is neither throttled nor posted;
        // jsApi.getLocation is called on the caller's thread.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getLocation =>", msg);


        try {
            // The wrapper is built fresh per call and captures msg and callback, so concurrent
            // calls do not share state here.
            jsApi.getLocation(msg, new Function1() {
                // Named onResult here where other handlers use handleResult. The name has no
                // effect, because only invoke is called through Function1.
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getLocation <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getLocation <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // The cast to Map<String, Object> is checked only as Map at run time, since
                    // the type arguments are erased. A map with non-String keys passes the cast.
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            // The failure report puts the method name where the other reports put the "JalderelJs"
            // tag.
            BridgeLogger.reportBridgeLogTimed(2, "getLocation", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取页面配置
     */
    private Object getPageConfiguration(final Map<String, Object> msg, final Function1 callback) {
        // The request goes to Logger3.info, not BridgeLogger. It forwards to jsApi.getPageStyle,
        // while updatePageConfiguration forwards to jsApi.setPageStyle.
        Logger3.info("JalderelJs getPageConfiguration=>msg:" + msg);


        try {
            // Runs on the calling thread without throttling.
            jsApi.getPageStyle(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getPageConfiguration <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getPageConfiguration <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getPageConfiguration", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取安全键集合
     */
    private Object getSafeKeySet(final Map<String, Object> msg, final Function1 callback) {
        // Bridge name getSafeKeySet, jsApi method getSafeKeyStatus; it is direct and not
        // throttled.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSafeKeySet =>", msg);


        try {
            // The result is logged under getSafeKeySet; searches by the jsApi name find nothing.
            jsApi.getSafeKeyStatus(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSafeKeySet <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSafeKeySet <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSafeKeySet", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取安全密码
     * 在UI线程中处理
     */
    private Object getSafePassword(final Map<String, Object> msg, final Function1 callback) {
        // Logged and posted with no throttle, so rapid repeats all run, each on the main thread.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSafePassword =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> getSafePasswordOnUi(msg, callback));
        return null;
    }

    /**
     * 获取安全状态
     */
    private Object getSecurityStatus(final Map<String, Object> msg, final Function1 callback) {
        // Bridge name getSecurityStatus, jsApi method getAssetDisplayState. upgradeSecurityLevel
        // forwards to the related jsApi.requestAssetDisplay.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSecurityStatus =>", msg);


        try {
            // Direct call on the calling thread; the map it produces goes to callback after
            // logging.
            jsApi.getAssetDisplayState(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSecurityStatus <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSecurityStatus <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSecurityStatus", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取 Talbelor 字符串
     */
    private Object getTalbelorString(final Map<String, Object> msg, final Function1 callback) {
        // The request goes to Logger3.info while the reply goes to BridgeLogger. It forwards to
        // jsApi.getConfig.
        Logger3.info("JalderelJs getTalbelorString=>msg:" + msg);


        try {
            // msg carries whatever JS passed; this layer does no key validation before calling
            // getConfig.
            jsApi.getConfig(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getTalbelorString <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getTalbelorString <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getTalbelorString", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取快照数据
     * 在UI线程中处理
     */
    private Object getSnapshotData(final Map<String, Object> map, final Function1 callback) {
        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.checkAndRecord("getSnapshotData", 1000L)) {
            // The throttle is checked before anything else, and there is no request log, so a
            // dropped getSnapshotData call is invisible in the bridge log.
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> getSnapshotDataOnUi(map, callback));
        // Null is returned for both accepted and dropped calls, so the return value cannot show
        // which happened.
        return null;
    }

    /**
     * 获取存储数据
     */
    private Object getStorage(final Map<String, Object> msg, final Function1 callback) {

        // No request log and no throttle; it forwards to jsApi.getStorage on the calling thread.
        try {
            // Replies are logged under getStorage with msg appended as text, so the request params
            // appear only in the reply entry.
            jsApi.getStorage(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getStorage <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getStorage <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getStorage", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 同步获取存储数据，直接返回 JSON 结果
     */
    private String getStorageSync(final Map<String, Object> msg) {
        // Synchronous read; the String from jsApi.getStorageSync is placed under data unchanged.
        try {
            String result = jsApi.getStorageSync(msg);
            Map<String, Object> data = new HashMap<>();
            data.put("retcode", 0);
            // A null result is still put under data; whether that key then appears in the JSON is
            // decided by GsonHelper.
            data.put("data", result);
            return GsonHelper.toJson(data);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * 获取多个存储值
     */
    private Object getStorages(final Map<String, Object> msg, final Function1 callback) {

        // Bridge name getStorages, jsApi method getUserStorage; it is direct, unthrottled and has
        // no request log.
        try {
            jsApi.getUserStorage(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getStorages <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getStorages <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getStorages", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取系统信息
     */
    private Object getSystemInfo(final Map<String, Object> msg, final Function1 callback) {

        // Direct call to jsApi.getGlobalDataMap with no request log. getAppBaseInfo reaches the
        // same jsApi method on the main thread.
        try {
            // The reply map is logged under getSystemInfo and passed on, not reshaped.
            jsApi.getGlobalDataMap(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSystemInfo <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSystemInfo <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSystemInfo", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 同步获取系统信息，直接返回 JSON 结果
     */
    private String getSystemInfoSync(final Map<String, Object> msg) {
        // Synchronous form: jsApi.getGlobalDataMapJson returns text, which is nested as a string
        // under data, so JS parses it again after the outer reply.
        try {
            // This runs on the calling thread, which waits for it.
            String result = jsApi.getGlobalDataMapJson(msg);
            Map<String, Object> data = new HashMap<>();
            data.put("retcode", 0);
            data.put("data", result);
            return GsonHelper.toJson(data);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * 获取系统权限状态
     */
    private Object getSystemPermissionStatus(final Map<String, Object> msg, final Function1 callback) {
        // Bridge name getSystemPermissionStatus, jsApi method getPermissionStatus.
        // requestSystemPermission uses jsApi.requestPermission.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSystemPermissionStatus =>", msg);


        try {
            // Direct and unthrottled, so status queries are never dropped.
            jsApi.getPermissionStatus(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSystemPermissionStatus <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSystemPermissionStatus <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSystemPermissionStatus", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取主题颜色
     * 在UI线程中处理
     */
    private Object getThemeColor(final Map<String, Object> msg, final Function1 callback) {
        // Logged and posted with no throttle; getThemeColorOnUi does the forwarding.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getThemeColor =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> getThemeColorOnUi(msg, callback));
        return null;
    }

    /**
     * 获取主题模式
     * 在UI线程中处理
     */
    private Object getThemeMode(final Map<String, Object> msg, final Function1 callback) {
        // Logged and posted with no throttle; setThemeMode is the separate bridge name for
        // changing the mode.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getThemeMode =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> getThemeModeOnUi(msg, callback));
        return null;
    }

    /**
     * 获取用户信息
     */
    private Object getUserInfo(final Map<String, Object> msg, final Function1 callback) {
        // The request goes to Logger3.info, not BridgeLogger. It forwards to jsApi.getUserInfo
        // directly.
        Logger3.info("JalderelJs getUserInfo=>msg:" + msg);


        try {
            // Not throttled, so repeated lookups each reach jsApi.
            jsApi.getUserInfo(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getUserInfo <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getUserInfo <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getUserInfo", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 半屏登录
     * 在UI线程中处理
     */
    private Object halfScreenLogin(final Map<String, Object> msg, final Function1 callback) {
        // The request is logged at level 2, and halfScreenLoginOnUi logs replies at level 2 too,
        // where most handlers use 0. The work forwards to jsApi.login, while the bridge name login
        // forwards to jsApi.checkLogin.
        BridgeLogger.reportBridgeLogPlain(2, "JalderelJs", "halfScreenLogin =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.checkAndRecord("halfScreenLogin", 1000L)) {
            // The log above has already been written, so dropped calls still show a level-2 "=>"
            // entry.
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> halfScreenLoginOnUi(msg, callback));
        return null;
    }

    /**
     * 处理播放器上下文
     * 在UI线程中处理
     */
    private Object handlePlayerContext(final Map<String, Object> msg, final Function1 callback) {
        // Posted with no throttle; the bridge name handlePlayerContext maps to jsApi.invokeNative
        // on the main thread.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "handlePlayerContext =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> handlePlayerContextOnUi(msg, callback));
        return null;
    }

    /**
     * 隐藏音频面板
     * 在UI线程中处理
     */
    private Object hideAudioPanel(final Map<String, Object> msg, final Function1 callback) {
        // Posted with no throttle; hideAudioPanelOnUi forwards to jsApi.hideAudioPanel.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "hideAudioPanel =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> hideAudioPanelOnUi(msg, callback));
        return null;
    }

    /**
     * 页面跳转
     * 在UI线程中处理
     */
    private Object href(final Map<String, Object> msg, final Function1 callback) {
        // Logged, throttled under key "href", then posted to hrefOnUi, which forwards to
        // jsApi.launchUrl. openUrl is a separate bridge name with its own key.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "href =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.checkAndRecord("href", 1000L)) {
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> hrefOnUi(msg, callback));
        return null;
    }

    /**
     * 初始化业务支付流程
     */
    private Object initBusinessPaymentProcess(final Map<String, Object> msg, final Function1 callback) {
        // Throttled, but unlike most throttled handlers it is not posted; jsApi.openSafePage is
        // called on the calling thread.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "initBusinessPaymentProcess =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.checkAndRecord("initBusinessPaymentProcess", 1000L)) {
            // A call dropped here has its "=>" entry but no reply.
            return null;
        }


        try {
            // The bridge name and the jsApi name differ, so logs and the -1 error report appear
            // under initBusinessPaymentProcess.
            jsApi.openSafePage(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "initBusinessPaymentProcess <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "initBusinessPaymentProcess <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "initBusinessPaymentProcess", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 初始化安全流程
     * 在UI线程中处理
     */
    private Object initSecurityProcess(final Map<String, Object> msg, final Function1 callback) {
        // Logged, throttled, then posted to initSecurityProcessOnUi, which forwards to
        // jsApi.authenticate.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "initSecurityProcess =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.checkAndRecord("initSecurityProcess", 1000L)) {
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> initSecurityProcessOnUi(msg, callback));
        return null;
    }

    /**
     * 检查手势密码是否已设置
     */
    private Object isGesturePasswordDidSet(final Map<String, Object> msg, final Function1 callback) {
        // Bridge name isGesturePasswordDidSet, jsApi method isGestureOpen; it is direct and
        // unthrottled.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "isGesturePasswordDidSet =>", msg);


        try {
            // The caller's callback receives the map with its retcode, whatever result fields
            // JSApi adds.
            jsApi.isGestureOpen(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "isGesturePasswordDidSet <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "isGesturePasswordDidSet <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "isGesturePasswordDidSet", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 检查指纹识别是否启用
     * 同步返回 JSON 结果
     */
    private String isTouchIdEnable(final Map<String, Object> msg) {
        // Synchronous fingerprint check through jsApi.isFingerprintOpenSync, with no log and no
        // throttle.
        try {
            // A primitive boolean is stored under data, so the JSON carries true or false, not a
            // string.
            boolean result = jsApi.isFingerprintOpenSync(msg);
            Map<String, Object> data = new HashMap<>();
            data.put("retcode", 0);
            data.put("data", result);
            return GsonHelper.toJson(data);
        } catch (Throwable e) {
            // Failures give retcode -1 and no data key, so JS must check retcode before reading
            // data.
            return errorJson(e);
        }
    }

    /**
     * 异步检查指纹识别是否启用
     */
    private Object isTouchIdEnableAsync(final Map<String, Object> msg, final Function1 callback) {
        // Asynchronous form, forwarding to jsApi.isFingerprintOpen on the calling thread, with a
        // request log and no throttle.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "isTouchIdEnableAsync =>", msg);


        try {
            // Unlike isTouchIdEnable, the reply map comes from JSApi, so its fields are JSApi's
            // and not the retcode/data pair built here.
            jsApi.isFingerprintOpen(msg, new Function1() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "isTouchIdEnableAsync <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "isTouchIdEnableAsync <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "isTouchIdEnableAsync", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 跳转到系统设置
     * 在UI线程中处理
     */
    private Object jumpSystemSetting(final Map<String, Object> msg, final Function1 callback) {
        // Logged, throttled, then posted; jumpSystemSettingOnUi forwards to jsApi.openSettings.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "jumpSystemSetting =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.checkAndRecord("jumpSystemSetting", 1000L)) {
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> jumpSystemSettingOnUi(msg, callback));
        return null;
    }
    /**
     * Bridge from Jalderel JS calls to JSApi. Every handler has the same shape. It forwards the request
     * map to jsApi with a wrapping callback, which logs the result and passes it on unchanged. Any
     * Throwable thrown while making the forwarding call becomes a result map with retcode -1, so the
     * caller still gets an answer from that path.
     */


    private Object jumpWeChatAPP(Map<String, Object> action, Function1 callback) {
        // Logs first, then checks the throttle on the next line, so dropped calls still have an
        // "=>" entry.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "jumpWeChatAPP =>", action);
        // The throttle check and its return sit on one line; a false result returns null with no
        // callback.
        if (!ThrottleUtil.checkAndRecord("jumpWeChatAPP", 1000L)) return null;
        try {
            // Called on the caller's thread, not posted, even though the call is throttled.
            jsApi.jumpWeChatAPP(action, new Function1() {
                public Unit handleResult(Map res) {
                    // error is true only for a negative retcode. 0 and positive values are logged
                    // plain and are not treated as failures.
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "jumpWeChatAPP <= " + action, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "jumpWeChatAPP <= " + action, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            // Synchronous failures are logged at level 2 with the bridge name as the tag, not the
            // "JalderelJs" tag used by the result path.
            BridgeLogger.reportBridgeLogTimed(2, "jumpWeChatAPP", action, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
        return null;
    }

    /**
     * Runs on the main thread after addPhoneCalendar posts it. It forwards to
     * jsApi.addCalendarEvent with the map from call.
     */
    private void addPhoneCalendarOnMainThread(Map action, Function1 callback) {
        try {
            // The raw Map parameter is the same object the bridge parsed; nothing in between
            // copies or filters it.
            jsApi.addCalendarEvent(action, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        // The message is the bridge name followed by the map's toString, so the
                        // logged text depends on the map implementation JsonUtils returned.
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "addPhoneCalendar <= " + action, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "addPhoneCalendar <= " + action, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "addPhoneCalendar", action, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            // This -1 reply is sent on the main thread, unlike the direct handlers, which send it
            // on the caller's thread.
            callback.invoke(res);
        }
    }

    /**
     * The bridge name canOpenUrl forwards to jsApi.canOpenURL. Logs always use the bridge name, so
     * search by that name, not by the jsApi method.
     */
    private void canOpenUrlOnMainThread(Map method, Function1 callback) {
        try {
            jsApi.canOpenURL(method, new Function1() {
                public Unit handleResult(Map res) {
                    // Same retcode rule as the direct handlers: below zero is a failure, and zero
                    // or more is success.
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "canOpenUrl <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "canOpenUrl <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "canOpenUrl", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * changeSafePassword forwards to jsApi.checkSafety. The log tags and the error tag below
     * both use "changeSafePassword".
     */
    private void changeSafePasswordOnMainThread(Map method, Function1 callback) {
        try {
            jsApi.checkSafety(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "changeSafePassword <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "changeSafePassword <= " + method, res);
                    }
                    // The reply is passed back on whatever thread jsApi.checkSafety calls the
                    // wrapper on; this code does not switch threads again.
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "changeSafePassword", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of chooseFile; only calls that passed the "chooseFile" throttle get here.
     */
    private void chooseFileOnMainThread(Map method, Function1 callback) {
        try {
            // A Throwable thrown synchronously by jsApi.chooseFile is caught below; a failure
            // reported later through the callback arrives as a map with its own retcode.
            jsApi.chooseFile(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "chooseFile <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "chooseFile <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseFile", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of chooseImage; it forwards to jsApi.chooseImage with the parsed params.
     */
    private void chooseImageOnMainThread(Map params, Function1 callback) {
        try {
            jsApi.chooseImage(params, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "chooseImage <= " + params, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "chooseImage <= " + params, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseImage", params, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of chooseWXPay, forwarding to jsApi.chooseWXPay.
     */
    private void chooseWXPayOnMainThread(Map params, Function1 callback) {
        try {
            jsApi.chooseWXPay(params, new Function1() {
                public Unit handleResult(Map res) {
                    // parseInt on the printed retcode; a non-integer text would throw here, before
                    // the log or the callback runs.
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    // retcode -2 is logged as a normal result
                    boolean error = retcode < 0 & retcode != -2;
                    // Worked cases: -2 gives true & false, so the plain log; -1 gives true & true,
                    // so the timed log; 0 gives false, so the plain log.
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "chooseWXPay <= " + params, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "chooseWXPay <= " + params, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseWXPay", params, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of closeWindow, forwarding to jsApi.closeWindow; no throttle applies on the
     * way in.
     */
    private void closeWindowOnMainThread(Map method, Function1 callback) {
        try {
            jsApi.closeWindow(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "closeWindow <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "closeWindow <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "closeWindow", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * configureNaviBarRightItems forwards to jsApi.configureNaviBarRightItems; its logs use the bridge name.
     */
    private void configureNaviBarRightItemsOnMainThread(Map method, Function1 callback) {
        try {
            jsApi.configureNaviBarRightItems(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "configureNaviBarRightItems <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "configureNaviBarRightItems <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "configureNaviBarRightItems", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of configurePullDownRefreshAsync. The bridge name differs from
     * jsApi.setPullDownRefresh, so logs use the bridge name.
     */
    private void configurePullDownRefreshAsyncOnMainThread(Map method, Function1 callback) {
        try {
            // The synchronous configurePullDownRefresh uses jsApi.configurePullDownRefresh
            // instead; the two variants reach different jsApi methods.
            jsApi.setPullDownRefresh(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "configurePullDownRefreshAsync <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "configurePullDownRefreshAsync <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefreshAsync", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of directShare, forwarding to jsApi.directShare after the "directShare"
     * throttle passed.
     */
    private void directShareOnMainThread(Map method, Function1 callback) {
        try {
            jsApi.directShare(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "directShare <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "directShare <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "directShare", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * generateTaldaVexData forwards to jsApi.captureNode, and its log entries are tagged
     * generateTaldaVexData.
     */
    private void generateTaldaVexDataOnMainThread(Map map, Function1 callback) {
        try {
            jsApi.captureNode(map, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "generateTaldaVexData <= " + map, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "generateTaldaVexData <= " + map, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "generateTaldaVexData", map, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of getAppBaseInfo. It uses jsApi.getGlobalDataMap, the same method
     * getSystemInfo calls directly, but logs under getAppBaseInfo.
     */
    private void getAppBaseInfoOnMainThread(Map method, Function1 callback) {
        try {
            // The same jsApi method serves two bridge names, so a change to getGlobalDataMap
            // affects both getAppBaseInfo and getSystemInfo.
            jsApi.getGlobalDataMap(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getAppBaseInfo <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getAppBaseInfo <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getAppBaseInfo", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of getCookieInfo, forwarding to jsApi.getCookieInfo without changing the
     * params.
     */
    private void getCookieInfoOnMainThread(Map method, Function1 callback) {
        try {
            jsApi.getCookieInfo(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getCookieInfo <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getCookieInfo <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getCookieInfo", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * getLocalImgData forwards to jsApi.getLocalImgData; logs use getLocalImgData.
     */
    private void getLocalImgDataOnUi(Map method, Function1 callback) {
        try {
            jsApi.getLocalImgData(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getLocalImgData <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getLocalImgData <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getLocalImgData", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * getSafePassword forwards to jsApi.getSecurityInfo; logs use getSafePassword.
     */
    private void getSafePasswordOnUi(Map method, Function1 callback) {
        try {
            jsApi.getSecurityInfo(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSafePassword <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSafePassword <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSafePassword", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of getSnapshotData, which is reached only after the "getSnapshotData"
     * throttle passes.
     */
    private void getSnapshotDataOnUi(Map method, Function1 callback) {
        try {
            // Forwards to jsApi.getSnapshotData. The log text uses the parameter named method,
            // which here holds the request map, not a method name.
            jsApi.getSnapshotData(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSnapshotData <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSnapshotData <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSnapshotData", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * getThemeColor forwards to jsApi.getTheme, not to a method named for colour; logs use
     * getThemeColor.
     */
    private void getThemeColorOnUi(Map method, Function1 callback) {
        try {
            jsApi.getTheme(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getThemeColor <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getThemeColor <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeColor", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * Main-thread half of getThemeMode, forwarding to jsApi.getThemeMode; getThemeColor goes to
     * jsApi.getTheme.
     */
    private void getThemeModeOnUi(Map method, Function1 callback) {
        try {
            jsApi.getThemeMode(method, new Function1() {
                public Unit handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getThemeMode <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getThemeMode <= " + method, res);
                    }
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeMode", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }
    // Each run* method forwards the call to JSApi and logs the result before passing it on;
    // if the call throws, the error is logged and the callback gets retcode -1.


    private void runNavigateBack(Map param, final Function1 callback) {
        try {
            // Posted by navigateBack, which throttles but writes no request log, so this bridge
            // name shows only "<=" entries.
            jsApi.navigateBack(param, new Function1() {
                public Unit handleResult(Map map) {
                    // The test is written as >= 0 with the branches swapped compared with the
                    // handlers above; the outcome is the same, -1 timed and 0 plain.
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "navigateBack <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "navigateBack <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                // Generic entry point of Function1. The cast means an argument that is not a
                // Map fails with ClassCastException before anything is reported.
                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            // The error report puts the method label where the result path puts "JalderelJs", and
            // passes param itself rather than the "name <= param" text. It is always sent at level
            // 2.
            BridgeLogger.reportBridgeLogTimed(2, "navigateBack", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of navigateTo, whose request went to Logger3.info; it forwards to
     * jsApi.navigateTo.
     */
    private void runNavigateTo(Map param, final Function1 callback) {
        try {
            jsApi.navigateTo(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "navigateTo <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "navigateTo <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "navigateTo", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onEvent, forwarding to jsApi.postEvent. onEvent is not throttled, so
     * every event is posted.
     */
    private void runOnEvent(Map param, final Function1 callback) {
        try {
            jsApi.postEvent(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        // Result entries are tagged onEvent, not postEvent.
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onEvent <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onEvent <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onEvent", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of logout, forwarding to jsApi.logout after the "logout" throttle passed.
     */
    private void runLogout(Map param, final Function1 callback) {
        try {
            jsApi.logout(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "logout <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "logout <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "logout", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of login, forwarding to jsApi.checkLogin. halfScreenLogin forwards to
     * jsApi.login instead.
     */
    private void runLogin(Map param, final Function1 callback) {
        try {
            jsApi.checkLogin(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        // Both result branches use level 2, matching the level-2 request log in
                        // login; most handlers use 0 here.
                        BridgeLogger.reportBridgeLogPlain(2, "JalderelJs", "login <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(2, "JalderelJs", "login <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "login", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of jumpSystemSetting, forwarding to jsApi.openSettings.
     */
    private void jumpSystemSettingOnUi(Map param, final Function1 callback) {
        try {
            jsApi.openSettings(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "jumpSystemSetting <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "jumpSystemSetting <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "jumpSystemSetting", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareAdSlot, forwarding to jsApi.setAdSlot; the entry point
     * throttles but writes no request log.
     */
    private void runOnMenuShareAdSlot(Map param, final Function1 callback) {
        try {
            jsApi.setAdSlot(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareAdSlot <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareAdSlot <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareAdSlot", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareAppMessage, forwarding to the jsApi method of the same name;
     * the entry point neither throttles nor logs.
     */
    private void runOnMenuShareAppMessage(Map param, final Function1 callback) {
        try {
            jsApi.onMenuShareAppMessage(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareAppMessage <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareAppMessage <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareAppMessage", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareDiscussion, which is throttled on entry with no request log.
     */
    private void runOnMenuShareDiscussion(Map param, final Function1 callback) {
        try {
            jsApi.onMenuShareDiscussion(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareDiscussion <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareDiscussion <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareDiscussion", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareDouYin. The jsApi name is spelled onMenuShareDouyin, with a
     * different case from the bridge name.
     */
    private void runOnMenuShareDouYin(Map param, final Function1 callback) {
        try {
            jsApi.onMenuShareDouyin(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareDouYin <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareDouYin <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareDouYin", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareDeepseek, which the entry point throttles.
     */
    private void runOnMenuShareDeepseek(Map param, final Function1 callback) {
        try {
            jsApi.onMenuShareDeepseek(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareDeepseek <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareDeepseek <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareDeepseek", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareAddShortcut; no throttle on entry, so repeated taps all reach
     * jsApi.
     */
    private void runOnMenuShareAddShortcut(Map param, final Function1 callback) {
        try {
            jsApi.onMenuShareAddShortcut(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareAddShortcut <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareAddShortcut <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareAddShortcut", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareCopyLink, forwarding to the jsApi method of the same name.
     */
    private void runOnMenuShareCopyLink(Map param, final Function1 callback) {
        try {
            jsApi.onMenuShareCopyLink(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareCopyLink <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareCopyLink <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareCopyLink", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareCustomAction; the whole request map is handed to jsApi as is.
     */
    private void runOnMenuShareCustomAction(Map param, final Function1 callback) {
        try {
            jsApi.onMenuShareCustomAction(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareCustomAction <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareCustomAction <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareCustomAction", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of handlePlayerContext. The bridge name maps to jsApi.invokeNative, so logs
     * say handlePlayerContext.
     */
    private void handlePlayerContextOnUi(Map param, final Function1 callback) {
        try {
            jsApi.invokeNative(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "handlePlayerContext <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "handlePlayerContext <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "handlePlayerContext", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of hideAudioPanel, forwarding to jsApi.hideAudioPanel.
     */
    private void hideAudioPanelOnUi(Map param, final Function1 callback) {
        try {
            jsApi.hideAudioPanel(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "hideAudioPanel <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "hideAudioPanel <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "hideAudioPanel", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of initSecurityProcess, forwarding to jsApi.authenticate.
     */
    private void initSecurityProcessOnUi(Map param, final Function1 callback) {
        try {
            jsApi.authenticate(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "initSecurityProcess <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "initSecurityProcess <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "initSecurityProcess", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of href, forwarding to jsApi.launchUrl.
     */
    private void hrefOnUi(Map param, final Function1 callback) {
        try {
            jsApi.launchUrl(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "href <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "href <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "href", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of halfScreenLogin, forwarding to jsApi.login.
     */
    private void halfScreenLoginOnUi(Map param, final Function1 callback) {
        try {
            jsApi.login(param, new Function1() {
                public Unit handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        // Level 2 on both branches keeps the replies at the same level as the
                        // request log written by halfScreenLogin.
                        BridgeLogger.reportBridgeLogPlain(2, "JalderelJs", "halfScreenLogin <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(2, "JalderelJs", "halfScreenLogin <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "halfScreenLogin", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    // Each call forwards to JSApi, logs the result (a negative retcode as a failure) and hands it on;
    // if the call throws synchronously, the error is reported and answered with retcode -1.
    private void runOnMenuShareFeedback(Map args, Function1 callback) {
        try {
            // Main-thread half of onMenuShareFeedback, which is throttled on entry; the call
            // spreads its arguments over several lines but forwards the same two values.
            jsApi.onMenuShareFeedback(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareFeedback <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareFeedback <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            // Result logs use tag "JalderelJs", level 0 and args joined into the text. Failure
            // reports instead use level 2, the bare bridge name as tag, and args passed as a map.
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareFeedback", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareGeneratePicture; no throttle and no request log on entry.
     */
    private void runOnMenuShareGeneratePicture(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareGeneratePicture(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareGeneratePicture <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareGeneratePicture <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareGeneratePicture", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareQQ; no throttle and no request log on entry.
     */
    private void runOnMenuShareQQ(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareQQ(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareQQ <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareQQ <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareQQ", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareQZone, forwarding to the jsApi method of the same name.
     */
    private void runOnMenuShareQZone(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareQZone(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareQZone <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareQZone <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareQZone", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareRefresh, whose request is written with Logger3.info.
     */
    private void runOnMenuShareRefresh(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareRefresh(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareRefresh <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareRefresh <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareRefresh", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareSavePicture; every call is posted, since the entry point does
     * not throttle.
     */
    private void runOnMenuShareSavePicture(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareSavePicture(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareSavePicture <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareSavePicture <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSavePicture", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareSystemShare, forwarding to the jsApi method of the same name.
     */
    private void runOnMenuShareSystemShare(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareSystemShare(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareSystemShare <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareSystemShare <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSystemShare", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareTimeline, with no throttle and no request log on entry.
     */
    private void runOnMenuShareTimeline(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareTimeline(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareTimeline <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareTimeline <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareTimeline", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareWeiBo. The jsApi method is spelled onMenuShareWeibo, so a
     * case-sensitive search across both sides needs both spellings.
     */
    private void runOnMenuShareWeiBo(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareWeibo(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareWeiBo <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareWeiBo <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWeiBo", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareWxGroup, forwarding to the jsApi method of the same name.
     */
    private void runOnMenuShareWxGroup(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareWxGroup(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareWxGroup <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareWxGroup <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWxGroup", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of onMenuShareXiaoHongShu. The jsApi spelling is onMenuShareXiaohongshu.
     */
    private void runOnMenuShareXiaoHongShu(Map args, Function1 callback) {
        try {
            jsApi.onMenuShareXiaohongshu(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareXiaoHongShu <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareXiaoHongShu <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareXiaoHongShu", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of openMiniApp, forwarding to jsApi.openMiniProgram. openMiniAppInWeChat is
     * a separate direct handler using jsApi.openMiniAppInWeChat.
     */
    private void runOpenMiniApp(Map args, Function1 callback) {
        try {
            jsApi.openMiniProgram(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "openMiniApp <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "openMiniApp <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "openMiniApp", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of openUrl, forwarding to jsApi.openUrl after the "openUrl" throttle
     * passed.
     */
    private void runOpenUrl(Map args, Function1 callback) {
        try {
            jsApi.openUrl(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "openUrl <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "openUrl <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "openUrl", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of pauseBackgroundAudio, which is not throttled on entry.
     */
    private void runPauseBackgroundAudio(Map args, Function1 callback) {
        try {
            jsApi.pauseBackgroundAudio(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "pauseBackgroundAudio <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "pauseBackgroundAudio <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "pauseBackgroundAudio", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of pauseRecorder, forwarding to jsApi.pauseRecord; the bridge and jsApi
     * names differ.
     */
    private void runPauseRecorder(Map args, Function1 callback) {
        try {
            jsApi.pauseRecord(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "pauseRecorder <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "pauseRecorder <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "pauseRecorder", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of playBackgroundAudio, forwarding to the jsApi method of the same name.
     */
    private void runPlayBackgroundAudio(Map args, Function1 callback) {
        try {
            jsApi.playBackgroundAudio(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "playBackgroundAudio <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "playBackgroundAudio <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "playBackgroundAudio", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of playBusinessAudio, forwarding to the jsApi method of the same name; no
     * throttle on entry.
     */
    private void runPlayBusinessAudio(Map args, Function1 callback) {
        try {
            jsApi.playBusinessAudio(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "playBusinessAudio <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "playBusinessAudio <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "playBusinessAudio", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of preload, forwarding to jsApi.preload; removePreloadPage undoes it
     * through jsApi.cancelPreload.
     */
    private void runPreload(Map args, Function1 callback) {
        try {
            jsApi.preload(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "preload <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "preload <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "preload", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Main-thread half of previewImage, reached only after the "previewImage" throttle passed.
     */
    private void runPreviewImage(Map args, Function1 callback) {
        try {
            jsApi.previewImage(
                args, new Function1() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "previewImage <= " + args, result);
                        } else {
                            BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "previewImage <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "previewImage", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }
    /**
     * 暴露给js的api方法
     */


    private void runRedirectTo(Map params, Function1 resultCallback) {
        // Main-thread half of redirectTo, which throttles with no request log, so only "<="
        // entries exist for this name.
        try {
            jsApi.redirectTo(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "redirectTo <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "redirectTo <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            // Failures use level 2 and the method name as the tag, where the normal path uses 0
            // and "JalderelJs". Here params is passed as the map itself rather than as its string
            // form.
            BridgeLogger.reportBridgeLogTimed(2,"redirectTo",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of removePreloadPage, forwarding to jsApi.cancelPreload.
     */
    private void runRemovePreloadPage(Map params, Function1 resultCallback) {
        try {
            jsApi.cancelPreload(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "removePreloadPage <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "removePreloadPage <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"removePreloadPage",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of requestAppWidget, forwarding to jsApi.addAppWidget; widgetSupportList
     * queries support through jsApi.getSupportedWidgetTypes.
     */
    private void runRequestAppWidget(Map params, Function1 resultCallback) {
        try {
            jsApi.addAppWidget(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "requestAppWidget <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestAppWidget <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"requestAppWidget",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of requestJointPayment, forwarding to the jsApi method of the same name.
     */
    private void runRequestJointPayment(Map params, Function1 resultCallback) {
        try {
            jsApi.requestJointPayment(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Like chooseWXPay, -2 falls to the plain log: -2 < 0 is true but -2 != -2 is
                    // false. -1 and below, other than -2, go to the timed log.
                    if(retcode < 0 & retcode != -2) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "requestJointPayment <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestJointPayment <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"requestJointPayment",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of requestLoginAuthCode, forwarding to jsApi.thirdAuthorize.
     */
    private void runRequestLoginAuthCode(Map params, Function1 resultCallback) {
        try {
            jsApi.thirdAuthorize(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "requestLoginAuthCode <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestLoginAuthCode <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"requestLoginAuthCode",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of resumeBackgroundAudio; the entry point does not throttle.
     */
    private void runResumeBackgroundAudio(Map params, Function1 resultCallback) {
        try {
            jsApi.resumeBackgroundAudio(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "resumeBackgroundAudio <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "resumeBackgroundAudio <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"resumeBackgroundAudio",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of resumeRecorder, forwarding to jsApi.resumeRecord after the
     * "resumeRecorder" throttle passed.
     */
    private void runResumeRecorder(Map params, Function1 resultCallback) {
        try {
            jsApi.resumeRecord(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "resumeRecorder <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "resumeRecorder <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"resumeRecorder",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of seekBackgroundAudio; the seek parameters pass through in the map
     * unchanged.
     */
    private void runSeekBackgroundAudio(Map params, Function1 resultCallback) {
        try {
            jsApi.seekBackgroundAudio(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "seekBackgroundAudio <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "seekBackgroundAudio <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"seekBackgroundAudio",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of setBackgroundAudioProperty, forwarding to the jsApi method of the same
     * name.
     */
    private void runSetBackgroundAudioProperty(Map params, Function1 resultCallback) {
        try {
            jsApi.setBackgroundAudioProperty(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setBackgroundAudioProperty <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setBackgroundAudioProperty <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setBackgroundAudioProperty",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of setEnablePullDownRefresh, forwarding to jsApi.setScrollBounce.
     */
    private void runSetEnablePullDownRefresh(Map params, Function1 resultCallback) {
        try {
            jsApi.setScrollBounce(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setEnablePullDownRefresh <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setEnablePullDownRefresh <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setEnablePullDownRefresh",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of setEnableRefresh, forwarding to jsApi.enableScrollBounce, a different
     * jsApi method from setEnablePullDownRefresh.
     */
    private void runSetEnableRefresh(Map params, Function1 resultCallback) {
        try {
            jsApi.enableScrollBounce(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setEnableRefresh <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setEnableRefresh <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setEnableRefresh",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of setFontScale, reached only after the "setFontScale" throttle passed.
     */
    private void runSetFontScale(Map params, Function1 resultCallback) {
        try {
            jsApi.setFontScale(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setFontScale <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setFontScale <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setFontScale",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of setGesturePassword, which the entry point does not throttle.
     * resetGesturePassword is throttled and uses jsApi.modifyGesturePassword directly.
     */
    private void runSetGesturePassword(Map params, Function1 resultCallback) {
        try {
            jsApi.setGesturePassword(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setGesturePassword <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setGesturePassword <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setGesturePassword",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of setKeepScreenOn, forwarding to the jsApi method of the same name.
     */
    private void runSetKeepScreenOn(Map params, Function1 resultCallback) {
        try {
            jsApi.setKeepScreenOn(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setKeepScreenOn <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setKeepScreenOn <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setKeepScreenOn",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of setNavigationBarRightItems, forwarding to jsApi.setNaviBarRightItems.
     */
    private void runSetNavigationBarRightItems(Map params, Function1 resultCallback) {
        try {
            jsApi.setNaviBarRightItems(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setNavigationBarRightItems <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setNavigationBarRightItems <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setNavigationBarRightItems",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of setThemeMode, forwarding to jsApi.setThemeMode.
     */
    private void runSetThemeMode(Map params, Function1 resultCallback) {
        try {
            jsApi.setThemeMode(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "setThemeMode <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setThemeMode <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setThemeMode",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of setTouchIdEnable, forwarding to jsApi.setFingerprint.
     */
    private void runSetTouchIdEnable(Map params, Function1 resultCallback) {
        try {
            jsApi.setFingerprint(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        // The results use level 1, matching the level-1 request log in
                        // setTouchIdEnable; the error report below still uses level 2.
                        BridgeLogger.reportBridgeLogTimed(1, "JalderelJs", "setTouchIdEnable <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(1, "JalderelJs", "setTouchIdEnable <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setTouchIdEnable",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of sharePictrue, forwarding to jsApi.sharePicture. The bridge name keeps
     * its own spelling, which JS must use exactly.
     */
    private void runSharePictrue(Map params, Function1 resultCallback) {
        try {
            jsApi.sharePicture(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "sharePictrue <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "sharePictrue <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"sharePictrue",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of shareWebLink, reached only after the "shareWebLink" throttle passed.
     */
    private void runShareWebLink(Map params, Function1 resultCallback) {
        try {
            jsApi.shareWebLink(params, new Function1() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "shareWebLink <= " + String.valueOf(params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "shareWebLink <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"shareWebLink",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Main-thread half of startHuiYanFaceVerify, forwarding to jsApi.callWrappedApi.
     */
    private void runStartHuiYanFaceVerify(Map params, Function1 callback) {
        try {
            jsApi.callWrappedApi(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    // The argument's static type is Map, so Java picks the more specific
                    // invoke(Map) overload below and does not call this method again.
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "startHuiYanFaceVerify <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startHuiYanFaceVerify <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "startHuiYanFaceVerify", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Reports as startVoiceRecognition but forwards to jsApi.startSpeechRecognition, so a log search
     * on the jsApi name will not find these entries.
     */
    private void runStartVoiceRecognition(Map params, Function1 callback) {
        // Main-thread half of startVoiceRecognition; the entry point does not throttle, so
        // overlapping starts all reach jsApi.
        try {
            jsApi.startSpeechRecognition(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "startVoiceRecognition <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startVoiceRecognition <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "startVoiceRecognition", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Reports as showToastAsync; forwards to jsApi.showToast.
     */
    private void runShowToastAsync(Map params, Function1 callback) {
        // Main-thread half of showToastAsync, forwarding to jsApi.showToast. The synchronous
        // showToast uses jsApi.showToastSync.
        try {
            jsApi.showToast(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showToastAsync <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showToastAsync <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "showToastAsync", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of updatePageConfiguration, forwarding to jsApi.setPageStyle.
     */
    private void runUpdatePageConfiguration(Map params, Function1 callback) {
        try {
            jsApi.setPageStyle(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "updatePageConfiguration <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updatePageConfiguration <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "updatePageConfiguration", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of stopVoiceRecognition, forwarding to jsApi.stopSpeechRecognition.
     */
    private void runStopVoiceRecognition(Map params, Function1 callback) {
        try {
            jsApi.stopSpeechRecognition(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "stopVoiceRecognition <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopVoiceRecognition <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "stopVoiceRecognition", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Reports as showGuideView; forwards to jsApi.showTipsBar, not to showCustomDialog, which
     * showPopupWindow uses.
     */
    private void runShowGuideView(Map params, Function1 callback) {
        // Main-thread half of showGuideView, which is not throttled on entry.
        try {
            jsApi.showTipsBar(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showGuideView <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showGuideView <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "showGuideView", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Reports as startRecorder; forwards to jsApi.startRecord. Its counterpart stopRecorder
     * forwards to jsApi.stopRecord, so the pair is named differently on the jsApi side.
     */
    private void runStartRecorder(Map params, Function1 callback) {
        // Main-thread half of startRecorder, reached only after the "startRecorder" throttle
        // passed.
        try {
            jsApi.startRecord(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "startRecorder <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startRecorder <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "startRecorder", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of stopPullDownRefresh, whose request was written with Logger3.info.
     */
    private void runStopPullDownRefresh(Map params, Function1 callback) {
        try {
            jsApi.stopPullDownRefresh(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "stopPullDownRefresh <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopPullDownRefresh <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "stopPullDownRefresh", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Reports as updateApp; forwards to jsApi.startUpgrade.
     */
    private void runUpdateApp(Map params, Function1 callback) {
        // Main-thread half of updateApp; updateApp is not throttled, unlike checkUpdate.
        try {
            jsApi.startUpgrade(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "updateApp <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updateApp <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "updateApp", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of stopBackgroundAudio, forwarding to the jsApi method of the same name.
     */
    private void runStopBackgroundAudio(Map params, Function1 callback) {
        try {
            jsApi.stopBackgroundAudio(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "stopBackgroundAudio <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopBackgroundAudio <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "stopBackgroundAudio", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Reports as showPushGuideView; forwards to jsApi.showPushGuideView.
     */
    private void runShowPushGuideView(Map params, Function1 callback) {
        // Main-thread half of showPushGuideView, reached after the "showPushGuideView" throttle
        // passed.
        try {
            jsApi.showPushGuideView(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showPushGuideView <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPushGuideView <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "showPushGuideView", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of showSharePanel, forwarding to jsApi.handleExtension.
     */
    private void runShowSharePanel(Map params, Function1 callback) {
        try {
            jsApi.handleExtension(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showSharePanel <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showSharePanel <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "showSharePanel", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of showCustomCamera, forwarding to jsApi.showModal. The entry point
     * throttles but writes no request log.
     */
    private void runShowCustomCamera(Map params, Function1 callback) {
        try {
            jsApi.showModal(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showCustomCamera <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showCustomCamera <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "showCustomCamera", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Reports as showPopupWindow; forwards to jsApi.playLottie.
     */
    private void runShowPopupWindow(Map params, Function1 callback) {
        // Main-thread half of showPopupWindow, which the entry point throttles.
        try {
            jsApi.playLottie(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showPopupWindow <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPopupWindow <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "showPopupWindow", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of stopRecorder, forwarding to jsApi.stopRecord.
     */
    private void runStopRecorder(Map params, Function1 callback) {
        try {
            jsApi.stopRecord(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "stopRecorder <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopRecorder <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "stopRecorder", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of updatePlaybackRate, forwarding to the jsApi method of the same name.
     */
    private void runUpdatePlaybackRate(Map params, Function1 callback) {
        try {
            jsApi.updatePlaybackRate(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "updatePlaybackRate <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updatePlaybackRate <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "updatePlaybackRate", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of showBottomAlert, forwarding to jsApi.showActionSheet.
     */
    private void runShowBottomAlert(Map params, Function1 callback) {
        try {
            jsApi.showActionSheet(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showBottomAlert <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showBottomAlert <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }

            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "showBottomAlert", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of startPullDownRefresh, whose request was written with Logger3.info.
     */
    private void runStartPullDownRefresh(Map params, Function1 callback) {
        try {
            jsApi.startPullDownRefresh(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "startPullDownRefresh <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startPullDownRefresh <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "startPullDownRefresh", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * Main-thread half of showPicturePanel, forwarding to the jsApi method of the same name.
     */
    private void runShowPicturePanel(Map params, Function1 callback) {
        try {
            jsApi.showPicturePanel(params, new Function1() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public Unit invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showPicturePanel <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPicturePanel <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "showPicturePanel", params, errorMap);
            Map ret = new HashMap();
            ret.put("retcode", -1);
            ret.put("retmsg", throwable.getMessage());
            callback.invoke(ret);
        }
    }

    /**
     * The request is logged at level 2 before the throttle, so dropped login attempts still appear
     * at level 2. The accepted call is posted to runLogin.
     */
    private Object login(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(2, "JalderelJs", "login =>", msg);
        // Repeated calls within the interval are dropped.
        if (!ThrottleUtil.checkAndRecord("login", 1000L)) return null;
        // runLogin forwards to jsApi.checkLogin on the main thread.
        this.uiHandler.post(() -> runLogin(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under key "logout", then posted to runLogout.
     */
    private Object logout(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "logout =>", msg);
        if (!ThrottleUtil.checkAndRecord("logout", 1000L)) return null;
        this.uiHandler.post(() -> runLogout(msg, callback));
        return null;
    }

    /**
     * Logged, then throttled, then forwarded to jsApi.makePhoneCall on the calling thread; it is
     * not posted.
     */
    private Object makePhoneCall(Map<String, Object> params, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "makePhoneCall =>", params);
        if (!ThrottleUtil.checkAndRecord("makePhoneCall", 1000L)) return null;
        try {
            // The wrapper below parses retcode and calls callback with the original map.
            jsApi.makePhoneCall(params, new Function1() {
                // Logs the result, then forwards it to the caller.
                public Unit handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "makePhoneCall <= " + params, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "makePhoneCall <= " + params, result);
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
            BridgeLogger.reportBridgeLogTimed(2, "makePhoneCall", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * No request log and no throttle; it forwards to jsApi.mtaReport on the calling thread.
     */
    private Object mtaReport(Map<String, Object> params, Function1 callback) {
        try {
            // The reply is logged under mtaReport with params as text.
            jsApi.mtaReport(params, new Function1() {
                public Unit handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "mtaReport <= " + params, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "mtaReport <= " + params, result);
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
            BridgeLogger.reportBridgeLogTimed(2, "mtaReport", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Throttled with no request log, then posted to runNavigateBack. A dropped back call leaves no
     * trace and gets no reply.
     */
    private Object navigateBack(Map<String, Object> msg, Function1 callback) {
        if (!ThrottleUtil.checkAndRecord("navigateBack", 1000L)) return null;
        this.uiHandler.post(() -> runNavigateBack(msg, callback));
        return null;
    }

    /**
     * Logger3.info records the request before the throttle, so dropped calls appear there;
     * runNavigateTo does the work on the main thread.
     */
    private Object navigateTo(Map<String, Object> msg, Function1 callback) {
        Logger3.info("JalderelJs navigateTo=>msg:" + msg);
        if (!ThrottleUtil.checkAndRecord("navigateTo", 1000L)) return null;
        this.uiHandler.post(() -> runNavigateTo(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle, so every event reaches jsApi.postEvent in posting order.
     */
    private Object onEvent(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onEvent =>", msg);
        this.uiHandler.post(() -> runOnEvent(msg, callback));
        return null;
    }

    /**
     * Throttled under key "onMenuShareAdSlot", with no request log.
     */
    private Object onMenuShareAdSlot(Map<String, Object> msg, Function1 callback) {
        if (!ThrottleUtil.checkAndRecord("onMenuShareAdSlot", 1000L)) return null;
        this.uiHandler.post(() -> runOnMenuShareAdSlot(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted straight to runOnMenuShareAddShortcut.
     */
    private Object onMenuShareAddShortcut(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareAddShortcut(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareAppMessage.
     */
    private Object onMenuShareAppMessage(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareAppMessage(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareCopyLink.
     */
    private Object onMenuShareCopyLink(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareCopyLink(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareCustomAction.
     */
    private Object onMenuShareCustomAction(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareCustomAction(msg, callback));
        return null;
    }

    /**
     * Throttled under key "onMenuShareDeepseek", with no request log.
     */
    private Object onMenuShareDeepseek(Map<String, Object> msg, Function1 callback) {
        if (!ThrottleUtil.checkAndRecord("onMenuShareDeepseek", 1000L)) return null;
        this.uiHandler.post(() -> runOnMenuShareDeepseek(msg, callback));
        return null;
    }

    /**
     * Throttled under key "onMenuShareDiscussion", with no request log.
     */
    private Object onMenuShareDiscussion(Map<String, Object> msg, Function1 callback) {
        if (!ThrottleUtil.checkAndRecord("onMenuShareDiscussion", 1000L)) return null;
        this.uiHandler.post(() -> runOnMenuShareDiscussion(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareDouYin.
     */
    private Object onMenuShareDouYin(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareDouYin(msg, callback));
        return null;
    }

    /**
     * Throttled under key "onMenuShareFeedback", with no request log.
     */
    private Object onMenuShareFeedback(Map<String, Object> msg, Function1 callback) {
        if (!ThrottleUtil.checkAndRecord("onMenuShareFeedback", 1000L)) return null;
        this.uiHandler.post(() -> runOnMenuShareFeedback(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareGeneratePicture.
     */
    private Object onMenuShareGeneratePicture(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareGeneratePicture(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareQQ.
     */
    private Object onMenuShareQQ(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareQQ(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareQZone.
     */
    private Object onMenuShareQZone(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareQZone(msg, callback));
        return null;
    }

    /**
     * The request goes to Logger3.info, the only onMenuShare entry point here with a request log,
     * and it is not throttled.
     */
    private Object onMenuShareRefresh(Map<String, Object> msg, Function1 callback) {
        Logger3.info("JalderelJs onMenuShareRefresh=>msg:" + msg);
        this.uiHandler.post(() -> runOnMenuShareRefresh(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareSavePicture.
     */
    private Object onMenuShareSavePicture(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareSavePicture(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareSystemShare.
     */
    private Object onMenuShareSystemShare(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareSystemShare(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareTimeline.
     */
    private Object onMenuShareTimeline(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareTimeline(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareWeiBo.
     */
    private Object onMenuShareWeiBo(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareWeiBo(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareWxGroup.
     */
    private Object onMenuShareWxGroup(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareWxGroup(msg, callback));
        return null;
    }

    /**
     * No throttle and no request log; it is posted to runOnMenuShareXiaoHongShu.
     */
    private Object onMenuShareXiaoHongShu(Map<String, Object> msg, Function1 callback) {
        this.uiHandler.post(() -> runOnMenuShareXiaoHongShu(msg, callback));
        return null;
    }

    /**
     * Logged, throttled, then posted to runOpenMiniApp, which uses jsApi.openMiniProgram.
     */
    private Object openMiniApp(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "openMiniApp =>", msg);
        if (!ThrottleUtil.checkAndRecord("openMiniApp", 1000L)) return null;
        this.uiHandler.post(() -> runOpenMiniApp(msg, callback));
        return null;
    }

    /**
     * Logged, throttled, then forwarded directly to jsApi.openMiniAppInWeChat on the calling
     * thread.
     */
    private Object openMiniAppInWeChat(Map<String, Object> params, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "openMiniAppInWeChat =>", params);
        if (!ThrottleUtil.checkAndRecord("openMiniAppInWeChat", 1000L)) return null;
        try {
            // The direct call means a synchronous Throwable is answered with -1 on the caller's
            // thread before this method returns.
            jsApi.openMiniAppInWeChat(params, new Function1() {
                public Unit handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "openMiniAppInWeChat <= " + params, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "openMiniAppInWeChat <= " + params, result);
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
            BridgeLogger.reportBridgeLogTimed(2, "openMiniAppInWeChat", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Logged, throttled under key "openUrl", then posted to runOpenUrl.
     */
    private Object openUrl(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "openUrl =>", msg);
        if (!ThrottleUtil.checkAndRecord("openUrl", 1000L)) return null;
        this.uiHandler.post(() -> runOpenUrl(msg, callback));
        return null;
    }

    /**
     * Logged, throttled, then forwarded directly to jsApi.openWxCustomerService.
     */
    private Object openWxCustomerService(Map<String, Object> params, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "openWxCustomerService =>", params);
        if (!ThrottleUtil.checkAndRecord("openWxCustomerService", 1000L)) return null;
        try {
            // The reply is logged under openWxCustomerService, the same name as the jsApi method.
            jsApi.openWxCustomerService(params, new Function1() {
                public Unit handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "openWxCustomerService <= " + params, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "openWxCustomerService <= " + params, result);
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
            BridgeLogger.reportBridgeLogTimed(2, "openWxCustomerService", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object pauseBackgroundAudio(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "pauseBackgroundAudio =>", msg);
        this.uiHandler.post(() -> runPauseBackgroundAudio(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "pauseRecorder", then posted to runPauseRecorder.
     */
    private Object pauseRecorder(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "pauseRecorder =>", msg);
        if (!ThrottleUtil.checkAndRecord("pauseRecorder", 1000L)) return null;
        this.uiHandler.post(() -> runPauseRecorder(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle; runPlayBackgroundAudio forwards on the main thread.
     */
    private Object playBackgroundAudio(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "playBackgroundAudio =>", msg);
        this.uiHandler.post(() -> runPlayBackgroundAudio(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle; runPlayBusinessAudio forwards on the main thread.
     */
    private Object playBusinessAudio(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "playBusinessAudio =>", msg);
        this.uiHandler.post(() -> runPlayBusinessAudio(msg, callback));
        return null;
    }

    /**
     * Not throttled, and forwards to jsApi.prefetch. Results are logged under the name
     * "prefetch", not the jsApi method name.
     */
    private Object prefetch(Map<String, Object> params, Function1 callback) {
        // The request log is written before the direct call, and with no throttle every prefetch
        // request reaches jsApi.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "prefetch =>", params);
        try {
            jsApi.prefetch(params, new Function1() {
                public Unit handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "prefetch <= " + params, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "prefetch <= " + params, result);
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
            BridgeLogger.reportBridgeLogTimed(2, "prefetch", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object preload(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "preload =>", msg);
        this.uiHandler.post(() -> runPreload(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "previewImage", then posted.
     */
    private Object previewImage(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "previewImage =>", msg);
        if (!ThrottleUtil.checkAndRecord("previewImage", 1000L)) return null;
        this.uiHandler.post(() -> runPreviewImage(msg, callback));
        return null;
    }

    /**
     * Forwards to jsApi.isAppInstalled. Its logs use the bridge name "queryInstalledApp".
     */
    private Object queryInstalledApp(Map<String, Object> params, Function1 callback) {
        // The request is logged, and there is no throttle, so repeated install checks all reach
        // jsApi.isAppInstalled.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "queryInstalledApp =>", params);
        try {
            jsApi.isAppInstalled(params, new Function1() {
                public Unit handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "queryInstalledApp <= " + params, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "queryInstalledApp <= " + params, result);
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
            BridgeLogger.reportBridgeLogTimed(2, "queryInstalledApp", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Throttled with no request log, and forwards to jsApi.reLaunch. A dropped call returns null
     * without invoking the callback.
     */
    private Object reLaunch(Map<String, Object> params, Function1 callback) {
        // The throttle comes before any log, so a dropped reLaunch is invisible in the bridge log.
        if (!ThrottleUtil.checkAndRecord("reLaunch", 1000L)) return null;
        try {
            jsApi.reLaunch(params, new Function1() {
                public Unit handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "reLaunch <= " + params, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "reLaunch <= " + params, result);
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
            BridgeLogger.reportBridgeLogTimed(2, "reLaunch", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Throttled with no request log, then posted to runRedirectTo.
     */
    private Object redirectTo(Map<String, Object> msg, Function1 callback) {
        if (!ThrottleUtil.checkAndRecord("redirectTo", 1000L)) return null;
        this.uiHandler.post(() -> runRedirectTo(msg, callback));
        return null;
    }

    /**
     * Forwards to jsApi.returnDefaultCompat. The result is logged and passed back with the same
     * negative-retcode split as the other jsApi-backed methods.
     */
    private Object releaseVideoPlayer(Map<String, Object> params, Function1 callback) {
        // Logged with no throttle, then forwarded on the calling thread.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "releaseVideoPlayer =>", params);
        try {
            jsApi.returnDefaultCompat(params, new Function1() {
                public Unit handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "releaseVideoPlayer <= " + params, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "releaseVideoPlayer <= " + params, result);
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
            BridgeLogger.reportBridgeLogTimed(2, "releaseVideoPlayer", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }

    /**
     * Logged and posted with no throttle; runRemovePreloadPage uses jsApi.cancelPreload.
     */
    private Object removePreloadPage(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "removePreloadPage =>", msg);
        this.uiHandler.post(() -> runRemovePreloadPage(msg, callback));
        return null;
    }

    /**
     * No request log and no throttle; it forwards to jsApi.removeStorage on the calling thread.
     */
    private Object removeStorage(Map<String, Object> params, Function1 callback) {
        try {
            // removeStorageSync is the synchronous form and returns JSON instead of calling back.
            jsApi.removeStorage(params, new Function1() {
                public Unit handleResult(Map<String, Object> result) {
                    int retCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "removeStorage <= " + params, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "removeStorage <= " + params, result);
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
            BridgeLogger.reportBridgeLogTimed(2, "removeStorage", params, err);
            Map<String, Object> ret = new HashMap<>();
            ret.put("retcode", -1);
            ret.put("retmsg", e.getMessage());
            callback.invoke(ret);
        }
        return null;
    }
    /**
     * Jalderel 插件的JS API
     * <p>
     * - 对外提供与 JS 约定的桥接能力
     * - 默认异步执行到主线程，若是同步函数单独处理
     */


    private String removeStorageSync(Map<String, Object> msg) {
        // The synchronous remove runs on the caller's thread; success is retcode 0 with retmsg
        // "success" and no data.
        try {
            jsApi.removeStorageSync(msg);
            Map<String, Object> reply = new HashMap<>();
            reply.put("retcode", 0);
            reply.put("retmsg", "success");

            // The reply is built only after jsApi.removeStorageSync returns without throwing.
            return GsonHelper.toJson(reply);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * Logged and posted with no throttle, so repeated widget requests each reach
     * jsApi.addAppWidget.
     */
    private Object requestAppWidget(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestAppWidget =>", msg);
        uiHandler.post(() -> runRequestAppWidget(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "requestJointPayment", then posted to runRequestJointPayment.
     */
    private Object requestJointPayment(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestJointPayment =>", msg);
        if (!ThrottleUtil.checkAndRecord("requestJointPayment", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runRequestJointPayment(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle; runRequestLoginAuthCode uses jsApi.thirdAuthorize.
     */
    private Object requestLoginAuthCode(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestLoginAuthCode =>", msg);
        uiHandler.post(() -> runRequestLoginAuthCode(msg, callback));
        return null;
    }

    /**
     * Logged with no throttle, then forwarded directly to jsApi.requestPermission on the calling
     * thread.
     */
    private Object requestSystemPermission(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "requestSystemPermission =>", msg);
        try {
            // The reply map is passed to callback after logging, with the same negative-retcode
            // split.
            jsApi.requestPermission(msg, new Function1() {
                public Unit handleResult(Map<String, Object> it) {
                    int retcode = Integer.parseInt(String.valueOf(it.get("retcode")));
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
                    return this.handleResult((Map)o);
                }
            });
        } catch (Throwable e) {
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

    /**
     * Logged, throttled, then forwarded directly to jsApi.modifyGesturePassword; it is not posted,
     * unlike setGesturePassword.
     */
    private Object resetGesturePassword(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "resetGesturePassword =>", msg);
        if (!ThrottleUtil.checkAndRecord("resetGesturePassword", 1000L)) {
            return null;
        }

        // The direct call runs on the caller's thread, so JSApi must handle any switch to the UI
        // itself.
        try {
            jsApi.modifyGesturePassword(msg, new Function1() {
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

    /**
     * Logged and posted with no throttle.
     */
    private Object resumeBackgroundAudio(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "resumeBackgroundAudio =>", msg);
        uiHandler.post(() -> runResumeBackgroundAudio(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "resumeRecorder", then posted.
     */
    private Object resumeRecorder(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "resumeRecorder =>", msg);
        if (!ThrottleUtil.checkAndRecord("resumeRecorder", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runResumeRecorder(msg, callback));
        return null;
    }

    /**
     * Bridge name saveImageToPhotosAlbum, jsApi method saveImage; it is logged, not throttled and
     * called directly.
     */
    private Object saveImageToPhotosAlbum(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "saveImageToPhotosAlbum =>", msg);
        try {
            // Reply logs carry the bridge name, so searches for saveImage will not match them.
            jsApi.saveImage(msg, new Function1() {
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

    /**
     * Logged and posted with no throttle; the seek params travel unchanged.
     */
    private Object seekBackgroundAudio(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "seekBackgroundAudio =>", msg);
        uiHandler.post(() -> runSeekBackgroundAudio(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object setBackgroundAudioProperty(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setBackgroundAudioProperty =>", msg);
        uiHandler.post(() -> runSetBackgroundAudioProperty(msg, callback));
        return null;
    }

    /**
     * Logged with no throttle; the forward happens on the calling thread.
     */
    private Object setBiometryPaymentEnable(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setBiometryPaymentEnable =>", msg);
        try {
            // Delegates to jsApi.verifyIdentity; the reply handling matches the other direct
            // jsApi calls.
            jsApi.verifyIdentity(msg, new Function1() {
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

    /**
     * The request goes to Logger3.info; it is posted with no throttle, and
     * runSetEnablePullDownRefresh uses jsApi.setScrollBounce.
     */
    private Object setEnablePullDownRefresh(Map<String, Object> msg, Function1 callback) {
        Logger3.info("JalderelJs setEnablePullDownRefresh=>msg:" + msg);
        uiHandler.post(() -> runSetEnablePullDownRefresh(msg, callback));
        return null;
    }

    /**
     * The request goes to Logger3.info; it is posted with no throttle, and runSetEnableRefresh
     * uses jsApi.enableScrollBounce.
     */
    private Object setEnableRefresh(Map<String, Object> msg, Function1 callback) {
        Logger3.info("JalderelJs setEnableRefresh=>msg:" + msg);
        uiHandler.post(() -> runSetEnableRefresh(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "setFontScale", then posted.
     */
    private Object setFontScale(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setFontScale =>", msg);
        if (!ThrottleUtil.checkAndRecord("setFontScale", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runSetFontScale(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object setGesturePassword(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setGesturePassword =>", msg);
        uiHandler.post(() -> runSetGesturePassword(msg, callback));
        return null;
    }

    private String setGlobalData(Map<String, Object> msg) {
        try {
            // Delegates to jsApi.setGlobalDataSync, not to a method of the same name. The bridge
            // name and the JSApi method are paired only here, so renaming either side must keep
            // this pairing.
            jsApi.setGlobalDataSync(msg);
            // Success is retcode 0 with retmsg "success"; a Throwable gives errorJson's -1.
            Map<String, Object> reply = new HashMap<>();
            reply.put("retcode", 0);
            reply.put("retmsg", "success");

            return GsonHelper.toJson(reply);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * The call runs on the caller's thread with no throttle, so every write reaches
     * jsApi.setGlobalData.
     */
    private Object setGlobalDataAsync(Map<String, Object> msg, Function1 callback) {
        try {
            // Delegates to jsApi.setGlobalData. This method has no entry log, so only the reply
            // is reported.
            jsApi.setGlobalData(msg, new Function1() {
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

    /**
     * Logged and posted with no throttle.
     */
    private Object setKeepScreenOn(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setKeepScreenOn =>", msg);
        uiHandler.post(() -> runSetKeepScreenOn(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle; runSetNavigationBarRightItems uses
     * jsApi.setNaviBarRightItems.
     */
    private Object setNavigationBarRightItems(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setNavigationBarRightItems =>", msg);
        uiHandler.post(() -> runSetNavigationBarRightItems(msg, callback));
        return null;
    }

    /**
     * No request log and no throttle; it runs on the calling thread.
     */
    private Object setStorage(Map<String, Object> msg, Function1 callback) {
        try {
            // Delegates to jsApi.setStorage, the method of the same name.
            jsApi.setStorage(msg, new Function1() {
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

    /**
     * Synchronous write; the boolean from jsApi.setStorageSync is returned under data as true or
     * false, with retcode 0.
     */
    private String setStorageSync(Map<String, Object> msg) {
        try {
            // retcode 0 only means nothing threw; the outcome of the write itself is the data
            // value.
            boolean data = jsApi.setStorageSync(msg);
            Map<String, Object> reply = new HashMap<>();
            reply.put("retcode", 0);
            reply.put("data", data);

            return GsonHelper.toJson(reply);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object setThemeMode(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "setThemeMode =>", msg);
        uiHandler.post(() -> runSetThemeMode(msg, callback));
        return null;
    }

    /**
     * The request is logged at level 1, unlike the usual 0, before the throttle, so dropped calls
     * still appear at level 1.
     */
    private Object setTouchIdEnable(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(1, "JalderelJs", "setTouchIdEnable =>", msg);
        if (!ThrottleUtil.checkAndRecord("setTouchIdEnable", 1000L)) {
            return null;
        }

        // runSetTouchIdEnable forwards to jsApi.setFingerprint on the main thread.
        uiHandler.post(() -> runSetTouchIdEnable(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "sharePictrue", then posted.
     */
    private Object sharePictrue(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "sharePictrue =>", msg);
        if (!ThrottleUtil.checkAndRecord("sharePictrue", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runSharePictrue(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "shareWebLink", then posted.
     */
    private Object shareWebLink(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "shareWebLink =>", msg);
        if (!ThrottleUtil.checkAndRecord("shareWebLink", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShareWebLink(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "showBottomAlert", then posted to runShowBottomAlert.
     */
    private Object showBottomAlert(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showBottomAlert =>", msg);
        if (!ThrottleUtil.checkAndRecord("showBottomAlert", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowBottomAlert(msg, callback));
        return null;
    }

    /**
     * Throttled with no request log; dropped calls leave no trace and get no reply.
     */
    private Object showCustomCamera(Map<String, Object> msg, Function1 callback) {
        if (!ThrottleUtil.checkAndRecord("showCustomCamera", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowCustomCamera(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle, unlike most show* handlers here.
     */
    private Object showGuideView(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showGuideView =>", msg);
        uiHandler.post(() -> runShowGuideView(msg, callback));
        return null;
    }

    /**
     * Logged, throttled, then posted.
     */
    private Object showPicturePanel(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPicturePanel =>", msg);
        if (!ThrottleUtil.checkAndRecord("showPicturePanel", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowPicturePanel(msg, callback));
        return null;
    }

    /**
     * Logged, throttled, then posted to runShowPopupWindow.
     */
    private Object showPopupWindow(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPopupWindow =>", msg);
        if (!ThrottleUtil.checkAndRecord("showPopupWindow", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowPopupWindow(msg, callback));
        return null;
    }

    /**
     * Logged, throttled, then posted.
     */
    private Object showPushGuideView(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPushGuideView =>", msg);
        if (!ThrottleUtil.checkAndRecord("showPushGuideView", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowPushGuideView(msg, callback));
        return null;
    }

    /**
     * Logged, throttled, then posted to runShowSharePanel.
     */
    private Object showSharePanel(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showSharePanel =>", msg);
        if (!ThrottleUtil.checkAndRecord("showSharePanel", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runShowSharePanel(msg, callback));
        return null;
    }

    /**
     * Synchronous toast. It is the only throttled handler here that answers a dropped call,
     * because a String reply is needed at once.
     */
    private String showToast(Map<String, Object> msg) {
        if (!ThrottleUtil.checkAndRecord("showToast", 1000L)) {
            // A dropped call returns {"retcode":-1,"retmsg":"frequency limit"} in some key order.
            // The Exception is created only to carry that message into errorJson.
            return errorJson(new Exception("frequency limit"));
        }

        try {
            // jsApi.showToastSync runs on the calling thread and must return before the reply is
            // built.
            jsApi.showToastSync(msg);
            Map<String, Object> reply = new HashMap<>();
            reply.put("retcode", 0);
            reply.put("retmsg", "success");

            return GsonHelper.toJson(reply);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * Throttled under "showToastAsync", a different key from the synchronous "showToast", with no
     * request log.
     */
    private Object showToastAsync(Map<String, Object> msg, Function1 callback) {
        if (!ThrottleUtil.checkAndRecord("showToastAsync", 1000L)) {
            return null;
        }

        // Posted to runShowToastAsync, which uses jsApi.showToast.
        uiHandler.post(() -> runShowToastAsync(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object startHuiYanFaceVerify(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startHuiYanFaceVerify =>", msg);
        uiHandler.post(() -> runStartHuiYanFaceVerify(msg, callback));
        return null;
    }

    /**
     * The request goes to Logger3.info; it is posted with no throttle.
     */
    private Object startPullDownRefresh(Map<String, Object> msg, Function1 callback) {
        Logger3.info("JalderelJs startPullDownRefresh=>msg:" + msg);
        uiHandler.post(() -> runStartPullDownRefresh(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "startRecorder", then posted.
     */
    private Object startRecorder(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startRecorder =>", msg);
        if (!ThrottleUtil.checkAndRecord("startRecorder", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runStartRecorder(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object startVoiceRecognition(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startVoiceRecognition =>", msg);
        uiHandler.post(() -> runStartVoiceRecognition(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object stopBackgroundAudio(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopBackgroundAudio =>", msg);
        uiHandler.post(() -> runStopBackgroundAudio(msg, callback));
        return null;
    }

    /**
     * The request goes to Logger3.info; it is posted with no throttle.
     */
    private Object stopPullDownRefresh(Map<String, Object> msg, Function1 callback) {
        Logger3.info("JalderelJs stopPullDownRefresh=>msg:" + msg);
        uiHandler.post(() -> runStopPullDownRefresh(msg, callback));
        return null;
    }

    /**
     * Logged, throttled under "stopRecorder", then posted.
     */
    private Object stopRecorder(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopRecorder =>", msg);
        if (!ThrottleUtil.checkAndRecord("stopRecorder", 1000L)) {
            return null;
        }

        uiHandler.post(() -> runStopRecorder(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object stopVoiceRecognition(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopVoiceRecognition =>", msg);
        uiHandler.post(() -> runStopVoiceRecognition(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle; runUpdateApp uses jsApi.startUpgrade.
     */
    private Object updateApp(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updateApp =>", msg);
        uiHandler.post(() -> runUpdateApp(msg, callback));
        return null;
    }

    /**
     * The request goes to Logger3.info; it is posted with no throttle, and
     * runUpdatePageConfiguration uses jsApi.setPageStyle.
     */
    private Object updatePageConfiguration(Map<String, Object> msg, Function1 callback) {
        Logger3.info("JalderelJs updatePageConfiguration=>msg:" + msg);
        uiHandler.post(() -> runUpdatePageConfiguration(msg, callback));
        return null;
    }

    /**
     * Logged and posted with no throttle.
     */
    private Object updatePlaybackRate(Map<String, Object> msg, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updatePlaybackRate =>", msg);
        uiHandler.post(() -> runUpdatePlaybackRate(msg, callback));
        return null;
    }
    // Dispatches bridge calls by method name to their native handlers.


    @Override
    public Object call(String method, String params, Function1 callback) {
        // A new map is built for each call, so handlers and the lambdas they post never share a
        // params map across calls.
        Map<String, Object> mapParams;
        // A null or empty params string skips parsing and gives an empty map, so handlers always
        // receive a non-null map.
        if (params == null || params.isEmpty()) {
            mapParams = new HashMap<String, Object>();
        } else {
            // Parsing is outside any try, so a parse failure propagates out of call before any
            // handler, log or callback runs.
            mapParams = JsonUtils.INSTANCE.parseMap(params);
        }

        // Stays null for asynchronous handlers and for any method name not listed below.
        Object result = null;
        // A switch on a String compares with equals and is case-sensitive, and a null method
        // throws NullPointerException before any case is tried.
        switch (method) {
            case "queryInstalledApp":
                result = queryInstalledApp(mapParams, callback);
                break;
            case "openMiniApp":
                result = openMiniApp(mapParams, callback);
                break;
            // The synchronous cases, showToast among them, put a JSON String in result; the
            // asynchronous ones put null.
            case "showToast":
                result = showToast(mapParams);
                break;
            case "showToastAsync":
                result = showToastAsync(mapParams, callback);
                break;
            case "redirectTo":
                result = redirectTo(mapParams, callback);
                break;
            case "getUserInfo":
                result = getUserInfo(mapParams, callback);
                break;
            case "getStorages":
                result = getStorages(mapParams, callback);
                break;
            case "setStorage":
                result = setStorage(mapParams, callback);
                break;
            case "getStorage":
                result = getStorage(mapParams, callback);
                break;
            case "removeStorage":
                result = removeStorage(mapParams, callback);
                break;
            // setGlobalData and getGlobalData are synchronous and never use callback; their Async
            // names are separate cases.
            case "setGlobalData":
                result = setGlobalData(mapParams);
                break;
            case "setGlobalDataAsync":
                result = setGlobalDataAsync(mapParams, callback);
                break;
            case "getGlobalData":
                result = getGlobalData(mapParams);
                break;
            case "getGlobalDatas":
                result = getGlobalDatas(mapParams, callback);
                break;
            case "getGlobalDataAsync":
                result = getGlobalDataAsync(mapParams, callback);
                break;
            case "setKeepScreenOn":
                result = setKeepScreenOn(mapParams, callback);
                break;
            case "createVideoPlayer":
                result = createVideoPlayer(mapParams, callback);
                break;
            case "getSystemInfo":
                result = getSystemInfo(mapParams, callback);
                break;
            case "getSystemInfoSync":
                result = getSystemInfoSync(mapParams);
                break;
            case "openUrl":
                result = openUrl(mapParams, callback);
                break;
            case "login":
                result = login(mapParams, callback);
                break;
            case "logout":
                result = logout(mapParams, callback);
                break;
            case "getLocation":
                result = getLocation(mapParams, callback);
                break;
            case "chooseFile":
                result = chooseFile(mapParams, callback);
                break;
            case "startRecorder":
                result = startRecorder(mapParams, callback);
                break;
            case "pauseRecorder":
                result = pauseRecorder(mapParams, callback);
                break;
            case "resumeRecorder":
                result = resumeRecorder(mapParams, callback);
                break;
            case "stopRecorder":
                result = stopRecorder(mapParams, callback);
                break;
            case "handlePlayerContext":
                result = handlePlayerContext(mapParams, callback);
                break;
            case "onEvent":
                result = onEvent(mapParams, callback);
                break;
            case "jumpSystemSetting":
                result = jumpSystemSetting(mapParams, callback);
                break;
            case "getSystemPermissionStatus":
                result = getSystemPermissionStatus(mapParams, callback);
                break;
            case "releaseVideoPlayer":
                result = releaseVideoPlayer(mapParams, callback);
                break;
            case "setNavigationBarRightItems":
                result = setNavigationBarRightItems(mapParams, callback);
                break;
            case "setBackgroundAudioProperty":
                result = setBackgroundAudioProperty(mapParams, callback);
                break;
            case "playBackgroundAudio":
                result = playBackgroundAudio(mapParams, callback);
                break;
            case "pauseBackgroundAudio":
                result = pauseBackgroundAudio(mapParams, callback);
                break;
            case "resumeBackgroundAudio":
                result = resumeBackgroundAudio(mapParams, callback);
                break;
            case "seekBackgroundAudio":
                result = seekBackgroundAudio(mapParams, callback);
                break;
            case "stopBackgroundAudio":
                result = stopBackgroundAudio(mapParams, callback);
                break;
            case "getBiometryPaymentTypes":
                result = getBiometryPaymentTypes(mapParams, callback);
                break;
            case "setBiometryPaymentEnable":
                result = setBiometryPaymentEnable(mapParams, callback);
                break;
            case "setGesturePassword":
                result = setGesturePassword(mapParams, callback);
                break;
            case "resetGesturePassword":
                result = resetGesturePassword(mapParams, callback);
                break;
            case "isGesturePasswordDidSet":
                result = isGesturePasswordDidSet(mapParams, callback);
                break;
            case "showPushGuideView":
                result = showPushGuideView(mapParams, callback);
                break;
            case "addPhoneCalendar":
                result = addPhoneCalendar(mapParams, callback);
                break;
            case "saveImageToPhotosAlbum":
                result = saveImageToPhotosAlbum(mapParams, callback);
                break;
            case "setStorageSync":
                // The three storage Sync cases return JSON at once and leave callback unused.
                result = setStorageSync(mapParams);
                break;
            case "getStorageSync":
                result = getStorageSync(mapParams);
                break;
            case "removeStorageSync":
                result = removeStorageSync(mapParams);
                break;
            case "prefetch":
                result = prefetch(mapParams, callback);
                break;
            case "navigateTo":
                result = navigateTo(mapParams, callback);
                break;
            case "navigateBack":
                result = navigateBack(mapParams, callback);
                break;
            case "reLaunch":
                result = reLaunch(mapParams, callback);
                break;
            case "preload":
                result = preload(mapParams, callback);
                break;
            case "removePreloadPage":
                result = removePreloadPage(mapParams, callback);
                break;
            // From here on the cases return directly instead of assigning result; the value
            // reaching the caller is the same.
            case "closeWindow":
                return closeWindow(mapParams, callback);
            case "setEnablePullDownRefresh":
                return setEnablePullDownRefresh(mapParams, callback);
            case "startPullDownRefresh":
                return startPullDownRefresh(mapParams, callback);
            case "stopPullDownRefresh":
                return stopPullDownRefresh(mapParams, callback);
            case "setEnableRefresh":
                return setEnableRefresh(mapParams, callback);
            case "hideAudioPanel":
                return hideAudioPanel(mapParams, callback);
            case "enablePageBackHook":
                return enablePageBackHook(mapParams, callback);
            case "halfScreenLogin":
                return halfScreenLogin(mapParams, callback);
            case "requestLoginAuthCode":
                return requestLoginAuthCode(mapParams, callback);
            case "updatePlaybackRate":
                return updatePlaybackRate(mapParams, callback);
            case "checkUpdate":
                return checkUpdate(mapParams, callback);
            case "updateApp":
                return updateApp(mapParams, callback);
            case "setTouchIdEnable":
                return setTouchIdEnable(mapParams, callback);
            // isTouchIdEnable is the synchronous case in this group and returns its JSON directly;
            // callback is not passed.
            case "isTouchIdEnable":
                return isTouchIdEnable(mapParams);
            case "isTouchIdEnableAsync":
                return isTouchIdEnableAsync(mapParams, callback);
            case "getTalbelorString":
                return getTalbelorString(mapParams, callback);
            case "jumpWeChatAPP":
                return jumpWeChatAPP(mapParams, callback);
            case "getPageConfiguration":
                return getPageConfiguration(mapParams, callback);
            case "updatePageConfiguration":
                return updatePageConfiguration(mapParams, callback);
            case "getAppBaseInfo":
                return getAppBaseInfo(mapParams, callback);
            case "getCookieInfo":
                return getCookieInfo(mapParams, callback);
            case "mtaReport":
                return mtaReport(mapParams, callback);
            case "getThemeMode":
                return getThemeMode(mapParams, callback);
            case "setThemeMode":
                return setThemeMode(mapParams, callback);
            case "requestAppWidget":
                return requestAppWidget(mapParams, callback);
            case "onMenuShareAppMessage":
                return onMenuShareAppMessage(mapParams, callback);
            case "onMenuShareTimeline":
                return onMenuShareTimeline(mapParams, callback);
            case "onMenuShareFeedback":
                return onMenuShareFeedback(mapParams, callback);
            case "onMenuShareCopyLink":
                return onMenuShareCopyLink(mapParams, callback);
            case "onMenuShareAddShortcut":
                return onMenuShareAddShortcut(mapParams, callback);
            case "onMenuShareRefresh":
                return onMenuShareRefresh(mapParams, callback);
            case "onMenuShareSystemShare":
                return onMenuShareSystemShare(mapParams, callback);
            case "onMenuShareSavePicture":
                return onMenuShareSavePicture(mapParams, callback);
            case "onMenuShareGeneratePicture":
                return onMenuShareGeneratePicture(mapParams, callback);
            case "onMenuShareWxGroup":
                return onMenuShareWxGroup(mapParams, callback);
            case "onMenuShareWeiBo":
                return onMenuShareWeiBo(mapParams, callback);
            case "onMenuShareQQ":
                return onMenuShareQQ(mapParams, callback);
            case "onMenuShareQZone":
                return onMenuShareQZone(mapParams, callback);
            case "onMenuShareDeepseek":
                return onMenuShareDeepseek(mapParams, callback);
            case "onMenuShareXiaoHongShu":
                return onMenuShareXiaoHongShu(mapParams, callback);
            case "onMenuShareCustomAction":
                return onMenuShareCustomAction(mapParams, callback);
            case "onMenuShareAdSlot":
                return onMenuShareAdSlot(mapParams, callback);
            case "onMenuShareDouYin":
                return onMenuShareDouYin(mapParams, callback);
            case "onMenuShareDiscussion":
                return onMenuShareDiscussion(mapParams, callback);
            case "showPopupWindow":
                return showPopupWindow(mapParams, callback);
            case "showBottomAlert":
                return showBottomAlert(mapParams, callback);
            case "showSharePanel":
                return showSharePanel(mapParams, callback);
            case "showPicturePanel":
                return showPicturePanel(mapParams, callback);
            case "showGuideView":
                return showGuideView(mapParams, callback);
            case "showCustomCamera":
                return showCustomCamera(mapParams, callback);
            case "chooseImage":
                return chooseImage(mapParams, callback);
            case "previewImage":
                return previewImage(mapParams, callback);
            case "chooseWXPay":
                return chooseWXPay(mapParams, callback);
            case "directShare":
                return directShare(mapParams, callback);
            case "shareWebLink":
                return shareWebLink(mapParams, callback);
            case "sharePictrue":
                return sharePictrue(mapParams, callback);
            case "startHuiYanFaceVerify":
                return startHuiYanFaceVerify(mapParams, callback);
            case "setFontScale":
                return setFontScale(mapParams, callback);
            case "initBusinessPaymentProcess":
                return initBusinessPaymentProcess(mapParams, callback);
            case "openMiniAppInWeChat":
                return openMiniAppInWeChat(mapParams, callback);
            case "getSnapshotData":
                return getSnapshotData(mapParams, callback);
            case "requestJointPayment":
                return requestJointPayment(mapParams, callback);
            case "configureTabBarItem":
                return configureTabBarItem(mapParams, callback);
            case "getThemeColor":
                return getThemeColor(mapParams, callback);
            case "generateTaldaVexData":
                return generateTaldaVexData(mapParams, callback);
            case "getLocalImgData":
                return getLocalImgData(mapParams, callback);
            case "playBusinessAudio":
                return playBusinessAudio(mapParams, callback);
            case "makePhoneCall":
                return makePhoneCall(mapParams, callback);
            case "getCacheSize":
                return getCacheSize(mapParams, callback);
            case "clearCache":
                return clearCache(mapParams, callback);
            case "changeSafePassword":
                return changeSafePassword(mapParams, callback);
            case "initSecurityProcess":
                return initSecurityProcess(mapParams, callback);
            case "getSecurityStatus":
                return getSecurityStatus(mapParams, callback);
            case "getSafePassword":
                return getSafePassword(mapParams, callback);
            case "getSafeKeySet":
                return getSafeKeySet(mapParams, callback);
            case "startVoiceRecognition":
                return startVoiceRecognition(mapParams, callback);
            case "stopVoiceRecognition":
                return stopVoiceRecognition(mapParams, callback);
            case "getCurrentPages":
                return getCurrentPages(mapParams, callback);
            case "openWxCustomerService":
                return openWxCustomerService(mapParams, callback);
            case "requestSystemPermission":
                return requestSystemPermission(mapParams, callback);
            case "getBiometryTypes":
                return getBiometryTypes(mapParams, callback);
            case "configureNaviBarRightItems":
                return configureNaviBarRightItems(mapParams, callback);
            // configurePullDownRefresh returns JSON synchronously, while
            // configurePullDownRefreshAsync posts and uses callback.
            case "configurePullDownRefresh":
                return configurePullDownRefresh(mapParams);
            case "configurePullDownRefreshAsync":
                return configurePullDownRefreshAsync(mapParams, callback);
            case "href":
                return href(mapParams, callback);
            case "canOpenUrl":
                return canOpenUrl(mapParams, callback);
            case "aegisReport":
                return aegisReport(mapParams, callback);
            case "upgradeSecurityLevel":
                return upgradeSecurityLevel(mapParams, callback);
            case "vibrateShort":
                return vibrateShort(mapParams, callback);
            case "widgetSupportList":
                return widgetSupportList(mapParams, callback);
            case "checkAppVersion":
                return checkAppVersion(mapParams, callback);
        }
        // Reached by the assign-and-break cases and by any method name without a case; an unknown
        // name therefore gets null and no callback.
        return result;
    }

    /**
     * Forwards the params unchanged to jsApi.requestAssetDisplay. The answer reaches the caller only
     * through callback; the return value is always null.
     */
    private Object upgradeSecurityLevel(Map<String, Object> params, Function1 callback) {
        // Logged with no throttle; the forward runs on the calling thread.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "upgradeSecurityLevel =>", params);

        try {
            jsApi.requestAssetDisplay(params, new Function1() {
                @Override
                public Object invoke(Object result) {
                    // The wrapper overrides only invoke and casts inline, with no separate
                    // handleResult, so a non-Map reply fails with ClassCastException at this line.
                    Map data = (Map) result;
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "upgradeSecurityLevel <= " + params, data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "upgradeSecurityLevel <= " + params, data);
                    }
                    callback.invoke(data);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map<String,Object> error = new HashMap<>();
            error.put("message", t.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + error);
            // The error path logs under the handler's own name, not "JalderelJs", and with level 2
            // instead of 0.
            BridgeLogger.reportBridgeLogTimed(2, "upgradeSecurityLevel", params, error);
            // 报错返回
            Map<String,Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", t.getMessage());
            callback.invoke(errorResult);
        }

        return null;
    }

    /**
     * Logged with no throttle, then forwarded to jsApi.vibrate on the calling thread.
     */
    private Object vibrateShort(Map<String, Object> params, Function1 callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "vibrateShort =>", params);

        try {
            jsApi.vibrate(params, new Function1() {
                @Override
                public Object invoke(Object result) {
                    // The cast and the retcode parse happen inside the callback JSApi invokes, so
                    // a bad reply throws wherever JSApi calls it from.
                    Map data = (Map) result;
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "vibrateShort <= " + params, data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "vibrateShort <= " + params, data);
                    }
                    callback.invoke(data);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map<String,Object> error = new HashMap<>();
            error.put("message", t.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + error);
            // The error is logged with "vibrateShort" as the tag and level 2, unlike the
            // "JalderelJs" success logs.
            BridgeLogger.reportBridgeLogTimed(2, "vibrateShort", params, error);
            // 报错返回
            Map<String,Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", t.getMessage());
            callback.invoke(errorResult);
        }

        return null;
    }

    // Forwards the widget support query to the JS API and reports its result.
    private Object widgetSupportList(Map<String, Object> params, Function1 callback) {
        // The query goes through jsApi.getSupportedWidgetTypes. The result, retcode and error handling follow
        // the same rules as upgradeSecurityLevel, and the return value is always null.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "widgetSupportList =>", params);

        // Logged with no throttle before this direct call.
        try {
            jsApi.getSupportedWidgetTypes(params, new Function1() {
                @Override
                public Object invoke(Object result) {
                    // Same inline cast as vibrateShort; only retcode is read, and the map goes to
                    // callback unchanged.
                    Map data = (Map) result;
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "widgetSupportList <= " + params, data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "widgetSupportList <= " + params, data);
                    }
                    callback.invoke(data);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map<String,Object> error = new HashMap<>();
            error.put("message", t.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "widgetSupportList", params, error);
            // 报错返回
            Map<String,Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", t.getMessage());
            callback.invoke(errorResult);
        }

        return null;
    }
}
