package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import cz.s_2;

import app.util5.StackTraces;

import java.util.HashMap;
import java.util.Map;

import nz.l_2;

import logging.Logger3;

import org.json.JSONObject;

/*
 * Evvivo native module "wx": forwards JS bridge calls to JSApi, logs their results
 * and resolves the caller's promise with the result map.
 */
@Keep
@HippyNativeModule(name = "wx")
public class EvvivoJSApi extends HippyNativeModuleBase {

    /**
     * Every bridge call in this module is delegated to this instance. Its isUrlSupported override
     * is fixed for the module's lifetime.
     */
    private final JSApi jsApi;

    private final Handler uiHandler;

    public EvvivoJSApi(HippyEngineContext context, PageBridgeHost bridgeHost) {
        super(context);
        Logger3.info("evvivo js init...");
        // Bound to the main looper, so anything posted through this handler runs on the UI thread,
        // whatever thread built the module.
        uiHandler = new Handler(Looper.getMainLooper());
        this.jsApi = new JSApi(context, bridgeHost) {
            @Override
            public boolean isUrlSupported(String url) {
                // No URL counts as supported through this module, whatever its value, including
                // null.
                return false;
            }
        };
    }

    // Lets the anonymous result callbacks resolve a promise through the private callback().
    static void invokeCallback(EvvivoJSApi api, Promise promise, Map map) {
        api.callback(promise, map);
    }

    private void callback(Promise promise, Map<String, ?> map) {
        // The raw result map is converted with BridgeLogger.toPrireVik before resolving, so JS
        // receives the converted form, not the Java map itself.
        promise.resolve(BridgeLogger.toPrireVik(map));
    }

    /**
     * The addPhoneCalendar bridge call, served by JSApi.addCalendarEvent. Log lines use the
     * JS-facing name, so a rename on one side does not change the other.
     */
    private void runAddPhoneCalendar(JSONObject param, HippyMap extra, Promise promise) {
        try {
            // The JSONObject goes through its JSON text and is parsed back by JsonUtils, so JSApi
            // gets a plain Map with nested objects as maps. The same round trip is used in every
            // run method.
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // Resolving happens only inside this callback. It is the one path that hands a result
            // back to the JS promise.
            jsApi.addCalendarEvent(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    // The result must hold a "retcode" that parses as an int. String.valueOf turns
                    // a missing key into "null", which parseInt rejects, and then the reports and
                    // the resolve below are skipped. A negative retcode takes the timed report;
                    // zero or above takes the plain one.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        // Category 11 marks every callback-result report in this class; 2 marks
                        // synchronous throws.
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "addPhoneCalendar <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "addPhoneCalendar <= " + String.valueOf(extra), result);
                    }
                    // Resolved after logging, for success and failure alike; JS tells them apart
                    // by the retcode inside the map.
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // Entry point the listener is called through. The value must be a Map or the
                    // cast throws.
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            // getMessage may be null; HashMap stores a null value, and the map prints it as
            // "null".
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            // Reported with the JS-facing method name and the raw extra map. The error map carries
            // both message and stack text.
            BridgeLogger.reportBridgeLogTimed(2, "addPhoneCalendar", extra, errorMap);
        }
    }

    /**
     * canOpenUrl is answered by JSApi.checkUrl.
     */
    private void runCanOpenUrl(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.checkUrl(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "canOpenUrl <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "canOpenUrl <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "canOpenUrl", extra, errorMap);
        }
    }

    /**
     * changeSafePassword is served by JSApi.getSafeCenterInfo; logs keep the JS-facing name.
     */
    private void runChangeSafePassword(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getSafeCenterInfo(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "changeSafePassword <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "changeSafePassword <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "changeSafePassword", extra, errorMap);
        }
    }

    /**
     * Only failures are reported for chooseFile. A non-negative result is resolved without any
     * log.
     */
    private void runChooseFile(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.chooseFile(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "chooseFile <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseFile", extra, errorMap);
        }
    }

    /**
     * Like chooseFile, chooseImage reports only retcode below zero; successful results are not
     * logged.
     */
    private void runChooseImage(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.chooseImage(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "chooseImage <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseImage", extra, errorMap);
        }
    }

    /**
     * chooseWXPay is the one call here with a second retcode condition.
     */
    private void runChooseWXPay(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.chooseWXPay(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    // -2 is not reported as a failure
                    if (((Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) & (Integer.parseInt(String.valueOf(result.get("retcode"))) != -2))) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "chooseWXPay <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "chooseWXPay <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseWXPay", extra, errorMap);
        }
    }

    /**
     * closeWindow forwards to JSApi.closeWindow and logs both outcomes.
     */
    private void runCloseWindow(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.closeWindow(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "closeWindow <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "closeWindow <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "closeWindow", extra, errorMap);
        }
    }

    /**
     * configureNaviBarRightItems is served by JSApi.configureNaviBar.
     */
    private void runConfigureNaviBarRightItems(JSONObject param, HippyMap extra,
                                               Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.configureNaviBar(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "configureNaviBarRightItems <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "configureNaviBarRightItems <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "configureNaviBarRightItems", extra, errorMap);
        }
    }

    /**
     * Fire-and-forget: no promise and no callback, so JS gets no result from this call. Only a
     * synchronous throw is logged.
     */
    private void runConfigurePullDownRefresh(JSONObject param, HippyMap extra) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.configurePullDownRefresh(cast);
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefresh", extra, errorMap);
        }
    }

    /**
     * The promise-based variant, served by JSApi.setPullDownRefresh instead of
     * configurePullDownRefresh.
     */
    private void runConfigurePullDownRefreshAsync(JSONObject param, HippyMap extra,
                                                  Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.setPullDownRefresh(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "configurePullDownRefreshAsync <= " + String.valueOf(extra), result);
                    } else {
                        // Success goes only to the local info log here, not through BridgeLogger,
                        // unlike most other calls.
                        Logger3.info("configurePullDownRefreshAsync<=map:" + result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefreshAsync", extra, errorMap);
        }
    }

    /**
     * directShare logs both outcomes and resolves with JSApi's result map.
     */
    private void runDirectShare(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.directShare(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "directShare <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "directShare <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "directShare", extra, errorMap);
        }
    }

    /**
     * generateTaldaVexData is served by JSApi.drawCanvasNode. Only failures are reported.
     */
    private void runGenerateTaldaVexData(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.drawCanvasNode(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "generateTaldaVexData <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "generateTaldaVexData", extra, errorMap);
        }
    }

    /**
     * getAppBaseInfo logs both outcomes. The whole result map is passed to the report.
     */
    private void runGetAppBaseInfo(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getAppBaseInfo(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getAppBaseInfo <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getAppBaseInfo <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getAppBaseInfo", extra, errorMap);
        }
    }

    /**
     * getCookieInfo reports the full result map on success as well as on failure.
     */
    private void runGetCookieInfo(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getCookieInfo(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getCookieInfo <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getCookieInfo <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getCookieInfo", extra, errorMap);
        }
    }

    /**
     * getLocalImgData is served by JSApi.readFile. Only a negative retcode is reported; a
     * successful result is resolved unlogged.
     */
    private void runGetLocalImgData(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.readFile(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getLocalImgData <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getLocalImgData", extra, errorMap);
        }
    }

    /**
     * getSafePassword is served by JSApi.getSafeKeyInfo, a different JSApi method from
     * changeSafePassword.
     */
    private void runGetSafePassword(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getSafeKeyInfo(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getSafePassword <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getSafePassword <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSafePassword", extra, errorMap);
        }
    }

    /**
     * getSnapshotData is served by JSApi.getSnapshot. Only failures are reported.
     */
    private void runGetSnapshotData(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getSnapshot(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getSnapshotData <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSnapshotData", extra, errorMap);
        }
    }

    /**
     * getThemeColor is served by JSApi.getThemeStatus.
     */
    private void runGetThemeColor(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getThemeStatus(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getThemeColor <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getThemeColor <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeColor", extra, errorMap);
        }
    }

    /**
     * getThemeMode forwards to JSApi.getThemeMode and logs both outcomes.
     */
    private void runGetThemeMode(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getThemeMode(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getThemeMode <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getThemeMode <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeMode", extra, errorMap);
        }
    }

    /**
     * halfScreenLogin is served by JSApi.getLoginInfo.
     */
    private void runHalfScreenLogin(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getLoginInfo(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "halfScreenLogin <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "halfScreenLogin <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "halfScreenLogin", extra, errorMap);
        }
    }

    /**
     * handlePlayerContext is served by JSApi.callNativeMethod. The whole parsed param map is
     * passed through.
     */
    private void runHandlePlayerContext(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.callNativeMethod(cast, new l_2() {

                public s_2 handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "handlePlayerContext <= " + String.valueOf(extra), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "handlePlayerContext <= " + String.valueOf(extra), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", th.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "handlePlayerContext", extra, errorMap);
        }
    }

}
