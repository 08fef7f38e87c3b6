package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import callback.ResultCallback;

import com.cybelio.kmm.kjson.JsonUtils;

import app.util5.StackTraces;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import org.json.JSONObject;

import runtime.Unit;

import app.device2.ThrottleUtil;

import wendu.dsbridge.CompletionHandler;

@Keep
public class WebJSApi {

    private final Handler uiHandler;

    /**
     * Synchronous call: the page's script waits for the returned string. Any failure here,
     * including a null msg, is reported and yields "" rather than letting an exception reach the
     * page.
     */
    @JavascriptInterface
    public String getGlobalData(Object msg) {
        // msg must be a JSONObject or null. The cast sits outside the try, so any other type
        // throws ClassCastException past the catch and is not reported. A null passes the cast,
        // then fails at toString inside the try, where it is reported.
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            // Round-trips through JSON text so the delegate receives a plain Map rather than a
            // JSONObject.
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            return jsApi.getGlobalDataString(params);
        } catch (Throwable t) {
            // t.getMessage() may be null. HashMap accepts null values, so the report still goes
            // out, with "message" mapped to null.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            // Level 2 is used for exceptions thrown while dispatching. Reports made from a result
            // use 11.
            JsStorageBridge.reportBridgeLogTimed(2, "getGlobalData", msg, errorObj);
        }
        return "";
    }

    /**
     * Async variant: the reply goes through callback once jsApi delivers a result. If an exception
     * is caught here, callback is never invoked, so the page waits with no reply.
     */
    @JavascriptInterface
    public void getGlobalDataAsync(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getGlobalData(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // retcode is turned into text before parsing, so it may arrive as an Integer,
                    // a Long or a String. A missing key gives "null", and a floating value such as
                    // -1.0 gives "-1.0". Both make parseInt throw before runCallback, so the page
                    // gets no reply.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    // A negative retcode counts as failure and gets a timed report. Non-negative
                    // results are not reported for this method.
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getGlobalDataAsync <= " + msg, map);
                    }
                    // The reply is sent only after any report, on both outcomes.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getGlobalDataAsync", msg, errorObj);
        }
    }

    /**
     * Batch read with the same failure, report and reply rules as getGlobalDataAsync.
     */
    @JavascriptInterface
    public void getGlobalDatas(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getStorageBatch(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getGlobalDatas <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getGlobalDatas", msg, errorObj);
        }
    }

    /**
     * Unlike the storage reads, successful results are reported too, through the plain report,
     * while failures use the timed one.
     */
    @JavascriptInterface
    public void getCurrentPages(Object msg, CompletionHandler callback) {
        // The raw message is logged before the cast, so even a msg that fails the cast leaves a
        // trace.
        Logger3.info("WebJs getCurrentPages=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getCurrentPages2(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getCurrentPages <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "getCurrentPages <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getCurrentPages", msg, errorObj);
        }
    }

    /**
     * View work is posted to uiHandler, so this returns at once and the reply comes from
     * generateTaldaVexDataOnUi. No catch here covers errors raised in that method.
     */
    @JavascriptInterface
    public void generateTaldaVexData(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        uiHandler.post(() -> generateTaldaVexDataOnUi(jsonObj, msg, callback));
    }

    /**
     * Both outcomes are reported: failures timed, successes plain. The exposed name is what pages
     * call, whatever jsApi method serves it.
     */
    @JavascriptInterface
    public void getCacheSize(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getCacheSize=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.chooseImageFromCamera(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getCacheSize <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "getCacheSize <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getCacheSize", msg, errorObj);
        }
    }

    /**
     * Same reporting as getCacheSize: failures timed, successes plain.
     */
    @JavascriptInterface
    public void getSecurityStatus(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getSecurityStatus=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getFontLevel(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getSecurityStatus <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "getSecurityStatus <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getSecurityStatus", msg, errorObj);
        }
    }

    @JavascriptInterface
    public void getBiometryTypes(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getBiometryTypes=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getBiometryType(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getBiometryTypes <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "getBiometryTypes <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getBiometryTypes", msg, errorObj);
        }
    }

    /**
     * Same reporting as getCacheSize. The exposed name stays fixed for pages regardless of the
     * delegate.
     */
    @JavascriptInterface
    public void getBiometryPaymentTypes(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getBiometryPaymentTypes=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.ensureLogin(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getBiometryPaymentTypes <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "getBiometryPaymentTypes <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getBiometryPaymentTypes", msg, errorObj);
        }
    }

    /**
     * Every non-view call delegates here. The result handed to ResultCallback is cast to a Map and
     * must carry a "retcode" entry.
     */
    private final JSApi jsApi;

    /**
     * Posted to uiHandler. The reply, if any, comes from closeWindowOnUi.
     */
    @JavascriptInterface
    public void closeWindow(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs closeWindow=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        uiHandler.post(() -> closeWindowOnUi(jsonObj, msg, callback));
    }

    /**
     * A throttled call returns without touching callback, so that page call gets no reply. Each
     * throttled method uses its own key, so throttling getSnapshotData does not hold back
     * getLocalImgData or directShare.
     */
    @JavascriptInterface
    public void getSnapshotData(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        // ignore calls repeated within one second
        if (!ThrottleUtil.isIntervalElapsed("getSnapshotData", 1000L)) return;
        uiHandler.post(() -> getSnapshotDataOnUi(jsonObj, msg, callback));
    }

    /**
     * Same rules as getGlobalDataAsync: only negative retcodes are reported.
     */
    @JavascriptInterface
    public void getStorage(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getStorage(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getStorage <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getStorage", msg, errorObj);
        }
    }

    @JavascriptInterface
    public void getLocalImgData(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        // Same one-second window as getSnapshotData, on a separate key. A second call made 400 ms
        // after an accepted one is dropped with no reply.
        if (!ThrottleUtil.isIntervalElapsed("getLocalImgData", 1000L)) return;
        uiHandler.post(() -> getLocalImgDataOnUi(jsonObj, msg, callback));
    }

    /**
     * Posted without a throttle, so repeated calls each queue their own run on uiHandler.
     */
    @JavascriptInterface
    public void getAppBaseInfo(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getAppBaseInfo=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        uiHandler.post(() -> getAppBaseInfoOnUi(jsonObj, msg, callback));
    }

    @JavascriptInterface
    public void getSafeKeySet(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getSafeKeySet=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.isSafeKeySet(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getSafeKeySet <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "getSafeKeySet <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getSafeKeySet", msg, errorObj);
        }
    }

    @JavascriptInterface
    public void getLocation(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getLocation=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getLocation(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getLocation <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "getLocation <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getLocation", msg, errorObj);
        }
    }

    @JavascriptInterface
    public void getSafePassword(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getSafePassword=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        uiHandler.post(() -> getSafePasswordOnUi(jsonObj, msg, callback));
    }

    /**
     * The reply is whatever map jsApi.emptySuccess hands back, and the same retcode rules apply.
     */
    @JavascriptInterface
    public void createVideoPlayer(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs createVideoPlayer=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.emptySuccess(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "createVideoPlayer <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "createVideoPlayer <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "createVideoPlayer", msg, errorObj);
        }
    }

    @JavascriptInterface
    public void configureTabBarItem(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs configureTabBarItem=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.configureTabBar(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "configureTabBarItem <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "configureTabBarItem <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "configureTabBarItem", msg, errorObj);
        }
    }

    @JavascriptInterface
    public void getCookieInfo(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getCookieInfo=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        uiHandler.post(() -> getCookieInfoOnUi(jsonObj, msg, callback));
    }

    @JavascriptInterface
    public void directShare(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs directShare=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        // The log line comes before the throttle check, so dropped calls still show up in the log.
        if (!ThrottleUtil.isIntervalElapsed("directShare", 1000L)) return;
        uiHandler.post(() -> directShareOnUi(jsonObj, msg, callback));
    }

    /**
     * The inbound message goes to the plain bridge report. Successful results go only to the local
     * log, while failures still get the timed report.
     */
    @JavascriptInterface
    public void getPageConfiguration(Object msg, CompletionHandler callback) {
        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "getPageConfiguration =>", "msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getPageData(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getPageConfiguration <= " + msg, map);
                    } else {
                        Logger3.info("getPageConfiguration<=map:" + map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getPageConfiguration", msg, errorObj);
        }
    }

    @JavascriptInterface
    public void configureNaviBarRightItems(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs configureNaviBarRightItems=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        uiHandler.post(() -> configureNaviBarRightItemsOnUi(jsonObj, msg, callback));
    }

    @JavascriptInterface
    public void enablePageBackHook(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs enablePageBackHook=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.enablePageBackHook(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "enablePageBackHook <= " + msg, map);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "enablePageBackHook <= " + msg, map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "enablePageBackHook", msg, errorObj);
        }
    }

    /**
     * Same reporting split as getPageConfiguration: inbound message to the plain report, success
     * to the local log only.
     */
    @JavascriptInterface
    public void getTalbelorString(Object msg, CompletionHandler callback) {
        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "getTalbelorString =>", "msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getConfigValue(params, new ResultCallback() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "getTalbelorString <= " + msg, map);
                    } else {
                        Logger3.info("getTalbelorString<=map:" + map);
                    }
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            JsStorageBridge.reportBridgeLogTimed(2, "getTalbelorString", msg, errorObj);
        }
    }

    /**
     * Async form: the page gets its reply through callback from configurePullDownRefreshAsyncOnUi.
     */
    @JavascriptInterface
    public void configurePullDownRefreshAsync(Object msg, CompletionHandler callback) {
        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "configurePullDownRefreshAsync =>", "msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        uiHandler.post(() -> configurePullDownRefreshAsyncOnUi(jsonObj, msg, callback));
    }

    /**
     * No callback parameter, so the page learns nothing about the outcome. Errors in
     * configurePullDownRefreshOnUi are not caught here.
     */
    @JavascriptInterface
    public void configurePullDownRefresh(Object msg) {
        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "configurePullDownRefresh =>", "msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        uiHandler.post(() -> configurePullDownRefreshOnUi(jsonObj, msg));
    }

}
