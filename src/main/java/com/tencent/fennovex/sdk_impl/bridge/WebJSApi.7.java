package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import app.device2.ThrottleUtil;
import app.util5.StackTraces;

import com.cybelio.kmm.kjson.JsonUtils;

import base.Unit;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;

import logging.Logger3;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

@Keep()
public class WebJSApi {

    /**
     * All work is delegated here. Every result map passed back through a ResultCallback must hold
     * a "retcode" convertible to int, or the callback bodies below throw.
     */
    private final JSApi jsApi;

    private final Handler uiHandler;

    /**
     * Synchronous: the boolean goes straight back to script. Any exception, including a null msg,
     * yields false, which script cannot tell apart from a real false.
     */
    @JavascriptInterface
    public boolean isTouchIdEnable(Object msg) {
        Logger3.c("WebJs isTouchIdEnable=>msg:" + msg);
        // A null msg passes the cast and fails at toString() inside the try. A msg of another type
        // throws ClassCastException here, outside the try, so it is neither caught nor reported.
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            // The JSONObject is round-tripped through its JSON text so jsApi receives a plain Map
            // rather than org.json types.
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            boolean result = jsApi.isFingerprintOpen2(msgMap);
            BridgeLogger.reportBridgeLogPlain(0,"isTouchIdEnable",msg,result);
            return result;
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"isTouchIdEnable",msg,errorMap);
        }

        // Reached only when the try block threw.
        return false;
    }

    @JavascriptInterface
    public void isTouchIdEnableAsync(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs isTouchIdEnableAsync=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.getFingerprintStatus(msgMap, new ResultCallback() {
                public Unit handleResult(Map map) {
                    // String.valueOf turns a missing key into "null". Then parseInt throws, as it
                    // does for "1.0" or "abc", and runCallback below is never reached. "0" and
                    // "-3" parse.
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // A negative retcode counts as failure and is reported with
                    // reportBridgeLogTimed. Zero and positive values go through
                    // reportBridgeLogPlain. Either way the map is still delivered to script.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","isTouchIdEnableAsync <= " +msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs", "isTouchIdEnableAsync <= " +msg, map);
                    }
                    // Logging comes before delivery, so a throwing logger would also stop the
                    // callback.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    // invoke is the entry point jsApi calls. A non-Map argument throws
                    // ClassCastException before handleResult runs.
                    return handleResult((Map) o);
                }
            });
        }catch (Throwable e){
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"isTouchIdEnableAsync",msg,errorMap);
        }
    }

    @JavascriptInterface
    public void getSystemPermissionStatus(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs getSystemPermissionStatus=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.hasPermission(msgMap, new ResultCallback() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","getSystemPermissionStatus <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","getSystemPermissionStatus <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getSystemPermissionStatus",msg,errorMap);
        }
    }

    @JavascriptInterface
    public void isGesturePasswordDidSet(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs isGesturePasswordDidSet=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.getGestureStatus(msgMap, new ResultCallback() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","isGesturePasswordDidSet <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","isGesturePasswordDidSet <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"isGesturePasswordDidSet",msg,errorMap);
        }
    }

    @JavascriptInterface
    public void initSecurityProcess(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs initSecurityProcess=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        // Each method throttles under its own key, so calls to different methods do not throttle
        // each other. When the check fails, the call returns without posting work or completing
        // callback. The cast above still runs first, so a bad msg type throws even for a dropped
        // call.
        if (!ThrottleUtil.isIntervalElapsed("initSecurityProcess", 1000L)) {
            return;
        }

        // msgJSONObject and the raw msg are both captured. The handler method runs later on
        // uiHandler's thread, after this method has returned to the bridge.
        uiHandler.post(() -> handleInitSecurityProcess(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void initBusinessPaymentProcess(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs initBusinessPaymentProcess=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // Same per-key throttle, but the work then runs inline on the bridge thread rather than
        // being posted.
        if (!ThrottleUtil.isIntervalElapsed("initBusinessPaymentProcess", 1000L)) {
            return;
        }

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.openSafeCenterPage(msgMap, new ResultCallback() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","initBusinessPaymentProcess <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","initBusinessPaymentProcess <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);

                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        }catch (Throwable e){
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"initBusinessPaymentProcess",msg,errorMap);
        }
    }

    @JavascriptInterface
    public void makePhoneCall(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs makePhoneCall=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        if (!ThrottleUtil.isIntervalElapsed("makePhoneCall", 1000L)) {
            return;
        }

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.makePhoneCall(msgMap, new ResultCallback() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","makePhoneCall <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","makePhoneCall <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"makePhoneCall",msg,errorMap);
        }
    }

    @JavascriptInterface
    public void logout(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs logout=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("logout", 1000L)) {
            return;
        }

        uiHandler.post(() -> handleLogout(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void login(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs login=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("login", 1000L)) {
            return;
        }

        uiHandler.post(() -> handleLogin(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void getUserInfo(Object msg, CompletionHandler callback) {
        // Unlike most methods, the incoming request is reported through BridgeLogger, not only
        // logged locally.
        BridgeLogger.reportBridgeLogPlain(11,"WebJs","getUserInfo =>","msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.getUserInfo(msgMap, new ResultCallback() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","getUserInfo <= " + msg, map);
                    }else {
                        // A successful user-info result goes only to the local log and is never
                        // passed to BridgeLogger.
                        Logger3.c("getUserInfo<=map:" + map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getUserInfo",msg,errorMap);
        }
    }

    /**
     * Synchronous string result. Any exception returns "", so script cannot tell a failed read
     * from an empty stored string.
     */
    @JavascriptInterface
    public String getStorageSync(Object msg) {
        JSONObject msgJSONObject = (JSONObject) msg;

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            return jsApi.getStorageString(msgMap);
        } catch (Throwable e){
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getStorageSync",msg,errorMap);
        }

        return "";
    }

    @JavascriptInterface
    public void getStorages(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.getStorageValues(msgMap, new ResultCallback() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Only failures are reported here. Successful results are delivered without
                    // any log.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","getStorages <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getStorages",msg,errorMap);
        }
    }


    @JavascriptInterface
    public void getSystemInfo(Object msg, CompletionHandler callback){
        JSONObject msgJSONObject = (JSONObject) msg;

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.getDataMap(msgMap, new ResultCallback() {
                // Declaring invoke before handleResult has no effect. invoke still delegates to it
                // the same way.
                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","getSystemInfo <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getSystemInfo",msg,errorMap);
        }
    }

    @JavascriptInterface
    public String getSystemInfoSync(Object msg) {
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            return jsApi.getDataJson(msgMap);
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            // The report tag here is "getSystemInfoSync0", not the method name. Anything that
            // matches reports by tag has to use this exact string.
            BridgeLogger.reportBridgeLogTimed(2,"getSystemInfoSync0",msg,errorMap);
        }

        return "";
    }

    @JavascriptInterface
    public void navigateTo(Object msg, CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11,"WebJs","navigateTo =>","msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("navigateTo", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleNavigateTo(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void navigateBack(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        if (!ThrottleUtil.isIntervalElapsed("navigateBack", 1000L)) {
            return;
        }

        uiHandler.post(() -> handleNavigateBack(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void href(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs href=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("href", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleHref(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void jumpSystemSetting(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs jumpSystemSetting=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        if (!ThrottleUtil.isIntervalElapsed("jumpSystemSetting", 1000L)) {
            return;
        }


        uiHandler.post(() -> handleJumpSystemSetting(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void getThemeMode(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs getThemeMode=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        uiHandler.post(() -> handleGetThemeMode(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void getThemeColor(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs getThemeColor=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        uiHandler.post(() -> handleGetThemeColor(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void halfScreenLogin(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs halfScreenLogin=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        if (!ThrottleUtil.isIntervalElapsed("halfScreenLogin", 1000L)) {
            return;
        }

        uiHandler.post(() -> handleHalfScreenLogin(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void onEvent(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs onEvent=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        uiHandler.post(() -> handleOnEvent(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void mtaReport(Object msg, CompletionHandler callback){
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.reportMta(msgMap, new ResultCallback() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","mtaReport <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"mtaReport",msg,errorMap);
        }
    }


    @JavascriptInterface
    public void jumpWeChatAPP(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs jumpWeChatAPP=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        if (!ThrottleUtil.isIntervalElapsed("jumpWeChatAPP", 1000L)) {
            return;
        }
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.jumpWeChat(msgMap, new ResultCallback() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","jumpWeChatAPP <= " + msg, map);
                    }else{
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","jumpWeChatAPP <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.b("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"jumpWeChatAPP",msg,errorMap);
        }
    }

    @JavascriptInterface
    public void handlePlayerContext(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs handlePlayerContext=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        uiHandler.post(() -> handleHandlePlayerContext(msgJSONObject, msg, callback));
    }


    @JavascriptInterface
    public void hideAudioPanel(Object msg, CompletionHandler callback) {
        Logger3.c("WebJs hideAudioPanel=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        uiHandler.post(() -> handleHideAudioPanel(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareAdSlot(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        if (!ThrottleUtil.isIntervalElapsed("onMenuShareAdSlot", 1000L)) {
            return;
        }

        uiHandler.post(() -> handleOnMenuShareAdSlot(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareCustomAction(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        uiHandler.post(() -> handleOnMenuShareCustomAction(msgJSONObject, msg, callback));
    }


    @JavascriptInterface
    public void onMenuShareDiscussion(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        if (!ThrottleUtil.isIntervalElapsed("onMenuShareDiscussion", 1000L)) {
            return;
        }

        uiHandler.post(() -> handleOnMenuShareDiscussion(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareFeedback(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        if (!ThrottleUtil.isIntervalElapsed("onMenuShareFeedback", 1000L)) {
            return;
        }

        uiHandler.post(() -> handleOnMenuShareFeedback(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareAddShortcut(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        uiHandler.post(() -> handleOnMenuShareAddShortcut(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareDeepseek(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        if (!ThrottleUtil.isIntervalElapsed("onMenuShareDeepseek", 1000L)) {
            return;
        }

        uiHandler.post(() -> handleOnMenuShareDeepseek(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareCopyLink(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        uiHandler.post(() -> handleOnMenuShareCopyLink(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareAppMessage(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        uiHandler.post(() -> handleOnMenuShareAppMessage(msgJSONObject, msg, callback));
    }

    @JavascriptInterface
    public void onMenuShareDouYin(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        uiHandler.post(() -> handleOnMenuShareDouYin(msgJSONObject, msg, callback));
    }

}
