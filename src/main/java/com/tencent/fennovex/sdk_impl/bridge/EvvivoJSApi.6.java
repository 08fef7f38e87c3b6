package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;

import androidx.annotation.Keep;
import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import cz.s_2;

import app.util5.StackTraces;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import nz.l_2;

import org.json.JSONObject;

import app.device2.ThrottleUtil;

@HippyNativeModule(name = "wx")
@Keep
public class EvvivoJSApi extends HippyNativeModuleBase {
    private final Handler uiHandler;
    private final JSApi jsApi;

    @HippyMethod(name = "createVideoPlayer")
    public void createVideoPlayer(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs createVideoPlayer=>msg:" + params);
        // Runs before the try block, so a failure converting params reaches the bridge caller
        // instead of the catch below. The JSON text is parsed again into a plain Map because jsApi
        // takes a Map.
        JSONObject json = params.toJSONObject();
        try {
            // Async shape shared by most methods here: forward to jsApi, report by the sign of
            // retcode in the callback, then pass the result map to invokeCallback.
            jsApi.createVideoPlayer(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    // retcode may be a number or its text. For example, -1 or "-1" takes the timed
                    // failure report, and 0 or "0" takes the plain report; both are type 11. A
                    // missing or non-integer retcode makes parseInt throw before the promise is
                    // reached.
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "createVideoPlayer <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "createVideoPlayer <= " + params, map);
                    }
                    // Runs for every retcode that parses, so failures still reach the JS promise
                    // with their map.
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // The cast assumes jsApi always delivers a Map; any other result throws
                    // ClassCastException before onResult runs.
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            // Only catches throws that happen while jsApi.createVideoPlayer is still running, such
            // as a parse error. A callback that runs later is outside this block. On this path the
            // promise is not passed to invokeCallback.
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            // Type-2 report carrying the raw params object, unlike the string-prefixed type-11
            // reports in the callback.
            BridgeLogger.reportBridgeLogTimed(2, "createVideoPlayer", params, errorMap);
        }
    }

    @HippyMethod(name = "directShare")
    public void directShare(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs directShare=>msg:" + params);
        JSONObject json = params.toJSONObject();
        // When isIntervalElapsed returns false for the "directShare" key with a 1000 ms interval,
        // the call is dropped. Nothing is posted and the promise is left unanswered.
        if (!ThrottleUtil.isIntervalElapsed("directShare", 1000L)) {
            return;
        }
        // json is built on the calling thread before posting, so the handler reads a snapshot
        // taken at call time.
        uiHandler.post(() -> handleDirectShare(json, params, promise));
    }

    @HippyMethod(name = "enablePageBackHook")
    public void enablePageBackHook(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs enablePageBackHook=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            // Same forwarding and retcode reporting as createVideoPlayer.
            jsApi.enablePageBackHook(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "enablePageBackHook <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "enablePageBackHook <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "enablePageBackHook", params, errorMap);
        }
    }

    @HippyMethod(name = "generateTaldaVexData")
    public void generateTaldaVexData(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        // No request log for this method; the handler runs later on uiHandler's thread.
        uiHandler.post(() -> handleGenerateTaldaVexData(json, params, promise));
    }

    @HippyMethod(name = "getAppBaseInfo")
    public void getAppBaseInfo(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getAppBaseInfo=>msg:" + params);
        JSONObject json = params.toJSONObject();
        // Handled entirely on uiHandler's thread. Nothing here catches errors, so the handle
        // method must answer the promise itself.
        uiHandler.post(() -> handleGetAppBaseInfo(json, params, promise));
    }

    @HippyMethod(name = "getBiometryPaymentTypes")
    public void getBiometryPaymentTypes(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getBiometryPaymentTypes=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            // Same forwarding and retcode reporting as createVideoPlayer.
            jsApi.getBiometryPaymentTypes(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getBiometryPaymentTypes <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getBiometryPaymentTypes <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getBiometryPaymentTypes", params, errorMap);
        }
    }

    @HippyMethod(name = "getBiometryTypes")
    public void getBiometryTypes(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getBiometryTypes=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            // Same forwarding and retcode reporting as createVideoPlayer.
            jsApi.getBiometryTypes(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getBiometryTypes <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getBiometryTypes <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getBiometryTypes", params, errorMap);
        }
    }

    @HippyMethod(name = "getCacheSize")
    public void getCacheSize(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getCacheSize=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            // Same forwarding and retcode reporting as createVideoPlayer.
            jsApi.getCacheSize(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getCacheSize <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getCacheSize <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getCacheSize", params, errorMap);
        }
    }

    @HippyMethod(name = "getCookieInfo")
    public void getCookieInfo(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getCookieInfo=>msg:" + params);
        JSONObject json = params.toJSONObject();
        // Posted to uiHandler without throttling, unlike directShare.
        uiHandler.post(() -> handleGetCookieInfo(json, params, promise));
    }

    @HippyMethod(name = "getCurrentPages")
    public void getCurrentPages(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getCurrentPages=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            // Same forwarding and retcode reporting as createVideoPlayer.
            jsApi.getCurrentPages(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getCurrentPages <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getCurrentPages <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getCurrentPages", params, errorMap);
        }
    }

    /**
     * isSync = true: the String is returned directly to the JS caller on the bridge thread, so
     * jsApi.getGlobalData must not block waiting for uiHandler.
     */
    @HippyMethod(name = "getGlobalData", isSync = true)
    public String getGlobalData(
            final HippyMap params) {
        JSONObject json = params.toJSONObject();
        try {
            // Whatever jsApi returns, including null, is handed back unchanged.
            return jsApi.getGlobalData(JsonUtils.Companion.parseMap(json.toString()));
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getGlobalData", params, errorMap);
            // Failures become an empty string instead of propagating to the JS caller. The error
            // is only seen in the log and the type-2 report.
            return "";
        }
    }

    @HippyMethod(name = "getGlobalDataAsync")
    public void getGlobalDataAsync(
            final HippyMap params, final Promise promise) {
        // No request log, and the callback reports only negative retcodes. Successful calls leave
        // no bridge report.
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getGlobalDataAsync(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    // Only failures are reported; the result still goes to invokeCallback below
                    // either way.
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getGlobalDataAsync <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getGlobalDataAsync", params, errorMap);
        }
    }

    @HippyMethod(name = "getGlobalDatas")
    public void getGlobalDatas(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        try {
            // Same failure-only reporting as getGlobalDataAsync.
            jsApi.getGlobalDatas(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getGlobalDatas <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getGlobalDatas", params, errorMap);
        }
    }

    @HippyMethod(name = "getLocalImgData")
    public void getLocalImgData(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        // Throttled under its own key "getLocalImgData" at 1000 ms. A dropped call gets no answer,
        // and json is built even when the call is dropped.
        if (!ThrottleUtil.isIntervalElapsed("getLocalImgData", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleGetLocalImgData(json, params, promise));
    }

    @HippyMethod(name = "getLocation")
    public void getLocation(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getLocation=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            // Same forwarding and retcode reporting as createVideoPlayer.
            jsApi.getLocation(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getLocation <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getLocation <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getLocation", params, errorMap);
        }
    }

    @HippyMethod(name = "getPageConfiguration")
    public void getPageConfiguration(
            final HippyMap params, final Promise promise) {
        // The request is sent as a plain type-11 bridge report instead of only going to Logger3.
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getPageConfiguration =>", "msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getPageConfiguration(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getPageConfiguration <= " + params, map);
                    } else {
                        // Success is only logged locally and never reported; failures above still
                        // use the timed report.
                        Logger3.info("getPageConfiguration<=map:" + map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getPageConfiguration", params, errorMap);
        }
    }

    @HippyMethod(name = "getSafeKeySet")
    public void getSafeKeySet(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getSafeKeySet=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            // Same forwarding and retcode reporting as createVideoPlayer.
            jsApi.getSafeKeySet(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getSafeKeySet <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getSafeKeySet <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSafeKeySet", params, errorMap);
        }
    }

    @HippyMethod(name = "getSafePassword")
    public void getSafePassword(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getSafePassword=>msg:" + params);
        JSONObject json = params.toJSONObject();
        // Posted to uiHandler, where handleGetSafePassword must answer the promise itself.
        uiHandler.post(() -> handleGetSafePassword(json, params, promise));
    }

    @HippyMethod(name = "getSecurityStatus")
    public void getSecurityStatus(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getSecurityStatus=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            // Same forwarding and retcode reporting as createVideoPlayer.
            jsApi.getSecurityStatus(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getSecurityStatus <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getSecurityStatus <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSecurityStatus", params, errorMap);
        }
    }

    @HippyMethod(name = "getTalbelorString")
    public void getTalbelorString(
            final HippyMap params, final Promise promise) {
        // Request reported like getPageConfiguration; success is only logged locally in the
        // callback.
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getTalbelorString =>", "msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getTalbelorString(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getTalbelorString <= " + params, map);
                    } else {
                        Logger3.info("getTalbelorString<=map:" + map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getTalbelorString", params, errorMap);
        }
    }

    @HippyMethod(name = "getSnapshotData")
    public void getSnapshotData(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        // Throttled under the key "getSnapshotData" at 1000 ms. A second call within that window
        // is dropped and its promise is never answered.
        if (!ThrottleUtil.isIntervalElapsed("getSnapshotData", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleGetSnapshotData(json, params, promise));
    }

    @HippyMethod(name = "getStorage")
    public void getStorage(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        try {
            // Same failure-only reporting as getGlobalDataAsync, and no request log.
            jsApi.getStorage(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getStorage <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getStorage", params, errorMap);
        }
    }

    /**
     * Sync like getGlobalData: the value is returned directly on the bridge thread, and failures
     * return an empty string.
     */
    @HippyMethod(name = "getStorageSync", isSync = true)
    public String getStorageSync(
            final HippyMap params) {
        JSONObject json = params.toJSONObject();
        try {
            return jsApi.getStorageSync(JsonUtils.Companion.parseMap(json.toString()));
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getStorageSync", params, errorMap);
            return "";
        }
    }

    @HippyMethod(name = "getStorages")
    public void getStorages(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        try {
            // Same failure-only reporting as getStorage.
            jsApi.getStorages(JsonUtils.Companion.parseMap(json.toString()), new l_2() {
                public s_2 onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getStorages <= " + params, map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getStorages", params, errorMap);
        }
    }

}
