/*
 * Forwards JavaScript calls from a Hippy page to one JSApi instance and hands each result back
 * through the caller's Promise. Every exported method turns its HippyMap into a JSONObject and
 * later into a plain Map through JsonUtils. It then either calls jsApi at once on the calling
 * thread, or posts a private perform, run or handle helper to a Handler on the main looper. Many
 * exports first pass a ThrottleUtil check keyed by their own name. Each result callback parses the
 * map's retcode, reports a negative code through the timed BridgeLogger report and a success
 * through a plain report, a Logger3 line or nothing, then resolves the promise through
 * invokeCallback and callback. Exceptions thrown while a jsApi call starts are logged and reported
 * with tag 2, and no promise is settled on that path.
 */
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
import kotlin.Unit;
import app.util5.StackTraces;
import java.util.HashMap;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import logging.Logger3;
import org.json.JSONObject;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import app.device2.ThrottleUtil;

/*
 * Evvivo native module "wx": forwards JS bridge calls to JSApi, logs their results
 * and resolves the caller's promise with the result map.
 */
@Keep
@HippyNativeModule(name = "wx")
public class EvvivoJSApi extends HippyNativeModuleBase {

    /**
     * Created once in the constructor and never reassigned, so every export and every posted
     * helper talks to the same JSApi object, from the calling thread for direct exports and from
     * the main thread for posted ones.
     */
    private final JSApi jsApi;

    /**
     * Bound to the main Looper, so every Runnable posted here runs on the main thread, one at a
     * time, in the order it was posted. Two posted exports called in a row therefore reach jsApi
     * in that same order, while direct exports run at once on the caller's thread and are not
     * ordered against the queue.
     */
    private final Handler uiHandler;

    /**
     * The engine context goes both to the Hippy base class and, with the page bridge host, to the
     * JSApi constructor. The host is not kept in a field here, so later code reaches it only
     * through jsApi.
     */
    public EvvivoJSApi(HippyEngineContext context, PageBridgeHost bridgeHost) {
        super(context);
        Logger3.info("evvivo js init...");
        // Looper.getMainLooper can be called from any thread, so posts land on the main thread
        // whichever thread builds the module.
        uiHandler = new Handler(Looper.getMainLooper());
        // An anonymous JSApi subclass is created so that isUrlSupported can be overridden for this
        // module while every other JSApi method keeps its inherited behaviour.
        this.jsApi = new JSApi(context, bridgeHost) {
            @Override
            public boolean isUrlSupported(String url) {
                // The answer is fixed at false and the url argument is not read, so null, empty
                // and well-formed URLs all get the same answer.
                return false;
            }
        };
    }

    // Lets the anonymous result callbacks resolve a promise through the private callback().
    static void invokeCallback(EvvivoJSApi api, Promise promise, Map map) {
        // Taking a raw Map lets the raw-typed callbacks and the Map<String, Object> callbacks both
        // pass their result without a cast at each call site; the instance argument is what
        // selects the module whose callback runs.
        api.callback(promise, map);
    }

    /**
     * Reached only through invokeCallback. Each Function1 in this file calls it once per run, so
     * how often a promise is resolved depends only on how often jsApi runs that callback.
     */
    private void callback(Promise promise, Map<String, ?> map) {
        // The raw result map is converted with BridgeLogger.toPrireVik before resolving, so JS
        // receives the converted form, not the Java map itself.
        promise.resolve(BridgeLogger.toPrireVik(map));
    }

    /**
     * Runs on the main thread after addPhoneCalendar posts it. param is the JSONObject copy made
     * before the post and extra is the original HippyMap, used only in report text. A negative
     * retcode gives the timed report, any other the plain one, and the promise gets the same map
     * in both cases.
     */
    private void performAddPhoneCalendar(JSONObject param, HippyMap extra, Promise promise) {
        try {
            // The JSONObject is printed to text and JsonUtils parses that text back into a Map, so
            // jsApi sees plain values rather than org.json or Hippy types. A failure in either
            // step throws here and lands in the catch below.
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // This returns as soon as jsApi accepts the request. The Function1 may run before that
            // or later; only a run that happens while addCalendarEvent is still on the stack falls
            // inside this try block.
            jsApi.addCalendarEvent(cast, new Function1() {

                // The typed helper that invoke forwards to. It is public but not part of
                // Function1, so nothing outside this anonymous class calls it.
                public Unit handleResult(Map result) {
                    // retcode must be present and print as an integer. Integer 0, Long 0 and the
                    // String "0" all parse; a missing key prints as "null" and a Double prints as
                    // "0.0", and both make parseInt throw NumberFormatException before any report
                    // or resolve.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        // The message is the exported name, the arrow and the HippyMap as printed
                        // by String.valueOf, which gives "null" for a null map instead of
                        // throwing.
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "addPhoneCalendar <= " + String.valueOf(extra), result);
                    } else {
                        // Any retcode of zero or above lands here; for example 0 and 1 both give a
                        // plain report.
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "addPhoneCalendar <= " + String.valueOf(extra), result);
                    }
                    // The report is written before the promise is resolved, so the log entry
                    // exists even if resolving throws.
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    // The Unit result is returned as null; nothing in this file reads the value
                    // returned by a callback.
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // This cast is the only type check on the result; a value that is not a Map
                    // throws ClassCastException here, before handleResult runs.
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // The error map exists only for logging and reporting; nothing here sends it to the
            // promise.
            Map<String, String> errorMap = new HashMap<>();
            // getMessage can be null for exceptions built without a message, and HashMap stores
            // that null as the value.
            errorMap.put("message", throwable.getMessage());
            // The stack trace is turned into text so the report carries it as a plain string
            // value.
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            // Tag 2 with the exported name as source and the raw HippyMap as payload; on this path
            // the promise given by JS is not settled by this code.
            BridgeLogger.reportBridgeLogTimed(2, "addPhoneCalendar", extra, errorMap);
        }
    }

    /**
     * canOpenUrl is answered by JSApi.canOpenURL.
     */
    private void performCanOpenUrl(JSONObject param, HippyMap extra, Promise promise) {
        // Posted by canOpenUrl with no throttle, so repeated calls each queue their own task with
        // their own promise. The steps are the same as in performAddPhoneCalendar: parse, forward,
        // report by the sign of retcode, resolve.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // JSApi spells this method canOpenURL, while the report text keeps the exported
            // spelling canOpenUrl, which is what log searches must use.
            jsApi.canOpenURL(cast, new Function1() {

                public Unit handleResult(Map result) {
                    // Example: retcode -3 gives a timed report and retcode 0 a plain one; the map
                    // handed to the promise is the same object in both cases.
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "canOpenUrl", extra, errorMap);
        }
    }

    /**
     * changeSafePassword is served by JSApi.checkSafety; logs keep the JS-facing name.
     */
    private void performChangeSafePassword(JSONObject param, HippyMap extra, Promise promise) {
        // Reached only when changeSafePassword passed its ThrottleUtil check before posting; a
        // refused call never queues this task and its promise is never settled here.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // checkSafety receives the whole parsed map; nothing here reads, checks or removes
            // individual keys before forwarding.
            jsApi.checkSafety(cast, new Function1() {

                public Unit handleResult(Map result) {
                    // Every negative retcode is treated alike here; unlike the payment helpers, no
                    // code is exempted from the timed report.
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "changeSafePassword", extra, errorMap);
        }
    }

    /**
     * Posted by chooseFile after its throttle check. Only a negative retcode is reported, and
     * chooseFile writes no entry log, so a successful call leaves no log line from this file and
     * is visible only through the resolved promise.
     */
    private void performChooseFile(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // Until jsApi runs this Function1 the promise stays pending; nothing in this module
            // puts a time limit on it.
            jsApi.chooseFile(cast, new Function1() {

                public Unit handleResult(Map result) {
                    // Example: retcode -1 writes a timed report and then resolves; retcode 0 skips
                    // the report and resolves at once.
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseFile", extra, errorMap);
        }
    }

    /**
     * Posted by chooseImage after its throttle check, with no entry log on the export and
     * failure-only reporting here, the same shape as performChooseFile.
     */
    private void performChooseImage(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // A new Function1 is built for each call, so each queued task keeps its own promise
            // and extra and two calls never share callback state.
            jsApi.chooseImage(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseImage", extra, errorMap);
        }
    }

    /**
     * Posted by chooseWXPay after its throttle check. Its reporting rule differs from the usual
     * one: among negative codes, -2 alone is sent to the plain report instead of the timed one.
     */
    private void performChooseWXPay(JSONObject param, HippyMap extra, Promise promise) {
        try {
            // The map is parsed on the main thread, inside the posted task, so a parse error is
            // reported from here and not from chooseWXPay.
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.chooseWXPay(cast, new Function1() {

                public Unit handleResult(Map result) {
                    // -2 is not reported as a failure
                    if (((Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) & (Integer.parseInt(String.valueOf(result.get("retcode"))) != -2))) {
                        // Worked cases: retcode -1 gives (true) & (-1 != -2 is true) = true, timed
                        // report; retcode -2 gives true & false = false, plain report; retcode 0
                        // gives false, plain report. The single & evaluates both operands, so
                        // retcode is read and parsed twice.
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "chooseWXPay <= " + String.valueOf(extra), result);
                    } else {
                        // Reached for every retcode of zero or above and for -2.
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "chooseWXPay <= " + String.valueOf(extra), result);
                    }
                    // The promise receives the map whichever report was chosen, so JS must read
                    // retcode itself to tell -2 from success.
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "chooseWXPay", extra, errorMap);
        }
    }

    /**
     * Posted by closeWindow with no throttle, so a second close request queues behind the first on
     * the main thread and reaches jsApi after it.
     */
    private void performCloseWindow(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // promise and extra are captured from this call, so the callback resolves the right
            // promise even if it runs long after this method has returned.
            jsApi.closeWindow(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "closeWindow", extra, errorMap);
        }
    }

    /**
     * configureNaviBarRightItems is served by JSApi.configureNaviBarRightItems.
     */
    private void performConfigureNaviBarRightItems(JSONObject param, HippyMap extra,
                                               Promise promise) {
        // Posted by configureNaviBarRightItems without throttling. The separate export
        // setNavigationBarRightItems goes through handleSetNavigationBarRightItems to
        // jsApi.setNaviBarRightItems, so the two exports do not share a JSApi method.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.configureNaviBarRightItems(cast, new Function1() {

                public Unit handleResult(Map result) {
                    // Both outcomes reach BridgeLogger: retcode -1 gives a timed entry and retcode
                    // 0 a plain one, each with the exported name in the text.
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "configureNaviBarRightItems", extra, errorMap);
        }
    }

    /**
     * Variant with no promise: the export takes no Promise parameter, so JS learns nothing about
     * the outcome, and jsApi.configurePullDownRefresh is called with the map alone and no
     * callback.
     */
    private void performConfigurePullDownRefresh(JSONObject param, HippyMap extra) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // Any value this call returns is ignored; only a thrown exception is observed, through
            // the catch below.
            jsApi.configurePullDownRefresh(cast);
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            // With no result map and no promise, this report and the Logger3 line are the only
            // trace a failed call leaves.
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefresh", extra, errorMap);
        }
    }

    /**
     * Promise form of performConfigurePullDownRefresh, but it calls jsApi.setPullDownRefresh
     * rather than configurePullDownRefresh. A negative retcode goes to the timed report; a success
     * goes only to Logger3.info and never to BridgeLogger.
     */
    private void performConfigurePullDownRefreshAsync(JSONObject param, HippyMap extra,
                                                  Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // The parsed map is handed over whole, so any key the page sent reaches
            // setPullDownRefresh unchanged.
            jsApi.setPullDownRefresh(cast, new Function1() {

                public Unit handleResult(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "configurePullDownRefreshAsync <= " + String.valueOf(extra), result);
                    } else {
                        // Uses the compact "<name><=map:" form, so a success shows up in Logger3
                        // output but not in bridge reports.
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefreshAsync", extra, errorMap);
        }
    }

    /**
     * Posted by directShare after its throttle check. Both outcomes are reported here, unlike most
     * onMenuShare helpers, which report only failures.
     */
    private void handleDirectShare(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // The parsed map goes to jsApi.directShare unchanged; the callback may run much later,
            // after posting has long returned.
            jsApi.directShare(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "directShare", extra, errorMap);
        }
    }

    /**
     * generateTaldaVexData is served by JSApi.captureNode. Only failures are reported.
     */
    private void handleGenerateTaldaVexData(JSONObject param, HippyMap extra, Promise promise) {
        // Posted by generateTaldaVexData, which has no throttle and no entry log, so a successful
        // call leaves no log line from this module at all.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // The whole parsed map goes to captureNode; the exported name appears only in the
            // report text, never in the call.
            jsApi.captureNode(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "generateTaldaVexData", extra, errorMap);
        }
    }

    /**
     * Posted by getAppBaseInfo without a throttle. It calls jsApi.getGlobalDataMap, the same
     * method getSystemInfo calls directly on the calling thread; this path differs by running on
     * the main thread, logging on entry and reporting successes too.
     */
    private void handleGetAppBaseInfo(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // The result map is passed both to BridgeLogger and to the promise, so whatever it
            // holds appears in the plain report as well.
            jsApi.getGlobalDataMap(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getAppBaseInfo", extra, errorMap);
        }
    }

    /**
     * Posted by getCookieInfo without a throttle. Both outcomes are reported with the
     * getCookieInfo prefix, and the result map itself is passed to BridgeLogger along with the
     * original HippyMap.
     */
    private void handleGetCookieInfo(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getCookieInfo(cast, new Function1() {

                // Example: retcode 0 gives a plain report carrying the full result map; retcode -1
                // a timed report carrying the same map.
                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getCookieInfo", extra, errorMap);
        }
    }

    /**
     * getLocalImgData is served by JSApi.getLocalImgData. Only a negative retcode is reported; a
     * successful result is resolved unlogged.
     */
    private void handleGetLocalImgData(JSONObject param, HippyMap extra, Promise promise) {
        // Reached only after getLocalImgData's throttle check passes. That export has no entry
        // log, so a refused call and a successful one both leave nothing in Logger3 from this
        // module.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // Each accepted call gets its own Function1, so results arriving out of order still
            // resolve the promise they belong to.
            jsApi.getLocalImgData(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getLocalImgData", extra, errorMap);
        }
    }

    /**
     * getSafePassword is served by JSApi.getSecurityInfo, a different JSApi method from
     * changeSafePassword.
     */
    private void handleGetSafePassword(JSONObject param, HippyMap extra, Promise promise) {
        // Posted by getSafePassword with no throttle, whereas changeSafePassword, which reaches
        // checkSafety, is throttled; the two exports handle repeated calls differently.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // The parsed map goes to getSecurityInfo as a whole; the report text keeps the
            // exported name getSafePassword.
            jsApi.getSecurityInfo(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSafePassword", extra, errorMap);
        }
    }

    /**
     * getSnapshotData is served by JSApi.getSnapshotData. Only failures are reported.
     */
    private void handleGetSnapshotData(JSONObject param, HippyMap extra, Promise promise) {
        // getSnapshotData converts its HippyMap before the throttle check, so refused calls still
        // pay for toJSONObject, but only accepted ones queue this task.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // Runs on the main thread because it is posted; the Function1 may still run on
            // whatever thread jsApi chooses.
            jsApi.getSnapshotData(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSnapshotData", extra, errorMap);
        }
    }

    /**
     * getThemeColor is served by JSApi.getTheme.
     */
    private void runGetThemeColor(JSONObject param, HippyMap extra, Promise promise) {
        // Posted by getThemeColor through an explicit Runnable; each call queues its own task, and
        // the result is reported whatever the sign of retcode.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getTheme(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeColor", extra, errorMap);
        }
    }

    /**
     * Posted by getThemeMode without a throttle. Reads go through jsApi.getThemeMode here, writes
     * through handleSetThemeMode; since both are posted to the same main-thread queue, a set
     * posted before a get reaches jsApi first.
     */
    private void runGetThemeMode(JSONObject param, HippyMap extra, Promise promise) {
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            jsApi.getThemeMode(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeMode", extra, errorMap);
        }
    }

    /**
     * halfScreenLogin is served by JSApi.login.
     */
    private void runHalfScreenLogin(JSONObject param, HippyMap extra, Promise promise) {
        // Reached after halfScreenLogin's throttle check; reports name halfScreenLogin even though
        // jsApi.login does the work.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // This is the only helper that calls jsApi.login; the export named login reaches
            // jsApi.checkLogin through runLogin instead.
            jsApi.login(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "halfScreenLogin", extra, errorMap);
        }
    }

    /**
     * handlePlayerContext is served by JSApi.invokeNative. The whole parsed param map is
     * passed through.
     */
    private void runHandlePlayerContext(JSONObject param, HippyMap extra, Promise promise) {
        // Posted by handlePlayerContext with no throttle, so a burst of calls reaches invokeNative
        // one after another in posting order.
        try {
            Map<String, ?> cast = JsonUtils.INSTANCE.parseMap(param.toString());
            // invokeNative is handed the parsed map as is; any routing by key happens on the JSApi
            // side and is not checked here.
            jsApi.invokeNative(cast, new Function1() {

                public Unit handleResult(Map result) {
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
        } catch (Throwable throwable) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "handlePlayerContext", extra, errorMap);
        }
    }

    /**
     * Forwards an event to jsApi.postEvent and settles the promise with whatever map comes
     * back. Both outcomes reach the bridge log: the timed report for a negative retcode, the plain
     * one otherwise.
     */
    private void runOnEvent(JSONObject json, final HippyMap params, final Promise promise) {
        // Posted by onEvent without a throttle. This helper uses a typed Function1<Map<String,
        // Object>, Unit>, so invoke receives the map with no cast written in this code.
        try {
            jsApi.postEvent(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> o1) {
                    // Example: retcode "-1" as a String parses to -1 and gives the timed report;
                    // retcode 0 gives the plain report. A missing retcode prints as "null" and
                    // throws NumberFormatException at this line.
                    int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                    if (code < 0) {
                        BridgeLogger.reportBridgeLogTimed(
                                11,
                                "EvvivoJs",
                                "onEvent <= " + String.valueOf(params),
                                o1);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(
                                11,
                                "EvvivoJs",
                                "onEvent <= " + String.valueOf(params),
                                o1);
                    }
                    // EvvivoJSApi.this is needed because a bare this inside the anonymous
                    // Function1 would be the callback, not the module. The promise gets o1
                    // unchanged on success and failure alike.
                    invokeCallback(EvvivoJSApi.this, promise, o1);
                    return null;
                }
            });
        } catch (Throwable error) {
            Map map = new HashMap();
            map.put("message", error.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + map);
            // Sync failures pass 2, the method name and the raw params. Callback results pass 11,
            // "EvvivoJs" and a "<name> <= params" text instead.
            BridgeLogger.reportBridgeLogTimed(2, "onEvent", params, map);
        }
    }

    /**
     * Forwards to jsApi.navigateBack. Only failures are reported to the bridge log; a successful
     * result settles the promise without any log entry.
     */
    private void runNavigateBack(JSONObject json, final HippyMap params, final Promise promise) {
        // Reached only after navigateBack's throttle check. navigateBack has no entry log either,
        // so a successful navigation is visible only through the resolved promise.
        try {
            jsApi.navigateBack(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> o1) {
                    // Example: retcode -1 gives a timed report naming navigateBack; retcode 0
                    // resolves with no log line.
                    int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                    if (code < 0) {
                        BridgeLogger.reportBridgeLogTimed(
                                11,
                                "EvvivoJs",
                                "navigateBack <= " + String.valueOf(params),
                                o1);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, o1);
                    return null;
                }
            });
        } catch (Throwable error) {
            Map map = new HashMap();
            map.put("message", error.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + map);

            BridgeLogger.reportBridgeLogTimed(2, "navigateBack", params, map);
        }
    }

    /**
     * Forwards to jsApi.authenticate. Results are logged and returned as in onEvent, with
     * "initSecurityProcess" in the report text.
     */
    private void runInitSecurityProcess(JSONObject json, final HippyMap params, final Promise promise) {
        // Reached only after initSecurityProcess passes ThrottleUtil; a refused repeat never calls
        // authenticate and its promise is not settled here.
        try {
            // authenticate receives the parsed map unchanged, with no key checks here.
            jsApi.authenticate(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> o1) {
                    int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                    if (code < 0) {
                        BridgeLogger.reportBridgeLogTimed(
                                11,
                                "EvvivoJs",
                                "initSecurityProcess <= " + String.valueOf(params),
                                o1);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(
                                11,
                                "EvvivoJs",
                                "initSecurityProcess <= " + String.valueOf(params),
                                o1);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, o1);
                    return null;
                }
            });
        } catch (Throwable error) {
            Map map = new HashMap();
            map.put("message", error.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + map);

            BridgeLogger.reportBridgeLogTimed(2, "initSecurityProcess", params, map);
        }
    }

    /**
     * Forwards to jsApi.navigateTo. Failures go to the timed bridge report, while successes only
     * reach Logger3.info and not the bridge report.
     */
    private void runNavigateTo(JSONObject json, final HippyMap params, final Promise promise) {
        // Reached after navigateTo's throttle check. navigateTo already reported the call on entry
        // through the plain BridgeLogger report, so a success here only adds a Logger3 line.
        try {
            jsApi.navigateTo(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> o1) {
                    // Example: retcode -2 gives a timed report; retcode 0 writes the info line
                    // "navigateTo<=map:" followed by the map.
                    int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                    if (code < 0) {
                        BridgeLogger.reportBridgeLogTimed(
                                11,
                                "EvvivoJs",
                                "navigateTo <= " + String.valueOf(params),
                                o1);
                    } else
                        Logger3.info("navigateTo<=map:" + o1);
                    // Runs for both branches; the else above has no braces and covers only the
                    // Logger3 line.
                    invokeCallback(EvvivoJSApi.this, promise, o1);
                    return null;
                }
            });
        } catch (Throwable error) {
            Map map = new HashMap();
            map.put("message", error.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + map);

            BridgeLogger.reportBridgeLogTimed(2, "navigateTo", params, map);
        }
    }

    /**
     * Forwards to jsApi.launchUrl. Logging and promise handling follow onEvent, with "href" in
     * the report text.
     */
    private void runHref(JSONObject json, final HippyMap params, final Promise promise) {
        // Reached after href's throttle check. The export is href but jsApi.launchUrl does the
        // work; the separate openUrl export goes to jsApi.openUrl instead.
        try {
            jsApi.launchUrl(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> o1) {
                    int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                    if (code < 0) {
                        BridgeLogger.reportBridgeLogTimed(
                                11,
                                "EvvivoJs",
                                "href <= " + String.valueOf(params),
                                o1
                        );
                    } else {
                        BridgeLogger.reportBridgeLogPlain(
                                11,
                                "EvvivoJs",
                                "href <= " + String.valueOf(params),
                                o1
                        );
                    }
                    invokeCallback(EvvivoJSApi.this, promise, o1);
                    return null;
                }
            });
        } catch (Throwable error) {
            Map map = new HashMap();
            map.put("message", error.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + map);

            BridgeLogger.reportBridgeLogTimed(2, "href", params, map);
        }
    }

    /**
     * Posted by login after its throttle check. The export named login reaches jsApi.checkLogin,
     * not jsApi.login, and both outcomes are reported under the login prefix.
     */
    private void runLogin(JSONObject json, final HippyMap params, final Promise promise) {
        try {
            // checkLogin receives the parsed map; the callback may run long after this returns,
            // and the promise stays pending until then.
            jsApi.checkLogin(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> o1) {
                    int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                    if (code < 0) {
                        BridgeLogger.reportBridgeLogTimed(
                                11,
                                "EvvivoJs",
                                "login <= " + String.valueOf(params),
                                o1
                        );
                    } else {
                        BridgeLogger.reportBridgeLogPlain(
                                11,
                                "EvvivoJs",
                                "login <= " + String.valueOf(params),
                                o1
                        );
                    }
                    invokeCallback(EvvivoJSApi.this, promise, o1);
                    return null;
                }
            });
        } catch (Throwable error) {
            Map map = new HashMap();
            map.put("message", error.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + map);

            BridgeLogger.reportBridgeLogTimed(2, "login", params, map);
        }
    }

    /**
     * Forwards to jsApi.logout. Logging and promise handling follow onEvent, with "logout"
     * in the report text.
     */
    private void runLogout(JSONObject json, final HippyMap params, final Promise promise) {
        // Reached only after logout's throttle check; calls refused there return without posting,
        // so this method never sees them.
        try {
            jsApi.logout(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "logout <= " + String.valueOf(params),
                                        o1
                                );
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "EvvivoJs",
                                        "logout <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "logout", params, map);
                }
                }

            /**
             * Forwards to jsApi.openSettings. Logging and promise handling follow onEvent.
             */
            private void runJumpSystemSetting(JSONObject json, final HippyMap params, final Promise promise) {
                // Posted by jumpSystemSetting after its throttle check, through an explicit
                // Runnable rather than a lambda; the effect is the same.
                try {
                    jsApi.openSettings(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "jumpSystemSetting <= " + String.valueOf(params),
                                        o1
                                );
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "EvvivoJs",
                                        "jumpSystemSetting <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "jumpSystemSetting", params, map);
                }
            }

            /**
             * Posted by hideAudioPanel without a throttle; both outcomes are reported, like the
             * other audio helpers such as runPauseBackgroundAudio.
             */
            private void runHideAudioPanel(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.hideAudioPanel(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "hideAudioPanel <= " + String.valueOf(params),
                                        o1
                                );
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "EvvivoJs",
                                        "hideAudioPanel <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "hideAudioPanel", params, map);
                }
            }

            // share
            private void runOnMenuShareAppMessage(JSONObject json, final HippyMap params, final Promise promise) {
                // Posted by onMenuShareAppMessage, which has no throttle and no entry log, so a
                // success leaves no log line from this module.
                try {
                    jsApi.onMenuShareAppMessage(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            // Only a negative retcode is reported; exactly 0 counts as success and
                            // goes straight to the promise.
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareAppMessage <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareAppMessage", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareGeneratePicture, with failure-only reporting as in the other
             * share handlers.
             */
            private void runOnMenuShareGeneratePicture(JSONObject json, final HippyMap params, final Promise promise) {
                // Posted by onMenuShareGeneratePicture without a throttle; the promise gets
                // jsApi's map whether the result is a failure or a success.
                try {
                    jsApi.onMenuShareGeneratePicture(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareGeneratePicture <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareGeneratePicture", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareQQ, with failure-only reporting.
             */
            private void runOnMenuShareQQ(JSONObject json, final HippyMap params, final Promise promise) {
                // Posted by onMenuShareQQ with no throttle; every JS call queues its own task and
                // gets its own callback.
                try {
                    jsApi.onMenuShareQQ(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareQQ <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareQQ", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareQZone, with failure-only reporting.
             */
            private void runOnMenuShareQZone(JSONObject json, final HippyMap params, final Promise promise) {
                // Posted by onMenuShareQZone without a throttle; the report text uses the exported
                // spelling onMenuShareQZone.
                try {
                    jsApi.onMenuShareQZone(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareQZone <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareQZone", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareDouyin, with failure-only reporting.
             */
            private void runOnMenuShareDouYin(JSONObject json, final HippyMap params, final Promise promise) {
                // The exported name and report text spell DouYin, while the JSApi method is
                // onMenuShareDouyin; log searches must use the exported spelling.
                try {
                    jsApi.onMenuShareDouyin(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareDouYin <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareDouYin", params, map);
                }
            }

            /**
             * Forwards to jsApi.setAdSlot, with failure-only reporting.
             */
            private void runOnMenuShareAdSlot(JSONObject json, final HippyMap params, final Promise promise) {
                // Reached after onMenuShareAdSlot's throttle check. The export sits with the
                // share-menu handlers, but jsApi.setAdSlot does the work; reports keep the
                // share-menu name.
                try {
                    jsApi.setAdSlot(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareAdSlot <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareAdSlot", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareCopyLink, with failure-only reporting.
             */
            private void runOnMenuShareCopyLink(JSONObject json, final HippyMap params, final Promise promise) {
                // Posted by onMenuShareCopyLink without a throttle, so two quick calls both reach
                // jsApi, one after the other.
                try {
                    jsApi.onMenuShareCopyLink(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareCopyLink <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareCopyLink", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareFeedback, with failure-only reporting.
             */
            private void runOnMenuShareFeedback(JSONObject json, final HippyMap params, final Promise promise) {
                // Reached after onMenuShareFeedback's throttle check; refused calls are never
                // posted and never reach this method.
                try {
                    jsApi.onMenuShareFeedback(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareFeedback <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareFeedback", params, map);
                }
            }


            /**
             * Forwards to jsApi.onMenuShareDeepseek, with failure-only reporting.
             */
            private void runOnMenuShareDeepseek(JSONObject json, final HippyMap params, final Promise promise) {
                // Reached after onMenuShareDeepseek's throttle check. Example: retcode -1 gives a
                // timed report naming onMenuShareDeepseek; retcode 0 resolves with no report.
                try {
                    jsApi.onMenuShareDeepseek(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareDeepseek <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareDeepseek", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareAddShortcut, with failure-only reporting.
             */
            private void runOnMenuShareAddShortcut(JSONObject json, final HippyMap params, final Promise promise) {
                // Posted by onMenuShareAddShortcut with no throttle; the promise is resolved with
                // jsApi's map whether or not retcode is negative.
                try {
                    jsApi.onMenuShareAddShortcut(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareAddShortcut <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareAddShortcut", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareCustomAction, with failure-only reporting.
             */
            private void runOnMenuShareCustomAction(JSONObject json, final HippyMap params, final Promise promise) {
                // Posted by onMenuShareCustomAction without a throttle; the parsed map goes to
                // jsApi unchanged, so JSApi sees every key JS sent.
                try {
                    jsApi.onMenuShareCustomAction(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareCustomAction <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareCustomAction", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareDiscussion, with failure-only reporting.
             */
            private void runOnMenuShareDiscussion(JSONObject json, final HippyMap params, final Promise promise) {
                // Reached after onMenuShareDiscussion's throttle check; failures only are
                // reported.
                try {
                    jsApi.onMenuShareDiscussion(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareDiscussion <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareDiscussion", params, map);
                }
            }

            /**
             * Forwards to jsApi.onMenuShareRefresh. This is the one share handler that also records
             * success, through Logger3.info rather than the bridge report.
             */
            private void runMenuShareRefresh(JSONObject json, final HippyMap params, final Promise promise) {
                // Posted by onMenuShareRefresh, which also reports the incoming message on entry,
                // so a successful call appears once in bridge reports (entry) and once in Logger3
                // (result).
                try {
                    jsApi.onMenuShareRefresh(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareRefresh <= " + String.valueOf(params),
                                        o1
                                );
                            } else {
                                // Example: retcode 0 writes "onMenuShareRefresh<=map:" with the
                                // map; retcode -1 instead gives the timed report.
                                Logger3.info("onMenuShareRefresh<=map:" + o1);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareRefresh", params, map);
                }
            }

    /**
     * Posted by onMenuShareSavePicture without a throttle. From here the helpers name their
     * parameters data and args, but they hold the same JSONObject copy and original HippyMap as
     * elsewhere.
     */
    private void runMenuShareSavePicture(JSONObject data, HippyMap args, Promise promise) {
        try {
            // jsApi.onMenuShareSavePicture gets the parsed map; the callback resolves the promise
            // whenever it runs.
            jsApi.onMenuShareSavePicture(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        // args is joined by string concatenation, which prints "null" for a null
                        // map, the same text String.valueOf gives in earlier helpers.
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "onMenuShareSavePicture <= " + args, arg);
                    }
                    // Qualified static call; it has the same effect as the unqualified
                    // invokeCallback used in earlier helpers.
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // This is the untyped entry point of Function1, and it forwards to the
                    // typed onResult. The cast expects jsApi to hand over a Map; any other type
                    // throws ClassCastException before onResult runs. A null result passes the
                    // cast, but then arg.get throws NullPointerException.
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            // Tag 2 with the method name as source marks a failure to start the call. Callback
            // reports instead use tag 11 with "EvvivoJs" as source and the method name inside the
            // message, so the two kinds can be told apart.
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSavePicture", args, map);
        }
    }

    /**
     * Posted by onMenuShareSystemShare without a throttle; only failures reach BridgeLogger.
     */
    private void runMenuShareSystemShare(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.onMenuShareSystemShare(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "onMenuShareSystemShare <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSystemShare", args, map);
        }
    }

    /**
     * Posted by onMenuShareTimeline with no throttle, so each call makes its own request to jsApi.
     */
    private void runMenuShareTimeline(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.onMenuShareTimeline(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "onMenuShareTimeline <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareTimeline", args, map);
        }
    }

    /**
     * Reports use the exported spelling WeiBo while JSApi spells onMenuShareWeibo; only the
     * exported name appears in logs.
     */
    private void runMenuShareWeiBo(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.onMenuShareWeibo(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "onMenuShareWeiBo <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWeiBo", args, map);
        }
    }

    /**
     * Posted by onMenuShareWxGroup without a throttle; failures only are reported.
     */
    private void runMenuShareWxGroup(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.onMenuShareWxGroup(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "onMenuShareWxGroup <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWxGroup", args, map);
        }
    }

    /**
     * Exported and reported as XiaoHongShu and dispatched to jsApi.onMenuShareXiaohongshu.
     */
    private void runMenuShareXiaoHongShu(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.onMenuShareXiaohongshu(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "onMenuShareXiaoHongShu <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareXiaoHongShu", args, map);
        }
    }

    /**
     * Reached after openMiniApp's throttle check. Unlike the share helpers, both outcomes are
     * reported. openMiniAppInWeChat is a separate export that calls its JSApi method directly,
     * with no main-thread hop.
     */
    private void runOpenMiniApp(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.openMiniProgram(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "openMiniApp <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "openMiniApp <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "openMiniApp", args, map);
        }
    }

    /**
     * Reached after openUrl's throttle check and served by jsApi.openUrl; canOpenUrl only asks
     * jsApi.canOpenURL, and the JSApi subclass built in the constructor answers every
     * isUrlSupported with false.
     */
    private void runOpenUrl(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.openUrl(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "openUrl <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "openUrl <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "openUrl", args, map);
        }
    }

    /**
     * Posted by pauseBackgroundAudio with no throttle, while pauseRecorder is throttled; audio
     * playback controls are never refused by this module.
     */
    private void runPauseBackgroundAudio(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.pauseBackgroundAudio(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "pauseBackgroundAudio <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "pauseBackgroundAudio <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "pauseBackgroundAudio", args, map);
        }
    }

    /**
     * Reached after pauseRecorder's throttle check; the JSApi method is pauseRecord, and the
     * report keeps the exported name pauseRecorder.
     */
    private void runPauseRecorder(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.pauseRecord(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "pauseRecorder <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "pauseRecorder <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "pauseRecorder", args, map);
        }
    }

    /**
     * Posted by playBackgroundAudio. Play, pause, resume, seek and stop tasks share the
     * main-thread queue, so jsApi receives them in the order JS called the exports.
     */
    private void runPlayBackgroundAudio(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.playBackgroundAudio(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "playBackgroundAudio <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "playBackgroundAudio <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "playBackgroundAudio", args, map);
        }
    }

    /**
     * Posted by playBusinessAudio without a throttle; a separate JSApi method from
     * playBackgroundAudio, reported under its own name.
     */
    private void runPlayBusinessAudio(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.playBusinessAudio(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "playBusinessAudio <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "playBusinessAudio <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "playBusinessAudio", args, map);
        }
    }

    /**
     * The entry point is named preload, but it calls jsApi.preload. Reports use the shorter
     * name "preload".
     */
    private void runPreload(JSONObject data, HippyMap args, Promise promise) {
        // Posted by preload without a throttle. removePreloadPage goes to jsApi.cancelPreload on
        // the same queue, so a preload posted before it reaches jsApi first.
        try {
            jsApi.preload(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "preload <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "preload <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "preload", args, map);
        }
    }

    /**
     * Reached after previewImage's throttle check; both outcomes are reported.
     */
    private void runPreviewImage(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.previewImage(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "previewImage <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "previewImage <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "previewImage", args, map);
        }
    }

    /**
     * Reached after redirectTo's throttle check. redirectTo has no entry log and only failures are
     * reported here, so a success shows only through the promise.
     */
    private void runRedirectTo(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.redirectTo(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "redirectTo <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "redirectTo", args, map);
        }
    }

    /**
     * Posted by removePreloadPage without a throttle; reports use the exported name although
     * jsApi.cancelPreload does the work.
     */
    private void runRemovePreloadPage(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.cancelPreload(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "removePreloadPage <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "removePreloadPage <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "removePreloadPage", args, map);
        }
    }

    /**
     * The entry point is named requestAppWidget, but it calls jsApi.addAppWidget. Reports keep
     * the entry-point name.
     */
    private void runRequestAppWidget(JSONObject data, HippyMap args, Promise promise) {
        // Posted by requestAppWidget without a throttle. widgetSupportList, a direct call to
        // jsApi.getSupportedWidgetTypes, is the other widget-related export.
        try {
            jsApi.addAppWidget(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "requestAppWidget <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "requestAppWidget <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "requestAppWidget", args, map);
        }
    }

    /**
     * Reached after requestJointPayment's throttle check. retcode is parsed once into retCode, and
     * -2 is exempt from the timed report, as in performChooseWXPay.
     */
    private void runRequestJointPayment(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.requestJointPayment(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    final int retCode = Integer.parseInt(String.valueOf(arg.get("retcode")));
                    // -2 is not reported as a failure
                    if ((retCode < 0) & (retCode != -2)) {
                        // Worked cases: retCode -1 gives the timed report; -2 and 3 give the plain
                        // report. Both sides of the single & read the same local, so retcode is
                        // parsed only once here.
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "requestJointPayment <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "requestJointPayment <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "requestJointPayment", args, map);
        }
    }

    /**
     * Posted by requestLoginAuthCode without a throttle; jsApi.thirdAuthorize does the work, and
     * both outcomes are reported under the exported name.
     */
    private void runRequestLoginAuthCode(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.thirdAuthorize(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "requestLoginAuthCode <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "requestLoginAuthCode <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "requestLoginAuthCode", args, map);
        }
    }

    /**
     * Posted by resumeBackgroundAudio with no throttle, mirroring runPauseBackgroundAudio.
     */
    private void runResumeBackgroundAudio(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.resumeBackgroundAudio(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "resumeBackgroundAudio <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "resumeBackgroundAudio <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "resumeBackgroundAudio", args, map);
        }
    }

    /**
     * Reached after resumeRecorder's throttle check; resumeRecord is the JSApi name.
     */
    private void runResumeRecorder(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.resumeRecord(JsonUtils.INSTANCE.parseMap(data.toString()), new Function1() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "resumeRecorder <= " + args, arg);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "resumeRecorder <= " + args, arg);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "resumeRecorder", args, map);
        }
    }

    /**
     * Posted by seekBackgroundAudio without a throttle, so each rapid seek queues its own task and
     * none is dropped by this module.
     */
    private void runSeekBackgroundAudio(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.seekBackgroundAudio(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                // The parameter name differs from other helpers, but the map is used the same way:
                // retcode read, report chosen, promise resolved.
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "seekBackgroundAudio <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "seekBackgroundAudio <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            // Typed as Map<String, String>, which fits because both values are strings or null.
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            // Failures raised while starting the call are reported under code 2 with the method
            // name as the tag. Results coming back through the callback use code 11 with the fixed
            // tag "EvvivoJs". In this path the promise is not passed to invokeCallback.
            BridgeLogger.reportBridgeLogTimed(2, "seekBackgroundAudio", args,
                    root);
        }
    }

    /**
     * Posted by setBackgroundAudioProperty without a throttle; the parsed map goes to jsApi whole,
     * so every property key JS includes is forwarded.
     */
    private void handleSetBackgroundAudioProperty(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setBackgroundAudioProperty(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setBackgroundAudioProperty <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "setBackgroundAudioProperty <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "setBackgroundAudioProperty", args,
                    root);
        }
    }

    /**
     * Posted by setEnablePullDownRefresh, which already sent a plain BridgeLogger entry.
     * jsApi.setScrollBounce does the work, and a success is written only at Logger3 debug level.
     */
    private void handleSetEnablePullDownRefresh(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setScrollBounce(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setEnablePullDownRefresh <= " + args,
                                monkey);
                    } else {
                        Logger3.debug("setEnablePullDownRefresh<=map:" + monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "setEnablePullDownRefresh", args,
                    root);
        }
    }

    /**
     * Posted by setEnableRefresh. It differs from handleSetEnablePullDownRefresh only in calling
     * jsApi.enableScrollBounce and in its report name.
     */
    private void handleSetEnableRefresh(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.enableScrollBounce(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setEnableRefresh <= " + args,
                                monkey);
                    } else {
                        Logger3.debug("setEnableRefresh<=map:" + monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "setEnableRefresh", args,
                    root);
        }
    }

    /**
     * Reached after setFontScale's throttle check; both outcomes are reported.
     */
    private void handleSetFontScale(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setFontScale(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setFontScale <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "setFontScale <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "setFontScale", args,
                    root);
        }
    }

    /**
     * Posted by setGesturePassword without a throttle, while resetGesturePassword is throttled and
     * calls jsApi.modifyGesturePassword directly on the calling thread.
     */
    private void handleSetGesturePassword(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setGesturePassword(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setGesturePassword <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "setGesturePassword <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "setGesturePassword", args,
                    root);
        }
    }

    /**
     * Posted by setKeepScreenOn without a throttle; both outcomes are reported under the exported
     * name.
     */
    private void handleSetKeepScreenOn(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setKeepScreenOn(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setKeepScreenOn <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "setKeepScreenOn <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "setKeepScreenOn", args,
                    root);
        }
    }

    /**
     * Posted by setNavigationBarRightItems; reports carry the exported name, not the JSApi name
     * setNaviBarRightItems.
     */
    private void handleSetNavigationBarRightItems(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setNaviBarRightItems(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setNavigationBarRightItems <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "setNavigationBarRightItems <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "setNavigationBarRightItems", args,
                    root);
        }
    }

    /**
     * Posted by setThemeMode without a throttle; runGetThemeMode reads on the same queue.
     */
    private void handleSetThemeMode(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setThemeMode(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setThemeMode <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "setThemeMode <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "setThemeMode", args,
                    root);
        }
    }

    /**
     * Reached after setTouchIdEnable's throttle check. Writes go through jsApi.setFingerprint;
     * reads go through isTouchIdEnable and isTouchIdEnableAsync, both direct calls off the main
     * queue.
     */
    private void handleSetTouchIdEnable(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setFingerprint(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setTouchIdEnable <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "setTouchIdEnable <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "setTouchIdEnable", args,
                    root);
        }
    }

    /**
     * Reached after sharePictrue's throttle check; JSApi uses the spelling sharePicture, while the
     * report keeps the exported sharePictrue.
     */
    private void handleSharePictrue(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.sharePicture(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "sharePictrue <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "sharePictrue <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "sharePictrue", args,
                    root);
        }
    }

    /**
     * Reached after shareWebLink's throttle check; both outcomes are reported.
     */
    private void handleShareWebLink(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.shareWebLink(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "shareWebLink <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "shareWebLink <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "shareWebLink", args,
                    root);
        }
    }

    /**
     * Reached after showBottomAlert's throttle check and served by jsApi.showActionSheet; reports
     * use showBottomAlert.
     */
    private void handleShowBottomAlert(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showActionSheet(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "showBottomAlert <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "showBottomAlert <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "showBottomAlert", args,
                    root);
        }
    }

    /**
     * Reached after showCustomCamera's throttle check. jsApi.showModal does the work and only
     * failures are reported; the export has no entry log, so a success leaves no log line.
     */
    private void handleShowCustomCamera(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showModal(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "showCustomCamera <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "showCustomCamera", args,
                    root);
        }
    }

    /**
     * Posted by showGuideView without a throttle and served by jsApi.showTipsBar, while
     * showPushGuideView has its own JSApi method and a throttle.
     */
    private void handleShowGuideView(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showTipsBar(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "showGuideView <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "showGuideView <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "showGuideView", args,
                    root);
        }
    }

    /**
     * Reached after showPicturePanel's throttle check; both outcomes are reported.
     */
    private void handleShowPicturePanel(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showPicturePanel(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "showPicturePanel <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "showPicturePanel <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "showPicturePanel", args,
                    root);
        }
    }

    /**
     * Reached after showPopupWindow's throttle check; jsApi.playLottie does the work, reported as
     * showPopupWindow.
     */
    private void handleShowPopupWindow(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.playLottie(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "showPopupWindow <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "showPopupWindow <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "showPopupWindow", args,
                    root);
        }
    }

    /**
     * Reached after showPushGuideView's throttle check; both outcomes are reported.
     */
    private void handleShowPushGuideView(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showPushGuideView(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "showPushGuideView <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "showPushGuideView <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "showPushGuideView", args,
                    root);
        }
    }

    /**
     * Reached after showSharePanel's throttle check and served by jsApi.handleExtension.
     */
    private void handleShowSharePanel(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.handleExtension(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "showSharePanel <= " + args,
                                monkey);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "showSharePanel <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "showSharePanel", args,
                    root);
        }
    }

    /**
     * Posted by showToast, an isSync export that returns void, so the JS caller gets nothing back
     * and this runs later on the main thread. showToastSync takes no callback, so only a thrown
     * exception is observed.
     */
    private void handleShowToast(JSONObject argsObj, HippyMap args) {
        try {
            // Any return value is ignored; the call's outcome is visible only as a thrown
            // exception.
            jsApi.showToastSync(JsonUtils.INSTANCE.parseMap(argsObj.toString()));
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "showToast", args,
                    root);
        }
    }

    /**
     * Reached after showToastAsync's throttle check. jsApi.showToast takes a callback and only
     * failures are reported. showToast and showToastAsync are checked under different names.
     */
    private void handleShowToastAsync(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showToast(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new Function1() {
                public Unit onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "showToastAsync <= " + args,
                                monkey);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            root.put("message", tr.getMessage());
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            BridgeLogger.reportBridgeLogTimed(2, "showToastAsync", args,
                    root);
        }
    }

    /**
     * Logs, converts and posts with no throttle, so every call queues a task. The HippyMap itself
     * is captured too, for report text only.
     */
    @HippyMethod(name = "addPhoneCalendar")
    public void addPhoneCalendar(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs addPhoneCalendar=>msg:" + map);
        // Conversion happens before the post, so any exception from it is thrown to the Evvivo
        // caller and not inside the posted task.
        JSONObject msg = map.toJSONObject();
        // Returns at once; the promise is settled later from the main thread when the callback
        // runs, or not at all if the helper's catch runs.
        uiHandler.post(() -> this.performAddPhoneCalendar(msg, map, promise));
    }

    /**
     * Runs synchronously: logMessage is called on the Evvivo calling thread, not through uiHandler.
     */
    @HippyMethod(name = "aegisReport")
    public void aegisReport(HippyMap msg, Promise promise) {
        // Every step here, including the jsApi.log call, happens on the calling thread before the
        // method returns; only the callback's timing is up to jsApi.
        Logger3.info("EvvivoJs aegisReport=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        try {
            // A local alias of the final field; it names the same instance.
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            // The JSApi method reached is log, given the parsed map; the promise is settled only
            // when the Function1 runs.
            api.log(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
                    // Parsed once into a local; a missing or non-integer retcode throws
                    // NumberFormatException here.
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "aegisReport <= " + String.valueOf(msg), map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "aegisReport <= " + String.valueOf(msg), map);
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
            BridgeLogger.reportBridgeLogTimed(2, "aegisReport", msg, part);
        }
    }

    /**
     * No throttle; each call posts performCanOpenUrl. The JSONObject is built here on the calling
     * thread, so the main thread only prints and parses it.
     */
    @HippyMethod(name = "canOpenUrl")
    public void canOpenUrl(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs canOpenUrl=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performCanOpenUrl(msg, map, promise));
    }

    /**
     * Order is log, convert, throttle, post. A call refused by ThrottleUtil still writes the entry
     * log line and builds the JSONObject, but queues no task and settles no promise.
     */
    @HippyMethod(name = "changeSafePassword")
    public void changeSafePassword(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs changeSafePassword=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        // ThrottleUtil.checkAndRecord is given the exported name and 1000L; a false return ends
        // the call here.
        if (!ThrottleUtil.checkAndRecord("changeSafePassword", 1000L)) {
            return;
        }
        uiHandler.post(() -> this.performChangeSafePassword(msg, map, promise));
    }

    /**
     * Direct call on the calling thread with no throttle; jsApi.appUpdate does the work.
     */
    @HippyMethod(name = "checkAppVersion")
    public void checkAppVersion(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs checkAppVersion=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.appUpdate(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // retcode -1 is logged as a normal result, other negative codes as failures
                    if ((retcode < 0) & (retcode != -1)) {
                        // Worked cases: retcode -1 gives (true) & (false) = false, plain report;
                        // retcode -3 gives a timed report; retcode 0 a plain one. This exempts -1,
                        // while the payment helpers exempt -2.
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
     * Direct call throttled under "checkUpdate". The check comes after the log and conversion, so
     * refused calls still do both. jsApi.doAppUpgrade is distinct from checkAppVersion's appUpdate
     * and updateApp's startUpgrade.
     */
    @HippyMethod(name = "checkUpdate")
    public void checkUpdate(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs checkUpdate=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("checkUpdate", 1000L)) {
            return;
        }
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            // Runs on the calling thread; the callback may run on another thread, and only a
            // synchronous throw is caught below.
            api.doAppUpgrade(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * No entry log at all, so the first trace of this call is a failure report from
     * performChooseFile, if there is one.
     */
    @HippyMethod(name = "chooseFile")
    public void chooseFile(HippyMap map, Promise promise) {
        JSONObject msg = map.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("chooseFile", 1000L)) {
            return;
        }
        uiHandler.post(() -> this.performChooseFile(msg, map, promise));
    }

    /**
     * Same order as chooseFile: convert, throttle under its own name, post, with no entry log.
     */
    @HippyMethod(name = "chooseImage")
    public void chooseImage(HippyMap map, Promise promise) {
        JSONObject msg = map.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("chooseImage", 1000L)) {
            return;
        }
        uiHandler.post(() -> this.performChooseImage(msg, map, promise));
    }

    /**
     * Logs, converts, then checks the throttle under "chooseWXPay"; a refused call is logged on
     * entry but never reaches jsApi.
     */
    @HippyMethod(name = "chooseWXPay")
    public void chooseWXPay(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs chooseWXPay=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("chooseWXPay", 1000L)) {
            return;
        }
        uiHandler.post(() -> this.performChooseWXPay(msg, map, promise));
    }

    /**
     * Direct call with no throttle. clearCache calls jsApi.getDeviceBooleanStatus, while
     * getCacheSize calls getDeviceLongStatus; the parsed map is passed whole to each.
     */
    @HippyMethod(name = "clearCache")
    public void clearCache(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs clearCache=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.getDeviceBooleanStatus(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted without a throttle, so a second close request queues behind the first on the main
     * thread.
     */
    @HippyMethod(name = "closeWindow")
    public void closeWindow(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs closeWindow=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performCloseWindow(msg, map, promise));
    }

    /**
     * Posted without a throttle; see performConfigureNaviBarRightItems.
     */
    @HippyMethod(name = "configureNaviBarRightItems")
    public void configureNaviBarRightItems(HippyMap map, Promise promise) {
        Logger3.info("EvvivoJs configureNaviBarRightItems=>msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performConfigureNaviBarRightItems(msg, map, promise));
    }

    /**
     * Takes no Promise, so JS gets no result. The entry goes to BridgeLogger rather than Logger3,
     * with the raw map inside a "msg:" string.
     */
    @HippyMethod(name = "configurePullDownRefresh")
    public void configurePullDownRefresh(HippyMap map) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "configurePullDownRefresh =>", "msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performConfigurePullDownRefresh(msg, map));
    }

    /**
     * Promise form of configurePullDownRefresh; also reported on entry through BridgeLogger and
     * posted without a throttle.
     */
    @HippyMethod(name = "configurePullDownRefreshAsync")
    public void configurePullDownRefreshAsync(HippyMap map, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "configurePullDownRefreshAsync =>", "msg:" + map);
        JSONObject msg = map.toJSONObject();
        uiHandler.post(() -> this.performConfigurePullDownRefreshAsync(msg, map, promise));
    }

    /**
     * Direct call on the calling thread with no throttle; unlike configureNaviBarRightItems, this
     * configuration call is not posted to the main thread.
     */
    @HippyMethod(name = "configureTabBarItem")
    public void configureTabBarItem(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs configureTabBarItem=>msg:" + msg);
        JSONObject params = msg.toJSONObject();
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.configureTabBarItem(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted by startHuiYanFaceVerify without a throttle. jsApi.callWrappedApi receives the full
     * parsed map, and both outcomes are reported under startHuiYanFaceVerify.
     */
    private void handleStartHuiYanFaceVerify(JSONObject params, HippyMap msg, Promise promise) {
        try {
            // Local alias of the final field, the same pattern the direct-call exports use.
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.callWrappedApi(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted by startPullDownRefresh, which reported the entry through BridgeLogger; a success
     * here is only an info line, the same pattern stopPullDownRefresh follows.
     */
    private void handleStartPullDownRefresh(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.startPullDownRefresh(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "startPullDownRefresh <= " + String.valueOf(msg), map);
                    } else {
                        // Example: retcode 0 writes "startPullDownRefresh<=map:" with the map;
                        // retcode -1 instead gives the timed report.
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
     * Reached after startRecorder's throttle check; jsApi.startRecord does the work.
     * pauseRecorder, resumeRecorder and stopRecorder are throttled too, each under its own name.
     */
    private void handleStartRecorder(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.startRecord(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted by startVoiceRecognition without a throttle and served by
     * jsApi.startSpeechRecognition.
     */
    private void handleStartVoiceRecognition(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.startSpeechRecognition(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted by stopBackgroundAudio without a throttle; both outcomes are reported.
     */
    private void handleStopBackgroundAudio(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.stopBackgroundAudio(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted by stopPullDownRefresh; a failure gives the timed report, a success only an info
     * line.
     */
    private void handleStopPullDownRefresh(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.stopPullDownRefresh(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Reached after stopRecorder's throttle check and served by jsApi.stopRecord.
     */
    private void handleStopRecorder(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.stopRecord(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted by stopVoiceRecognition without a throttle and served by jsApi.stopSpeechRecognition.
     */
    private void handleStopVoiceRecognition(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.stopSpeechRecognition(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted by updateApp without a throttle and served by jsApi.startUpgrade, distinct from
     * checkUpdate's doAppUpgrade.
     */
    private void handleUpdateApp(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.startUpgrade(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted by updatePageConfiguration, which reported the entry through BridgeLogger, and served
     * by jsApi.setPageStyle. getPageConfiguration reads with getPageStyle directly on the calling
     * thread, so this module does not fix the order between a read and a write.
     */
    private void handleUpdatePageConfiguration(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.setPageStyle(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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
     * Posted by updatePlaybackRate without a throttle; both outcomes are reported.
     */
    private void handleUpdatePlaybackRate(JSONObject params, HippyMap msg, Promise promise) {
        try {
            JSApi api = jsApi;
            Map<String, Object> kotlinMap = JsonUtils.INSTANCE.parseMap(params.toString());
            api.updatePlaybackRate(kotlinMap, new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Direct call with no throttle, served by jsApi.returnDefault; releaseVideoPlayer uses
     * jsApi.returnDefaultCompat the same way.
     */
    @HippyMethod(name = "createVideoPlayer")
    public void createVideoPlayer(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs createVideoPlayer=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.returnDefault(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "createVideoPlayer <= " + params, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "createVideoPlayer <= " + params, map);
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
            // Only catches throws that happen while jsApi.returnDefault is still running, such
            // as a parse error. A callback that runs later is outside this block. On this path the
            // promise is not passed to invokeCallback.
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "createVideoPlayer", params, errorMap);
        }
    }

    /**
     * Logs, converts, then checks the throttle under "directShare" before posting
     * handleDirectShare.
     */
    @HippyMethod(name = "directShare")
    public void directShare(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs directShare=>msg:" + params);
        JSONObject json = params.toJSONObject();
        // A false result returns before posting, so the promise of a refused call is not settled
        // here.
        if (!ThrottleUtil.checkAndRecord("directShare", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleDirectShare(json, params, promise));
    }

    /**
     * Direct call on the calling thread with no throttle; both outcomes are reported.
     */
    @HippyMethod(name = "enablePageBackHook")
    public void enablePageBackHook(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs enablePageBackHook=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.enablePageBackHook(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * No entry log and no throttle; converts and posts.
     */
    @HippyMethod(name = "generateTaldaVexData")
    public void generateTaldaVexData(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        uiHandler.post(() -> handleGenerateTaldaVexData(json, params, promise));
    }

    /**
     * Posted without a throttle; see handleGetAppBaseInfo for how it relates to getSystemInfo.
     */
    @HippyMethod(name = "getAppBaseInfo")
    public void getAppBaseInfo(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getAppBaseInfo=>msg:" + params);
        JSONObject json = params.toJSONObject();
        uiHandler.post(() -> handleGetAppBaseInfo(json, params, promise));
    }

    /**
     * Direct call served by jsApi.querySecurityStatus, with no throttle.
     */
    @HippyMethod(name = "getBiometryPaymentTypes")
    public void getBiometryPaymentTypes(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getBiometryPaymentTypes=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.querySecurityStatus(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Direct call served by jsApi.getSupportedAuthModes, with no throttle.
     */
    @HippyMethod(name = "getBiometryTypes")
    public void getBiometryTypes(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getBiometryTypes=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getSupportedAuthModes(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Direct call served by jsApi.getDeviceLongStatus.
     */
    @HippyMethod(name = "getCacheSize")
    public void getCacheSize(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getCacheSize=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getDeviceLongStatus(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Posted without a throttle; the entry log prints the full HippyMap.
     */
    @HippyMethod(name = "getCookieInfo")
    public void getCookieInfo(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getCookieInfo=>msg:" + params);
        JSONObject json = params.toJSONObject();
        uiHandler.post(() -> handleGetCookieInfo(json, params, promise));
    }

    /**
     * Direct call with no throttle, so jsApi.getCurrentPages runs on the calling thread, not on
     * the main thread where runNavigateTo and runRedirectTo run.
     */
    @HippyMethod(name = "getCurrentPages")
    public void getCurrentPages(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getCurrentPages=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getCurrentPages(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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
     * jsApi.getGlobalDataSync must not block waiting for uiHandler.
     */
    @HippyMethod(name = "getGlobalData", isSync = true)
    public String getGlobalData(
            final HippyMap params) {
        // No entry log. On a throw, JS receives the empty string rather than an exception, and the
        // details go only to the logs.
        JSONObject json = params.toJSONObject();
        try {
            return jsApi.getGlobalDataSync(JsonUtils.INSTANCE.parseMap(json.toString()));
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getGlobalData", params, errorMap);
            // The failure value returned to JS; the error report above holds the message and stack
            // trace.
            return "";
        }
    }

    /**
     * Promise form of getGlobalData, served by jsApi.getGlobalData, with no entry log and
     * failure-only reporting, so successful reads leave no trace.
     */
    @HippyMethod(name = "getGlobalDataAsync")
    public void getGlobalDataAsync(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getGlobalData(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Served by jsApi.getCommonStorage; otherwise the same as getGlobalDataAsync.
     */
    @HippyMethod(name = "getGlobalDatas")
    public void getGlobalDatas(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getCommonStorage(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Converts, checks the throttle under "getLocalImgData", then posts; no entry log.
     */
    @HippyMethod(name = "getLocalImgData")
    public void getLocalImgData(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("getLocalImgData", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleGetLocalImgData(json, params, promise));
    }

    /**
     * Direct call with no throttle; both outcomes are reported, so the result map, whatever it
     * holds, reaches BridgeLogger too.
     */
    @HippyMethod(name = "getLocation")
    public void getLocation(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getLocation=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getLocation(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Reported on entry through BridgeLogger and on success only through Logger3.info; served by
     * jsApi.getPageStyle on the calling thread.
     */
    @HippyMethod(name = "getPageConfiguration")
    public void getPageConfiguration(
            final HippyMap params, final Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getPageConfiguration =>", "msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getPageStyle(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getPageConfiguration <= " + params, map);
                    } else {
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

    /**
     * Direct call served by jsApi.getSafeKeyStatus.
     */
    @HippyMethod(name = "getSafeKeySet")
    public void getSafeKeySet(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getSafeKeySet=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getSafeKeyStatus(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Posted without a throttle to handleGetSafePassword.
     */
    @HippyMethod(name = "getSafePassword")
    public void getSafePassword(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getSafePassword=>msg:" + params);
        JSONObject json = params.toJSONObject();
        uiHandler.post(() -> handleGetSafePassword(json, params, promise));
    }

    /**
     * Direct call served by jsApi.getAssetDisplayState; upgradeSecurityLevel uses
     * requestAssetDisplay.
     */
    @HippyMethod(name = "getSecurityStatus")
    public void getSecurityStatus(
            final HippyMap params, final Promise promise) {
        Logger3.info("EvvivoJs getSecurityStatus=>msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getAssetDisplayState(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Served by jsApi.getConfig; the entry is reported through BridgeLogger and a success only as
     * an info line.
     */
    @HippyMethod(name = "getTalbelorString")
    public void getTalbelorString(
            final HippyMap params, final Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getTalbelorString =>", "msg:" + params);
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getConfig(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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

    /**
     * Converts, then checks the throttle under "getSnapshotData", then posts; no entry log.
     */
    @HippyMethod(name = "getSnapshotData")
    public void getSnapshotData(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("getSnapshotData", 1000L)) {
            return;
        }
        uiHandler.post(() -> handleGetSnapshotData(json, params, promise));
    }

    /**
     * Direct call with failure-only reporting and no entry log, so successful storage reads leave
     * no trace.
     */
    @HippyMethod(name = "getStorage")
    public void getStorage(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getStorage(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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
     * isSync export that returns jsApi.getStorageSync's String as it comes. A throw returns ""
     * after the error report; there is no entry log.
     */
    @HippyMethod(name = "getStorageSync", isSync = true)
    public String getStorageSync(
            final HippyMap params) {
        JSONObject json = params.toJSONObject();
        try {
            return jsApi.getStorageSync(JsonUtils.INSTANCE.parseMap(json.toString()));
        } catch (Throwable throwable) {
            Map errorMap = new HashMap();
            errorMap.put("message", throwable.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "getStorageSync", params, errorMap);
            return "";
        }
    }

    /**
     * Served by jsApi.getUserStorage; otherwise like getStorage.
     */
    @HippyMethod(name = "getStorages")
    public void getStorages(
            final HippyMap params, final Promise promise) {
        JSONObject json = params.toJSONObject();
        try {
            jsApi.getUserStorage(JsonUtils.INSTANCE.parseMap(json.toString()), new Function1() {
                public Unit onResult(Map map) {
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
    // Evvivo native module "wx": forwards JavaScript calls to the JSApi bridge, or runs them on the
    // UI thread (theme, login, navigation and share menu handling).


    @HippyMethod(name = "getSystemInfo")
    public void getSystemInfo(HippyMap msg, Promise promise) {
        // No entry log and no throttle; the call runs on the calling thread and reports only
        // failures.
        JSONObject _data = msg.toJSONObject();
        try {
            // The HippyMap goes to JSONObject, then to text, then to a plain Map through
            // JsonUtils, because the bridge methods take a Map and not the Evvivo types. The same
            // three-step conversion is used by every forwarding method.
            this.jsApi.getGlobalDataMap(JsonUtils.INSTANCE.parseMap(_data.toString()), new Function1() {
                @Override
                public Object invoke(Object value) {
                    // In this group of exports the untyped invoke comes first and forwards to
                    // handleResponse; the order of the two members has no effect.
                    return handleResponse((Map) value);
                }

                public Unit handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getSystemInfo <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            // Thrown errors are reported with code 2 and the JS method name as the tag. Callback
            // results use code 11 with the "EvvivoJs" tag.
            BridgeLogger.reportBridgeLogTimed(2, "getSystemInfo", msg, errMap);
        }
    }

    /**
     * isSync export returning the JSON text from jsApi.getGlobalDataMapJson; a throw returns "".
     */
    @HippyMethod(isSync = true, name = "getSystemInfoSync")
    public String getSystemInfoSync(HippyMap msg) {
        JSONObject _data = msg.toJSONObject();
        try {
            String result = this.jsApi.getGlobalDataMapJson(JsonUtils.INSTANCE.parseMap(_data.toString()));
            return result;
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            // The report tag here is getSystemInfoSync0, which differs from the exported name
            // getSystemInfoSync; log searches must use this tag.
            BridgeLogger.reportBridgeLogTimed(2, "getSystemInfoSync0", msg, errMap);
            return "";
        }
    }

    /**
     * Direct call served by jsApi.getPermissionStatus; requestSystemPermission is the matching
     * request through jsApi.requestPermission.
     */
    @HippyMethod(name = "getSystemPermissionStatus")
    public void getSystemPermissionStatus(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs getSystemPermissionStatus=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            this.jsApi.getPermissionStatus(JsonUtils.INSTANCE.parseMap(_data.toString()), new Function1() {
                @Override
                public Object invoke(Object value) {
                    return handleResponse((Map) value);
                }

                public Unit handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getSystemPermissionStatus <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getSystemPermissionStatus <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSystemPermissionStatus", msg, errMap);
        }
    }

    /**
     * Posts runGetThemeColor through an anonymous Runnable; msg, _data and promise are final so
     * the Runnable can capture them.
     */
    @HippyMethod(name = "getThemeColor")
    public void getThemeColor(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs getThemeColor=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runGetThemeColor(_data, msg, promise);
            }
        });
    }

    /**
     * Posted like getThemeColor, without a throttle.
     */
    @HippyMethod(name = "getThemeMode")
    public void getThemeMode(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs getThemeMode=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runGetThemeMode(_data, msg, promise);
            }
        });
    }

    /**
     * Direct call: the entry goes to BridgeLogger, a failure to the timed report, and a success
     * only to an info line with the full result map.
     */
    @HippyMethod(name = "getUserInfo")
    public void getUserInfo(final HippyMap msg, final Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getUserInfo =>", "msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            this.jsApi.getUserInfo(JsonUtils.INSTANCE.parseMap(_data.toString()), new Function1() {
                @Override
                public Object invoke(Object value) {
                    return handleResponse((Map) value);
                }

                public Unit handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getUserInfo <= " + String.valueOf(msg), data);
                    } else {
                        Logger3.info("getUserInfo<=map:" + data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getUserInfo", msg, errMap);
        }
    }

    /**
     * Logs, converts, checks the throttle under "halfScreenLogin", then posts runHalfScreenLogin.
     */
    @HippyMethod(name = "halfScreenLogin")
    public void halfScreenLogin(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs halfScreenLogin=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("halfScreenLogin", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runHalfScreenLogin(_data, msg, promise);
            }
        });
    }

    /**
     * Posted without a throttle to runHandlePlayerContext.
     */
    @HippyMethod(name = "handlePlayerContext")
    public void handlePlayerContext(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs handlePlayerContext=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runHandlePlayerContext(_data, msg, promise);
            }
        });
    }

    /**
     * Posted without a throttle to runHideAudioPanel.
     */
    @HippyMethod(name = "hideAudioPanel")
    public void hideAudioPanel(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs hideAudioPanel=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runHideAudioPanel(_data, msg, promise);
            }
        });
    }

    /**
     * Throttled under "href" before posting runHref.
     */
    @HippyMethod(name = "href")
    public void href(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs href=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("href", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runHref(_data, msg, promise);
            }
        });
    }

    /**
     * Direct call throttled under its own name; jsApi.openSafePage runs on the calling thread
     * rather than the main thread.
     */
    @HippyMethod(name = "initBusinessPaymentProcess")
    public void initBusinessPaymentProcess(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs initBusinessPaymentProcess=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("initBusinessPaymentProcess", 1000L)) {
            return;
        }
        try {
            this.jsApi.openSafePage(JsonUtils.INSTANCE.parseMap(_data.toString()), new Function1() {
                @Override
                public Object invoke(Object value) {
                    return handleResponse((Map) value);
                }

                public Unit handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "initBusinessPaymentProcess <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "initBusinessPaymentProcess <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "initBusinessPaymentProcess", msg, errMap);
        }
    }

    /**
     * Throttled, then posted to runInitSecurityProcess.
     */
    @HippyMethod(name = "initSecurityProcess")
    public void initSecurityProcess(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs initSecurityProcess=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("initSecurityProcess", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runInitSecurityProcess(_data, msg, promise);
            }
        });
    }

    /**
     * Direct call served by jsApi.isGestureOpen.
     */
    @HippyMethod(name = "isGesturePasswordDidSet")
    public void isGesturePasswordDidSet(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs isGesturePasswordDidSet=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            this.jsApi.isGestureOpen(JsonUtils.INSTANCE.parseMap(_data.toString()), new Function1() {
                @Override
                public Object invoke(Object value) {
                    return handleResponse((Map) value);
                }

                public Unit handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "isGesturePasswordDidSet <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "isGesturePasswordDidSet <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "isGesturePasswordDidSet", msg, errMap);
        }
    }

    /**
     * isSync export returning jsApi.isFingerprintOpenSync's boolean. A throw yields false, so JS
     * cannot tell a failed check from a disabled one.
     */
    @HippyMethod(isSync = true, name = "isTouchIdEnable")
    public boolean isTouchIdEnable(HippyMap msg) {
        Logger3.info("EvvivoJs isTouchIdEnable=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            boolean result = this.jsApi.isFingerprintOpenSync(JsonUtils.INSTANCE.parseMap(_data.toString()));
            // Success is reported with tag 0 and the exported name as source, with the boolean in
            // place of a result map.
            BridgeLogger.reportBridgeLogPlain(0, "isTouchIdEnable", msg, result);
            return result;
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "isTouchIdEnable", msg, errMap);
            // Returned after the error report; the same value a successful check gives when the
            // feature is off.
            return false;
        }
    }

    /**
     * Promise form served by jsApi.isFingerprintOpen; here the outcome comes back in the result
     * map with its retcode rather than as a bare boolean.
     */
    @HippyMethod(name = "isTouchIdEnableAsync")
    public void isTouchIdEnableAsync(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs isTouchIdEnableAsync=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            this.jsApi.isFingerprintOpen(JsonUtils.INSTANCE.parseMap(_data.toString()), new Function1() {
                @Override
                public Object invoke(Object value) {
                    return handleResponse((Map) value);
                }

                public Unit handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "isTouchIdEnableAsync <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "isTouchIdEnableAsync <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "isTouchIdEnableAsync", msg, errMap);
        }
    }

    /**
     * Throttled under "jumpSystemSetting", then posted.
     */
    @HippyMethod(name = "jumpSystemSetting")
    public void jumpSystemSetting(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs jumpSystemSetting=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("jumpSystemSetting", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runJumpSystemSetting(_data, msg, promise);
            }
        });
    }

    /**
     * Direct call throttled under its own name and served by the JSApi method with the same name.
     */
    @HippyMethod(name = "jumpWeChatAPP")
    public void jumpWeChatAPP(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs jumpWeChatAPP=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("jumpWeChatAPP", 1000L)) {
            return;
        }
        try {
            this.jsApi.jumpWeChatAPP(JsonUtils.INSTANCE.parseMap(_data.toString()), new Function1() {
                @Override
                public Object invoke(Object value) {
                    return handleResponse((Map) value);
                }

                public Unit handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "jumpWeChatAPP <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "jumpWeChatAPP <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "jumpWeChatAPP", msg, errMap);
        }
    }

    /**
     * Throttled, then posted to runLogin, which calls jsApi.checkLogin.
     */
    @HippyMethod(name = "login")
    public void login(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs login=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("login", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runLogin(_data, msg, promise);
            }
        });
    }

    /**
     * Throttled, then posted to runLogout.
     */
    @HippyMethod(name = "logout")
    public void logout(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs logout=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("logout", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runLogout(_data, msg, promise);
            }
        });
    }

    /**
     * Direct call throttled under "makePhoneCall"; jsApi.makePhoneCall runs on the calling thread.
     */
    @HippyMethod(name = "makePhoneCall")
    public void makePhoneCall(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs makePhoneCall=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("makePhoneCall", 1000L)) {
            return;
        }
        try {
            this.jsApi.makePhoneCall(JsonUtils.INSTANCE.parseMap(_data.toString()), new Function1() {
                @Override
                public Object invoke(Object value) {
                    return handleResponse((Map) value);
                }

                public Unit handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "makePhoneCall <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "makePhoneCall <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "makePhoneCall", msg, errMap);
        }
    }

    /**
     * Direct call with no entry log and failure-only reporting, so successful reports add no
     * bridge log entries.
     */
    @HippyMethod(name = "mtaReport")
    public void mtaReport(final HippyMap msg, final Promise promise) {
        JSONObject _data = msg.toJSONObject();
        try {
            this.jsApi.mtaReport(JsonUtils.INSTANCE.parseMap(_data.toString()), new Function1() {
                @Override
                public Object invoke(Object value) {
                    return handleResponse((Map) value);
                }

                public Unit handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "mtaReport <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "mtaReport", msg, errMap);
        }
    }

    /**
     * No entry log; converts, checks the throttle, then posts.
     */
    @HippyMethod(name = "navigateBack")
    public void navigateBack(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("navigateBack", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runNavigateBack(_data, msg, promise);
            }
        });
    }

    /**
     * The entry goes to BridgeLogger before the throttle check, so refused calls are still
     * reported on entry.
     */
    @HippyMethod(name = "navigateTo")
    public void navigateTo(final HippyMap msg, final Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "navigateTo =>", "msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("navigateTo", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runNavigateTo(_data, msg, promise);
            }
        });
    }

    /**
     * Posted without a throttle, so every event reaches runOnEvent in posting order.
     */
    @HippyMethod(name = "onEvent")
    public void onEvent(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs onEvent=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnEvent(_data, msg, promise);
            }
        });
    }

    /**
     * Throttled under its own name before posting; the share-menu exports differ in whether they
     * throttle.
     */
    @HippyMethod(name = "onMenuShareAdSlot")
    public void onMenuShareAdSlot(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("onMenuShareAdSlot", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareAdSlot(_data, msg, promise);
            }
        });
    }

    /**
     * Posted with no throttle and no entry log.
     */
    @HippyMethod(name = "onMenuShareAddShortcut")
    public void onMenuShareAddShortcut(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareAddShortcut(_data, msg, promise);
            }
        });
    }

    /**
     * Posted with no throttle and no entry log.
     */
    @HippyMethod(name = "onMenuShareAppMessage")
    public void onMenuShareAppMessage(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareAppMessage(_data, msg, promise);
            }
        });
    }

    /**
     * Posted with no throttle; each call reaches jsApi.
     */
    @HippyMethod(name = "onMenuShareCopyLink")
    public void onMenuShareCopyLink(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareCopyLink(_data, msg, promise);
            }
        });
    }

    /**
     * Posted with no throttle and no entry log.
     */
    @HippyMethod(name = "onMenuShareCustomAction")
    public void onMenuShareCustomAction(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareCustomAction(_data, msg, promise);
            }
        });
    }

    /**
     * Throttled under "onMenuShareDeepseek" before posting.
     */
    @HippyMethod(name = "onMenuShareDeepseek")
    public void onMenuShareDeepseek(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("onMenuShareDeepseek", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareDeepseek(_data, msg, promise);
            }
        });
    }

    /**
     * Throttled under "onMenuShareDiscussion" before posting.
     */
    @HippyMethod(name = "onMenuShareDiscussion")
    public void onMenuShareDiscussion(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("onMenuShareDiscussion", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareDiscussion(_data, msg, promise);
            }
        });
    }

    /**
     * Posted with no throttle.
     */
    @HippyMethod(name = "onMenuShareDouYin")
    public void onMenuShareDouYin(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareDouYin(_data, msg, promise);
            }
        });
    }

    /**
     * Throttled under "onMenuShareFeedback" before posting.
     */
    @HippyMethod(name = "onMenuShareFeedback")
    public void onMenuShareFeedback(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("onMenuShareFeedback", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareFeedback(_data, msg, promise);
            }
        });
    }

    /**
     * Posted with no throttle.
     */
    @HippyMethod(name = "onMenuShareGeneratePicture")
    public void onMenuShareGeneratePicture(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareGeneratePicture(_data, msg, promise);
            }
        });
    }

    /**
     * Posted with no throttle.
     */
    @HippyMethod(name = "onMenuShareQQ")
    public void onMenuShareQQ(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareQQ(_data, msg, promise);
            }
        });
    }

    /**
     * Posted with no throttle.
     */
    @HippyMethod(name = "onMenuShareQZone")
    public void onMenuShareQZone(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareQZone(_data, msg, promise);
            }
        });
    }
    /*
     * Evvivo native module that forwards JavaScript calls to JSApi and posts
     * UI work to the handler.
     */


    @HippyMethod(name = "onMenuShareRefresh")
    public void onMenuShareRefresh(HippyMap msg, Promise promise) {
        // This is the only share handler that reports its incoming message through
        // BridgeLogger; the other share handlers log nothing on entry.
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "onMenuShareRefresh =>", "msg:" + msg);
        // Converted after the entry report and before the post; there is no throttle on this path.
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareRefresh(json, msg, promise);
        });
    }

    /**
     * Posted with no throttle and no entry log.
     */
    @HippyMethod(name = "onMenuShareSavePicture")
    public void onMenuShareSavePicture(HippyMap msg, Promise promise) {
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareSavePicture(json, msg, promise);
        });
    }

    /**
     * Posted with no throttle and no entry log.
     */
    @HippyMethod(name = "onMenuShareSystemShare")
    public void onMenuShareSystemShare(HippyMap msg, Promise promise) {
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareSystemShare(json, msg, promise);
        });
    }

    /**
     * Posted with no throttle and no entry log.
     */
    @HippyMethod(name = "onMenuShareTimeline")
    public void onMenuShareTimeline(HippyMap msg, Promise promise) {
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareTimeline(json, msg, promise);
        });
    }

    /**
     * Posted with no throttle and no entry log.
     */
    @HippyMethod(name = "onMenuShareWeiBo")
    public void onMenuShareWeiBo(HippyMap msg, Promise promise) {
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareWeiBo(json, msg, promise);
        });
    }

    /**
     * Posted with no throttle and no entry log.
     */
    @HippyMethod(name = "onMenuShareWxGroup")
    public void onMenuShareWxGroup(HippyMap msg, Promise promise) {
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareWxGroup(json, msg, promise);
        });
    }

    /**
     * Posted with no throttle and no entry log.
     */
    @HippyMethod(name = "onMenuShareXiaoHongShu")
    public void onMenuShareXiaoHongShu(HippyMap msg, Promise promise) {
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runMenuShareXiaoHongShu(json, msg, promise);
        });
    }

    /**
     * Logs, converts, checks the throttle under "openMiniApp", then posts runOpenMiniApp.
     */
    @HippyMethod(name = "openMiniApp")
    public void openMiniApp(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs openMiniApp=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("openMiniApp", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runOpenMiniApp(json, msg, promise);
        });
    }

    /**
     * Direct call throttled under its own name; unlike openMiniApp it does not hop to the main
     * thread.
     */
    @HippyMethod(name = "openMiniAppInWeChat")
    public void openMiniAppInWeChat(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs openMiniAppInWeChat=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("openMiniAppInWeChat", 1000L)) {
            return;
        }
        try {
            this.jsApi.openMiniAppInWeChat(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "openMiniAppInWeChat <= " + params, r);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "openMiniAppInWeChat <= " + params, r);
                            }
                            // The qualified outer reference is required because a bare "this" here
                            // is the anonymous Function1, not the module.
                            invokeCallback(EvvivoJSApi.this, promise, r);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            // The generic cast is unchecked: only the Map type is tested at
                            // runtime, not its key or value types.
                            return onResult((Map<String, Object>) result);
                        }
                    });
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogger.reportBridgeLogTimed(2, "openMiniAppInWeChat", params, unhandledEx);
        }
    }

    /**
     * Throttled under "openUrl", then posted.
     */
    @HippyMethod(name = "openUrl")
    public void openUrl(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs openUrl=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("openUrl", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runOpenUrl(json, msg, promise);
        });
    }

    /**
     * Direct call throttled under its own name.
     */
    @HippyMethod(name = "openWxCustomerService")
    public void openWxCustomerService(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs openWxCustomerService=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("openWxCustomerService", 1000L)) {
            return;
        }
        try {
            this.jsApi.openWxCustomerService(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "openWxCustomerService <= " + params, r);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "openWxCustomerService <= " + params, r);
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
            BridgeLogger.reportBridgeLogTimed(2, "openWxCustomerService", params, unhandledEx);
        }
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "pauseBackgroundAudio")
    public void pauseBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs pauseBackgroundAudio=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runPauseBackgroundAudio(json, msg, promise);
        });
    }

    /**
     * Throttled under "pauseRecorder" before posting.
     */
    @HippyMethod(name = "pauseRecorder")
    public void pauseRecorder(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs pauseRecorder=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("pauseRecorder", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runPauseRecorder(json, msg, promise);
        });
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "playBackgroundAudio")
    public void playBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs playBackgroundAudio=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runPlayBackgroundAudio(json, msg, promise);
        });
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "playBusinessAudio")
    public void playBusinessAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs playBusinessAudio=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runPlayBusinessAudio(json, msg, promise);
        });
    }

    /**
     * Direct call with no throttle, served by jsApi.prefetch; preload, by contrast, is posted to
     * the main thread.
     */
    @HippyMethod(name = "prefetch")
    public void prefetch(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs prefetch=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            this.jsApi.prefetch(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "prefetch <= " + params, r);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "prefetch <= " + params, r);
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
            BridgeLogger.reportBridgeLogTimed(2, "prefetch", params, unhandledEx);
        }
    }

    /**
     * Posted without a throttle to runPreload.
     */
    @HippyMethod(name = "preload")
    public void preload(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs preload=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runPreload(json, msg, promise);
        });
    }

    /**
     * Throttled under "previewImage" before posting.
     */
    @HippyMethod(name = "previewImage")
    public void previewImage(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs previewImage=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("previewImage", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runPreviewImage(json, msg, promise);
        });
    }

    /**
     * Direct call served by jsApi.isAppInstalled.
     */
    @HippyMethod(name = "queryInstalledApp")
    public void queryInstalledApp(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs queryInstalledApp=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            this.jsApi.isAppInstalled(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "queryInstalledApp <= " + params, r);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "queryInstalledApp <= " + params, r);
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
            BridgeLogger.reportBridgeLogTimed(2, "queryInstalledApp", params, unhandledEx);
        }
    }

    /**
     * Direct call throttled under "reLaunch", with no entry log and failure-only reporting.
     */
    @HippyMethod(name = "reLaunch")
    public void reLaunch(HippyMap params, Promise promise) {
        JSONObject argJO = params.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("reLaunch", 1000L)) {
            return;
        }
        try {
            this.jsApi.reLaunch(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "reLaunch <= " + params, r);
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
            BridgeLogger.reportBridgeLogTimed(2, "reLaunch", params, unhandledEx);
        }
    }

    /**
     * No entry log; throttled, then posted.
     */
    @HippyMethod(name = "redirectTo")
    public void redirectTo(HippyMap msg, Promise promise) {
        JSONObject json = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("redirectTo", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runRedirectTo(json, msg, promise);
        });
    }

    /**
     * Direct call served by jsApi.returnDefaultCompat.
     */
    @HippyMethod(name = "releaseVideoPlayer")
    public void releaseVideoPlayer(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs releaseVideoPlayer=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            this.jsApi.returnDefaultCompat(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "releaseVideoPlayer <= " + params, r);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "releaseVideoPlayer <= " + params, r);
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
            BridgeLogger.reportBridgeLogTimed(2, "releaseVideoPlayer", params, unhandledEx);
        }
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "removePreloadPage")
    public void removePreloadPage(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs removePreloadPage=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runRemovePreloadPage(json, msg, promise);
        });
    }

    /**
     * Direct call with failure-only reporting and no entry log.
     */
    @HippyMethod(name = "removeStorage")
    public void removeStorage(HippyMap params, Promise promise) {
        JSONObject argJO = params.toJSONObject();
        try {
            this.jsApi.removeStorage(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "removeStorage <= " + params, r);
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
            BridgeLogger.reportBridgeLogTimed(2, "removeStorage", params, unhandledEx);
        }
    }

    /**
     * Not marked isSync and takes no promise, so JS gets no result; jsApi.removeStorageSync runs
     * on the calling thread and only a throw is observed.
     */
    @HippyMethod(name = "removeStorageSync")
    public void removeStorageSync(HippyMap params) {
        JSONObject argJO = params.toJSONObject();
        try {
            this.jsApi.removeStorageSync(JsonUtils.INSTANCE.parseMap(argJO.toString()));
        } catch (Throwable err) {
            Map<String, Object> unhandledEx = new HashMap<>();
            unhandledEx.put("message", err.getMessage());
            unhandledEx.put("stackTrace", StackTraces.getStackTraceText(err));
            Logger3.error("sync call error: " + unhandledEx);
            BridgeLogger.reportBridgeLogTimed(2, "removeStorageSync", params, unhandledEx);
        }
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "requestAppWidget")
    public void requestAppWidget(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs requestAppWidget=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runRequestAppWidget(json, msg, promise);
        });
    }

    /**
     * Throttled under "requestJointPayment" before posting.
     */
    @HippyMethod(name = "requestJointPayment")
    public void requestJointPayment(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs requestJointPayment=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("requestJointPayment", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runRequestJointPayment(json, msg, promise);
        });
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "requestLoginAuthCode")
    public void requestLoginAuthCode(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs requestLoginAuthCode=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runRequestLoginAuthCode(json, msg, promise);
        });
    }

    /**
     * Direct call served by jsApi.requestPermission; the promise stays pending until jsApi runs
     * the callback.
     */
    @HippyMethod(name = "requestSystemPermission")
    public void requestSystemPermission(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs requestSystemPermission=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            this.jsApi.requestPermission(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                        "requestSystemPermission <= " + params, r);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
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
            BridgeLogger.reportBridgeLogTimed(2, "requestSystemPermission", params, unhandledEx);
        }
    }

    /**
     * Direct call throttled under its own name and served by jsApi.modifyGesturePassword.
     */
    @HippyMethod(name = "resetGesturePassword")
    public void resetGesturePassword(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs resetGesturePassword=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("resetGesturePassword", 1000L)) {
            return;
        }
        try {
            this.jsApi.modifyGesturePassword(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "resetGesturePassword <= " + params, r);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "resetGesturePassword <= " + params, r);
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
            BridgeLogger.reportBridgeLogTimed(2, "resetGesturePassword", params, unhandledEx);
        }
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "resumeBackgroundAudio")
    public void resumeBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs resumeBackgroundAudio=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runResumeBackgroundAudio(json, msg, promise);
        });
    }

    /**
     * Throttled under "resumeRecorder" before posting.
     */
    @HippyMethod(name = "resumeRecorder")
    public void resumeRecorder(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs resumeRecorder=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        if (!ThrottleUtil.checkAndRecord("resumeRecorder", 1000L)) {
            return;
        }
        uiHandler.post(() -> {
            runResumeRecorder(json, msg, promise);
        });
    }

    /**
     * Direct call served by jsApi.saveImage.
     */
    @HippyMethod(name = "saveImageToPhotosAlbum")
    public void saveImageToPhotosAlbum(HippyMap params, Promise promise) {
        Logger3.info("EvvivoJs saveImageToPhotosAlbum=>msg:" + params);
        JSONObject argJO = params.toJSONObject();
        try {
            this.jsApi.saveImage(
                    JsonUtils.INSTANCE.parseMap(argJO.toString()),
                    new Function1() {
                        public Unit onResult(Map<String, Object> r) {
                            if (Integer.parseInt(String.valueOf(r.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "saveImageToPhotosAlbum <= " + params, r);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "saveImageToPhotosAlbum <= " + params, r);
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
            BridgeLogger.reportBridgeLogTimed(2, "saveImageToPhotosAlbum", params, unhandledEx);
        }
    }

    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "seekBackgroundAudio")
    public void seekBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs seekBackgroundAudio=>msg:" + msg);
        JSONObject json = msg.toJSONObject();
        uiHandler.post(() -> {
            runSeekBackgroundAudio(json, msg, promise);
        });
    }
    /**
     * Exposed to Evvivo JS under the module name "wx". There are two patterns. UI-bound calls are
     * posted to uiHandler, some behind a 1000 ms per-name throttle. Other calls go straight to jsApi,
     * and its Function1 settles the promise through invokeCallback.
     */


    @HippyMethod(name = "setBackgroundAudioProperty")
    public void setBackgroundAudioProperty(HippyMap msg, Promise promise) {
        // Posted without a throttle.
        Logger3.info("EvvivoJs setBackgroundAudioProperty=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetBackgroundAudioProperty(params, msg, promise));
    }
    /**
     * Direct call served by jsApi.verifyIdentity. In this group the Function1 has a single invoke
     * that casts and handles the map inline, with no typed helper.
     */
    @HippyMethod(name = "setBiometryPaymentEnable")
    public void setBiometryPaymentEnable(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setBiometryPaymentEnable=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.verifyIdentity(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                @Override
                public Unit invoke(Object value) {
                    // The cast is the only type check; result is then used as a raw Map.
                    Map result = (Map) value;
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "setBiometryPaymentEnable <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "setBiometryPaymentEnable <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            // The error report carries the raw msg and the message plus stack trace. The name
            // passed here is the JS method name, not "EvvivoJs".
            BridgeLogger.reportBridgeLogTimed(2, "setBiometryPaymentEnable", msg, errendData);
        }
    }
    /**
     * The entry is reported through BridgeLogger; posted without a throttle.
     */
    @HippyMethod(name = "setEnablePullDownRefresh")
    public void setEnablePullDownRefresh(HippyMap msg, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "setEnablePullDownRefresh =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetEnablePullDownRefresh(params, msg, promise));
    }
    /**
     * The entry is reported through BridgeLogger; posted without a throttle.
     */
    @HippyMethod(name = "setEnableRefresh")
    public void setEnableRefresh(HippyMap msg, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "setEnableRefresh =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetEnableRefresh(params, msg, promise));
    }
    /**
     * Throttled under "setFontScale" before posting.
     */
    @HippyMethod(name = "setFontScale")
    public void setFontScale(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setFontScale=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("setFontScale", 1000L)) { return; }
        uiHandler.post(() -> handleSetFontScale(params, msg, promise));
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "setGesturePassword")
    public void setGesturePassword(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setGesturePassword=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetGesturePassword(params, msg, promise));
    }
    /**
     * This is a sync Evvivo method with no promise, so JS gets no result. A failure is only logged
     * and reported with category 2.
     */
    @HippyMethod(name = "setGlobalData", isSync = true)
    public void setGlobalData(HippyMap msg) {
        // No entry log; jsApi.setGlobalDataSync runs on the calling thread.
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.setGlobalDataSync(JsonUtils.INSTANCE.parseMap(params.toString()));
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "setGlobalData", msg, errendData);
        }
    }
    /**
     * Promise form served by jsApi.setGlobalData, with no entry log and failures only.
     */
    @HippyMethod(name = "setGlobalDataAsync")
    public void setGlobalDataAsync(HippyMap msg, Promise promise) {
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.setGlobalData(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                @Override
                public Unit invoke(Object value) {
                    Map result = (Map) value;
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "setGlobalDataAsync <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "setGlobalDataAsync", msg, errendData);
        }
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "setKeepScreenOn")
    public void setKeepScreenOn(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setKeepScreenOn=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetKeepScreenOn(params, msg, promise));
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "setNavigationBarRightItems")
    public void setNavigationBarRightItems(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setNavigationBarRightItems=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetNavigationBarRightItems(params, msg, promise));
    }
    /**
     * Direct call with failures only and no entry log.
     */
    @HippyMethod(name = "setStorage")
    public void setStorage(HippyMap msg, Promise promise) {
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.setStorage(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                @Override
                public Unit invoke(Object value) {
                    Map result = (Map) value;
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "setStorage <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "setStorage", msg, errendData);
        }
    }
    /**
     * isSync export returning jsApi.setStorageSync's boolean; a throw yields false after the error
     * report.
     */
    @HippyMethod(name = "setStorageSync", isSync = true)
    public boolean setStorageSync(HippyMap msg) {
        final JSONObject params = msg.toJSONObject();
        try {
            return jsApi.setStorageSync(JsonUtils.INSTANCE.parseMap(params.toString()));
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "setStorageSync", msg, errendData);
            // The failure value, the same one a storage call that reports false gives.
            return false;
        }
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "setThemeMode")
    public void setThemeMode(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setThemeMode=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleSetThemeMode(params, msg, promise));
    }
    /**
     * Throttled under "setTouchIdEnable" before posting.
     */
    @HippyMethod(name = "setTouchIdEnable")
    public void setTouchIdEnable(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs setTouchIdEnable=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("setTouchIdEnable", 1000L)) { return; }
        uiHandler.post(() -> handleSetTouchIdEnable(params, msg, promise));
    }
    /**
     * The Evvivo method name is spelled "sharePictrue"; the JS side must call it with exactly this
     * spelling.
     */
    @HippyMethod(name = "sharePictrue")
    public void sharePictrue(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs sharePictrue=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("sharePictrue", 1000L)) { return; }
        uiHandler.post(() -> handleSharePictrue(params, msg, promise));
    }
    /**
     * Throttled under "shareWebLink" before posting.
     */
    @HippyMethod(name = "shareWebLink")
    public void shareWebLink(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs shareWebLink=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("shareWebLink", 1000L)) { return; }
        uiHandler.post(() -> handleShareWebLink(params, msg, promise));
    }
    /**
     * Throttled under "showBottomAlert" before posting.
     */
    @HippyMethod(name = "showBottomAlert")
    public void showBottomAlert(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showBottomAlert=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("showBottomAlert", 1000L)) { return; }
        uiHandler.post(() -> handleShowBottomAlert(params, msg, promise));
    }
    /**
     * No entry log; throttled, then posted.
     */
    @HippyMethod(name = "showCustomCamera")
    public void showCustomCamera(HippyMap msg, Promise promise) {
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("showCustomCamera", 1000L)) { return; }
        uiHandler.post(() -> handleShowCustomCamera(params, msg, promise));
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "showGuideView")
    public void showGuideView(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showGuideView=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleShowGuideView(params, msg, promise));
    }
    /**
     * Throttled under "showPicturePanel" before posting.
     */
    @HippyMethod(name = "showPicturePanel")
    public void showPicturePanel(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showPicturePanel=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("showPicturePanel", 1000L)) { return; }
        uiHandler.post(() -> handleShowPicturePanel(params, msg, promise));
    }
    /**
     * Throttled under "showPopupWindow" before posting.
     */
    @HippyMethod(name = "showPopupWindow")
    public void showPopupWindow(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showPopupWindow=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("showPopupWindow", 1000L)) { return; }
        uiHandler.post(() -> handleShowPopupWindow(params, msg, promise));
    }
    /**
     * Throttled under "showPushGuideView" before posting.
     */
    @HippyMethod(name = "showPushGuideView")
    public void showPushGuideView(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showPushGuideView=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("showPushGuideView", 1000L)) { return; }
        uiHandler.post(() -> handleShowPushGuideView(params, msg, promise));
    }
    /**
     * Throttled under "showSharePanel" before posting.
     */
    @HippyMethod(name = "showSharePanel")
    public void showSharePanel(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs showSharePanel=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("showSharePanel", 1000L)) { return; }
        uiHandler.post(() -> handleShowSharePanel(params, msg, promise));
    }
    /**
     * Declared isSync yet returns void and only posts, so the JS caller regains control before the
     * toast code runs on the main thread; a throttled call simply returns.
     */
    @HippyMethod(name = "showToast", isSync = true)
    public void showToast(HippyMap msg) {
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("showToast", 1000L)) { return; }
        uiHandler.post(() -> handleShowToast(params, msg));
    }
    /**
     * Throttled under "showToastAsync" before posting.
     */
    @HippyMethod(name = "showToastAsync")
    public void showToastAsync(HippyMap msg, Promise promise) {
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("showToastAsync", 1000L)) { return; }
        uiHandler.post(() -> handleShowToastAsync(params, msg, promise));
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "startHuiYanFaceVerify")
    public void startHuiYanFaceVerify(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs startHuiYanFaceVerify=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStartHuiYanFaceVerify(params, msg, promise));
    }
    /**
     * The entry is reported through BridgeLogger; posted without a throttle.
     */
    @HippyMethod(name = "startPullDownRefresh")
    public void startPullDownRefresh(HippyMap msg, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "startPullDownRefresh =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStartPullDownRefresh(params, msg, promise));
    }
    /**
     * Throttled under "startRecorder" before posting.
     */
    @HippyMethod(name = "startRecorder")
    public void startRecorder(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs startRecorder=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("startRecorder", 1000L)) { return; }
        uiHandler.post(() -> handleStartRecorder(params, msg, promise));
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "startVoiceRecognition")
    public void startVoiceRecognition(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs startVoiceRecognition=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStartVoiceRecognition(params, msg, promise));
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "stopBackgroundAudio")
    public void stopBackgroundAudio(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs stopBackgroundAudio=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStopBackgroundAudio(params, msg, promise));
    }
    /**
     * The entry is reported through BridgeLogger; posted without a throttle.
     */
    @HippyMethod(name = "stopPullDownRefresh")
    public void stopPullDownRefresh(HippyMap msg, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "stopPullDownRefresh =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStopPullDownRefresh(params, msg, promise));
    }
    /**
     * Throttled under "stopRecorder" before posting.
     */
    @HippyMethod(name = "stopRecorder")
    public void stopRecorder(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs stopRecorder=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        if(!ThrottleUtil.checkAndRecord("stopRecorder", 1000L)) { return; }
        uiHandler.post(() -> handleStopRecorder(params, msg, promise));
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "stopVoiceRecognition")
    public void stopVoiceRecognition(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs stopVoiceRecognition=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleStopVoiceRecognition(params, msg, promise));
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "updateApp")
    public void updateApp(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs updateApp=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleUpdateApp(params, msg, promise));
    }
    /**
     * The entry is reported through BridgeLogger; posted without a throttle.
     */
    @HippyMethod(name = "updatePageConfiguration")
    public void updatePageConfiguration(HippyMap msg, Promise promise) {
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "updatePageConfiguration =>", "msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleUpdatePageConfiguration(params, msg, promise));
    }
    /**
     * Posted without a throttle.
     */
    @HippyMethod(name = "updatePlaybackRate")
    public void updatePlaybackRate(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs updatePlaybackRate=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        uiHandler.post(() -> handleUpdatePlaybackRate(params, msg, promise));
    }
    /**
     * Direct call served by jsApi.requestAssetDisplay.
     */
    @HippyMethod(name = "upgradeSecurityLevel")
    public void upgradeSecurityLevel(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs upgradeSecurityLevel=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.requestAssetDisplay(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                @Override
                public Unit invoke(Object value) {
                    Map result = (Map) value;
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "upgradeSecurityLevel <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "upgradeSecurityLevel <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "upgradeSecurityLevel", msg, errendData);
        }
    }
    /**
     * Direct call served by jsApi.vibrate, with no throttle, so repeated calls each reach jsApi.
     */
    @HippyMethod(name = "vibrateShort")
    public void vibrateShort(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs vibrateShort=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.vibrate(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                @Override
                public Unit invoke(Object value) {
                    Map result = (Map) value;
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "vibrateShort <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "vibrateShort <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "vibrateShort", msg, errendData);
        }
    }
    /**
     * Direct call served by jsApi.getSupportedWidgetTypes.
     */
    @HippyMethod(name = "widgetSupportList")
    public void widgetSupportList(HippyMap msg, Promise promise) {
        Logger3.info("EvvivoJs widgetSupportList=>msg:" + msg);
        final JSONObject params = msg.toJSONObject();
        try {
            jsApi.getSupportedWidgetTypes(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                @Override
                public Unit invoke(Object value) {
                    Map result = (Map) value;
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "widgetSupportList <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "widgetSupportList <= " + String.valueOf(msg), result);
                    }
                    invokeCallback(EvvivoJSApi.this, promise, result);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, String> errendData = new HashMap<>();
            errendData.put("message", e.getMessage());
            errendData.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errendData);
            BridgeLogger.reportBridgeLogTimed(2, "widgetSupportList", msg, errendData);
        }
    }
}
