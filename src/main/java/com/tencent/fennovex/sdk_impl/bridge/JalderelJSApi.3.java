package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;

import bridgebase.BaseBridge;

import cz.s_2;

import app.util5.StackTraces;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

import nz.l_2;

import app.device2.ThrottleUtil;

/**
 * Bridge from Jalderel JS calls to JSApi. Every handler has the same shape. It forwards the request
 * map to jsApi with a wrapping callback, which logs the result and passes it on unchanged. Any
 * Throwable thrown while making the forwarding call becomes a result map with retcode -1, so the
 * caller still gets an answer from that path.
 */
@Keep
public class JalderelJSApi extends BaseBridge {
    /**
     * No handler checks this for null. A null jsApi throws a NullPointerException inside each try
     * block, and the caller receives it as a retcode -1 result.
     */
    private final JSApi jsApi;

    /**
     * This is the only handler with a throttle and the only one that returns a value, which is
     * always null. Its outcome reaches the caller only through callback.
     */
    private Object jumpWeChatAPP(Map<String, Object> action, l_2 callback) {
        // The request is logged before the throttle check. Throttled calls therefore still show up
        // in the log, even though nothing else happens for them.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "jumpWeChatAPP =>", action);
        // When ThrottleUtil rejects the key "jumpWeChatAPP" for the 1000 ms window, the method
        // returns at once and never invokes callback. The JS side gets no result for that call.
        if (!ThrottleUtil.tryPass("jumpWeChatAPP", 1000L)) return null;
        try {
            jsApi.jumpWeChat(action, new l_2() {
                public s_2 handleResult(Map res) {
                    // retcode may arrive as a number or as a string; String.valueOf followed by
                    // parseInt accepts both, so -1 and "-1" both give -1. A missing key becomes
                    // the text "null" and throws NumberFormatException before callback.invoke, so
                    // this path passes no result on.
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        // A negative retcode is logged through reportBridgeLogTimed and any other
                        // value through reportBridgeLogPlain. The split only changes logging; res
                        // reaches callback as received.
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "jumpWeChatAPP <= " + action, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "jumpWeChatAPP <= " + action, res);
                    }
                    // The callback runs after logging, so the log entry always comes before
                    // whatever the caller does with the result.
                    callback.invoke(res);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // jsApi calls in through this method. A result that is not a Map fails here
                    // with ClassCastException, before any logging or callback.
                    return handleResult((Map) result);
                }
            });
        }
        catch (Throwable e) {
            // 返回同步异常
            Map errMap = new HashMap();
            // getMessage() can be null. In that case "message" here and "retmsg" below both hold
            // null.
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.log("sync call error: " + errMap);
            // Synchronous failures are logged at level 2 with the bridge name as the tag, not the
            // "JalderelJs" tag used by the result path.
            BridgeLogger.reportBridgeLogTimed(2, "jumpWeChatAPP", action, errMap);
            Map res = new HashMap();
            // -1 fits the rule the result path uses, where negative means error, so the caller can
            // treat synchronous and delivered failures the same way.
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            // If jsApi calls the wrapper synchronously and handleResult throws, for example on a
            // bad retcode, the exception lands in this block. The caller then receives this -1 map
            // instead.
            callback.invoke(res);
        }
        // Always null; the outcome travels only through callback.
        return null;
    }

    /**
     * Same pattern as jumpWeChatAPP, but with no throttle and no request log line. Only the result
     * or a synchronous failure is logged.
     */
    private void doAddPhoneCalendar(Map action, l_2 callback) {
        try {
            jsApi.addCalendarEvent(action, new l_2() {
                public s_2 handleResult(Map res) {
                    // As in every handler, a missing or non-numeric retcode throws before
                    // callback.invoke.
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "addPhoneCalendar", action, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * The bridge name canOpenUrl forwards to jsApi.checkUrl. Logs always use the bridge name, so
     * search by that name, not by the jsApi method.
     */
    private void doCanOpenUrl(Map method, l_2 callback) {
        try {
            jsApi.checkUrl(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "canOpenUrl", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * changeSafePassword forwards to jsApi.getSafeCenterInfo. The log tags and the error tag below
     * both use "changeSafePassword".
     */
    private void doChangeSafePassword(Map method, l_2 callback) {
        try {
            jsApi.getSafeCenterInfo(method, new l_2() {
                public s_2 handleResult(Map res) {
                    boolean error = Integer.parseInt(String.valueOf(res.get("retcode"))) < 0;
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "changeSafePassword <= " + method, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "changeSafePassword <= " + method, res);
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "changeSafePassword", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    private void doChooseFile(Map method, l_2 callback) {
        try {
            jsApi.chooseFile(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseFile", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    private void doChooseImage(Map params, l_2 callback) {
        try {
            jsApi.chooseImage(params, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseImage", params, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * retcode -2 is treated differently only in logging. The callback receives -2 as delivered, so
     * callers must tell it apart from success themselves.
     */
    private void doChooseWXPay(Map params, l_2 callback) {
        try {
            jsApi.chooseWXPay(params, new l_2() {
                public s_2 handleResult(Map res) {
                    // Parsed once into a local because the value is tested twice in the error
                    // condition.
                    int retcode = Integer.parseInt(String.valueOf(res.get("retcode")));
                    // retcode -2 is logged as a normal result
                    boolean error = retcode < 0 & retcode != -2;
                    // The non-short-circuit & joins two int comparisons, so the result matches &&:
                    // only negative codes other than -2 count as errors. For example, -1 is an
                    // error, while -2 and 0 are not.
                    if (error) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "chooseWXPay <= " + params, res);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "chooseWXPay <= " + params, res);
                    }
                    // The callback receives the original map, including a -2 retcode, whichever
                    // log call ran above.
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseWXPay", params, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    private void doCloseWindow(Map method, l_2 callback) {
        try {
            jsApi.closeWindow(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "closeWindow", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * configureNaviBarRightItems forwards to jsApi.configureNaviBar; its logs use the bridge name.
     */
    private void doConfigureNaviBarRightItems(Map method, l_2 callback) {
        try {
            jsApi.configureNaviBar(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "configureNaviBarRightItems", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * configurePullDownRefreshAsync forwards to jsApi.setPullDownRefresh. Despite the name, it
     * follows the same flow as the other handlers.
     */
    private void doConfigurePullDownRefreshAsync(Map method, l_2 callback) {
        try {
            jsApi.setPullDownRefresh(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefreshAsync", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    private void doDirectShare(Map method, l_2 callback) {
        try {
            jsApi.directShare(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "directShare", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * generateTaldaVexData forwards to jsApi.drawCanvasNode, and its log entries are tagged
     * generateTaldaVexData.
     */
    private void doGenerateTaldaVexData(Map map, l_2 callback) {
        try {
            // The parameter is called map here, but it is the same request map the other handlers
            // forward unchanged.
            jsApi.drawCanvasNode(map, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "generateTaldaVexData", map, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    private void doGetAppBaseInfo(Map method, l_2 callback) {
        try {
            jsApi.getAppBaseInfo(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getAppBaseInfo", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    private void doGetCookieInfo(Map method, l_2 callback) {
        try {
            jsApi.getCookieInfo(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getCookieInfo", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * getLocalImgData forwards to jsApi.readFile; logs use getLocalImgData.
     */
    private void doGetLocalImgData(Map method, l_2 callback) {
        try {
            jsApi.readFile(method, new l_2() {
                public s_2 handleResult(Map res) {
                    // The whole result map, including any data readFile returns, is written into
                    // the log on both branches, because res is passed to the log call in full.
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getLocalImgData", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * getSafePassword forwards to jsApi.getSafeKeyInfo; logs use getSafePassword.
     */
    private void doGetSafePassword(Map method, l_2 callback) {
        try {
            jsApi.getSafeKeyInfo(method, new l_2() {
                public s_2 handleResult(Map res) {
                    // As with the other handlers, the full res map and the request map text are
                    // logged on both branches.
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSafePassword", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    private void doGetSnapshotData(Map method, l_2 callback) {
        try {
            jsApi.getSnapshot(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSnapshotData", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * getThemeColor forwards to jsApi.getThemeStatus, not to a method named for colour; logs use
     * getThemeColor.
     */
    private void doGetThemeColor(Map method, l_2 callback) {
        try {
            jsApi.getThemeStatus(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeColor", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

    /**
     * getThemeMode forwards to the jsApi method of the same name and follows the common flow.
     */
    private void doGetThemeMode(Map method, l_2 callback) {
        try {
            jsApi.getThemeMode(method, new l_2() {
                public s_2 handleResult(Map res) {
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
            Logger.log("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeMode", method, errMap);
            Map res = new HashMap();
            res.put("retcode", -1);
            res.put("retmsg", e.getMessage());
            callback.invoke(res);
        }
    }

}
