package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;

import androidx.annotation.Keep;
import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import app.device2.ThrottleUtil;

import app.util5.StackTraces;

import cz.s_2;

import java.util.HashMap;
import java.util.Map;

import nz.l_2;

import logging.Logger3;

import org.json.JSONObject;

@HippyNativeModule(name = "wx")
@Keep
public class EvvivoJSApi extends HippyNativeModuleBase {

    private final JSApi jsApi;
    /**
     * perform* tasks posted through this handler run on its thread, one at a time, in post order.
     */
    private final Handler uiHandler;

    /**
     * Posted without a throttle, so repeated calls each run.
     */
    @HippyMethod(name = "addPhoneCalendar")
    public void addPhoneCalendar(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs addPhoneCalendar=>msg:" + map);
        // Conversion happens before the post, so any exception from it is thrown to the Evvivo
        // caller and not inside the posted task.
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performAddPhoneCalendar(msg, map, promise));
    }

    /**
     * Runs synchronously: logMessage is called on the Evvivo calling thread, not through uiHandler.
     */
    @HippyMethod(name = "aegisReport")
    public void aegisReport(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs aegisReport=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        try {
            JSApi api = jsApi;
            // The round trip through JSON text produces the Map<String, Object> that JSApi methods
            // take. A parse failure lands in the catch below.
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.logMessage(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    // retcode must be present and must parse as an int. A missing key becomes the
                    // text "null", and parseInt then throws NumberFormatException. If this
                    // callback runs after the jsApi call has returned, the catch below does not
                    // see that exception.
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        // A negative retcode is reported with the timed variant and any other
                        // value with the plain one. The request is attached as text so each result
                        // can be paired with its request.
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "aegisReport <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "aegisReport <= " + String.valueOf(msg), map);
                    }
                    // The promise is resolved for negative and non-negative retcodes alike, so the
                    // JS side has to check retcode itself.
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // Entry point of the callback. A result that is not a Map throws
                    // ClassCastException here.
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            // getMessage() may return null. HashMap stores the null value as it is.
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            // Code 2 together with the method name marks a failure raised during the call itself.
            // Results use code 11.
            BridgeLogger.reportBridgeLogTimed(2, "aegisReport", msg, part);
        }
    }

    @HippyMethod(name = "canOpenUrl")
    public void canOpenUrl(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs canOpenUrl=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performCanOpenUrl(msg, map, promise));
    }

    @HippyMethod(name = "changeSafePassword")
    public void changeSafePassword(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs changeSafePassword=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        // A call made within the 1000L interval of the previous call with the same key returns
        // here without touching the promise, so that JS promise never settles. The key is the
        // method name, so each method has its own throttle window.
        if (!ThrottleUtil.isIntervalElapsed("changeSafePassword", 1000L)) {
            return;
        }
        uiHandler.post(() -> this.performChangeSafePassword(msg, map, promise));
    }

    /**
     * Synchronous like aegisReport. Its retcode split differs: -1 counts as a normal result.
     */
    @HippyMethod(name = "checkAppVersion")
    public void checkAppVersion(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs checkAppVersion=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.checkAppUpdate(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // retcode -1 is logged as a normal result, other negative codes as failures
                    if ((retcode < 0) & (retcode != -1)) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "checkAppVersion <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "checkAppVersion <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "checkAppVersion", msg, part);
        }
    }

    /**
     * Synchronous and throttled.
     */
    @HippyMethod(name = "checkUpdate")
    public void checkUpdate(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs checkUpdate=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        // The throttle is checked before the try, so a dropped call is neither run nor reported.
        if (!ThrottleUtil.isIntervalElapsed("checkUpdate", 1000L)) {
            return;
        }
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.applyUpdate(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "checkUpdate <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "checkUpdate <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "checkUpdate", msg, part);
        }
    }

    /**
     * Throttled per key like changeSafePassword. Unlike most methods here, the incoming map is not
     * logged.
     */
    @HippyMethod(name = "chooseFile")
    public void chooseFile(HippyMap map, Promise promise) {
        JSONObject msg = map.toJSONObject();
        // A call inside the window is dropped, not queued for later.
        if (!ThrottleUtil.isIntervalElapsed("chooseFile", 1000L)) {
            return;
        }
        uiHandler.post(() -> this.performChooseFile(msg, map, promise));
    }

    /**
     * Same throttle-then-post flow as chooseFile, under its own key.
     */
    @HippyMethod(name = "chooseImage")
    public void chooseImage(HippyMap map, Promise promise) {
        JSONObject msg = map.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("chooseImage", 1000L)) {
            return;
        }
        uiHandler.post(() -> this.performChooseImage(msg, map, promise));
    }

    /**
     * Throttled. A second request inside the interval is dropped and its promise is left
     * unanswered.
     */
    @HippyMethod(name = "chooseWXPay")
    public void chooseWXPay(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs chooseWXPay=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("chooseWXPay", 1000L)) {
            return;
        }
        uiHandler.post(() -> this.performChooseWXPay(msg, map, promise));
    }

    /**
     * Synchronous and not throttled.
     */
    @HippyMethod(name = "clearCache")
    public void clearCache(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs clearCache=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.clearCache(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "clearCache <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "clearCache <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "clearCache", msg, part);
        }
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "closeWindow")
    public void closeWindow(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs closeWindow=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performCloseWindow(msg, map, promise));
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "configureNaviBarRightItems")
    public void configureNaviBarRightItems(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs configureNaviBarRightItems=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performConfigureNaviBarRightItems(msg, map, promise));
    }

    /**
     * Has no Promise parameter, so JS receives no result. The request is logged through
     * BridgeLogger rather than Logger3.
     */
    @HippyMethod(name = "configurePullDownRefresh")
    public void configurePullDownRefresh(HippyMap map) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "configurePullDownRefresh =>", "msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performConfigurePullDownRefresh(msg, map));
    }

    /**
     * Variant of configurePullDownRefresh that takes a Promise, so the posted task can answer JS.
     */
    @HippyMethod(name = "configurePullDownRefreshAsync")
    public void configurePullDownRefreshAsync(HippyMap map, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "configurePullDownRefreshAsync =>", "msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performConfigurePullDownRefreshAsync(msg, map, promise));
    }

    /**
     * Synchronous. It follows the same call, retcode split and error path as aegisReport.
     */
    @HippyMethod(name = "configureTabBarItem")
    public void configureTabBarItem(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs configureTabBarItem=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.configureTabBar(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "configureTabBarItem <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "configureTabBarItem <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "configureTabBarItem", msg, part);
        }
    }

    /**
     * Private worker. It takes the JSONObject already built by its caller and follows the same
     * call, retcode split and error path as aegisReport.
     */
    private void performStartHuiYanFaceVerify(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.startHuiYanFaceVerify(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "startHuiYanFaceVerify <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "startHuiYanFaceVerify <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "startHuiYanFaceVerify", msg, part);
        }
    }

    /**
     * Same flow as the other workers, except that success is only logged locally.
     */
    private void performStartPullDownRefresh(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.startPullDownRefresh(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "startPullDownRefresh <= " + String.valueOf(msg), map);
                    } else {
                        // Non-negative results go only to Logger3, not to BridgeLogger.
                        // stopPullDownRefresh and updatePageConfiguration do the same.
                        Logger3.info("startPullDownRefresh<=map:" + map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "startPullDownRefresh", msg, part);
        }
    }

    /**
     * Same worker flow as performStartHuiYanFaceVerify, calling startRecorder.
     */
    private void performStartRecorder(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.startRecorder(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "startRecorder <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "startRecorder <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "startRecorder", msg, part);
        }
    }

    /**
     * Same worker flow, calling startVoiceRecognition.
     */
    private void performStartVoiceRecognition(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.startVoiceRecognition(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "startVoiceRecognition <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "startVoiceRecognition <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "startVoiceRecognition", msg, part);
        }
    }

    /**
     * Same worker flow, calling stopBackgroundAudio.
     */
    private void performStopBackgroundAudio(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.stopBackgroundAudio(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "stopBackgroundAudio <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "stopBackgroundAudio <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "stopBackgroundAudio", msg, part);
        }
    }

    /**
     * Same worker flow, calling stopPullDownRefresh. Success is only logged locally.
     */
    private void performStopPullDownRefresh(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.stopPullDownRefresh(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "stopPullDownRefresh <= " + String.valueOf(msg), map);
                    } else {
                        Logger3.info("stopPullDownRefresh<=map:" + map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "stopPullDownRefresh", msg, part);
        }
    }

    /**
     * Same worker flow, calling stopRecorder.
     */
    private void performStopRecorder(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.stopRecorder(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "stopRecorder <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "stopRecorder <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "stopRecorder", msg, part);
        }
    }

    /**
     * Same worker flow, calling stopVoiceRecognition.
     */
    private void performStopVoiceRecognition(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.stopVoiceRecognition(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "stopVoiceRecognition <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "stopVoiceRecognition <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "stopVoiceRecognition", msg, part);
        }
    }

    /**
     * Same worker flow, calling updateApp.
     */
    private void performUpdateApp(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.updateApp(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "updateApp <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "updateApp <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "updateApp", msg, part);
        }
    }

    /**
     * Same worker flow, calling updatePageConfiguration. Success is only logged locally.
     */
    private void performUpdatePageConfiguration(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.updatePageConfiguration(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "updatePageConfiguration <= " + String.valueOf(msg), map);
                    } else {
                        Logger3.info("updatePageConfiguration<=map:" + map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "updatePageConfiguration", msg, part);
        }
    }

    /**
     * Same worker flow, calling updatePlaybackRate.
     */
    private void performUpdatePlaybackRate(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.updatePlaybackRate(kotlinMap, new l_2() {
                public s_2 onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "updatePlaybackRate <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "updatePlaybackRate <= " + String.valueOf(msg), map);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, map);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> part = new HashMap<>();
            part.put("message", e.getMessage());
            part.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + part);
            BridgeLogger.reportBridgeLogTimed(2, "updatePlaybackRate", msg, part);
        }
    }
}
