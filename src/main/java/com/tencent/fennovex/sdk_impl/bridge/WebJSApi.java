/*
 * Connects page JavaScript to native features through public @JavascriptInterface methods. Each
 * one takes a JSON payload and may drop repeated calls through ThrottleUtil.checkAndRecord. It
 * then either posts a private handler to the main-thread uiHandler or calls jsApi at once on the
 * calling thread. A handler converts the JSONObject to a Map and calls the matching JSApi method
 * with a Function1. It picks a BridgeLogger report from the result's retcode and completes the
 * page's CompletionHandler with the map as JSON. A Throwable during the call is logged and
 * reported under code 2 with no reply, and synchronous methods return directly, falling back to an
 * empty string or false.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Keep;
import kotlin.jvm.functions.Function1;
import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.smtt.sdk.WebView;
import kotlin.Unit;
import app.util5.StackTraces;
import java.util.HashMap;
import java.util.Map;
import logging.Logger3;
import org.json.JSONObject;
import wendu.dsbridge.CompletionHandler;
import android.webkit.JavascriptInterface;
import app.device2.ThrottleUtil;

@Keep
public class WebJSApi {
    private final Handler uiHandler;
    /**
     * Kept only for the isUrlSupported override built in the constructor. It is the same WebView
     * the JSApi receives.
     */
    private final WebView mWebView;
    /**
     * The single JSApi for this bridge, built once in the constructor. Every entry point and every
     * handler forwards its parsed payload to this object, and the field is never replaced.
     */
    private final JSApi jsApi;

    /**
     * Assigns all three final fields before any bridge method can use them. pageBridgeHost goes
     * only to the JSApi constructor and is not stored in this class.
     */
    public WebJSApi(PageBridgeHost pageBridgeHost, final WebView webView) {
        // Logged once per construction, so two "webjs init..." lines mean two bridge objects were
        // built.
        Logger3.info("webjs init...");
        // Uses the main looper explicitly rather than the constructing thread's looper, so posts
        // land on the main thread wherever this object is created.
        uiHandler = new Handler(Looper.getMainLooper());
        mWebView = webView;
        // Anonymous JSApi subclass whose isUrlSupported loads the URL straight into this WebView.
        // mWebView is assigned on the line before, so even a call made from inside the JSApi
        // constructor sees it set.
        jsApi = new JSApi(webView, pageBridgeHost) {
            @Override
            public boolean isUrlSupported(String url) {
                // A null WebView is the only case that returns false. Any non-null string, well
                // formed or not, is handed to loadUrl and reported as supported.
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Every reply path ends here. The result map is wrapped in an org.json JSONObject and passed
     * to complete(), so the page sees the map's keys, retcode included. For example, a map holding
     * retcode 0 and a data entry arrives as a JSON object with those two keys.
     */
    private void callback(final CompletionHandler jsCallback, final Map<String, ?> obj) {
        jsCallback.complete(new JSONObject(obj));
    }

    // Lets the anonymous result callbacks answer the page through the private callback().
    static void runCallback(WebJSApi api, CompletionHandler handler, Map map) {
        // The first handlers call callback() directly from their anonymous classes, and the later
        // ones call this with WebJSApi.this. Both forms reach the same private method, so either
        // is equivalent.
        api.callback(handler, map);
    }

    /**
     * Main-thread half of addPhoneCalendar, posted by the public method of the same name. tag is
     * the raw payload object and serves only as report text. Both outcomes are reported before the
     * page is answered.
     */
    private void addPhoneCalendar(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            // The payload goes from JSONObject to text and back through JsonUtils.parseMap, so
            // jsApi.addCalendarEvent receives a plain Map rather than org.json objects.
            jsApi.addCalendarEvent(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    // retcode passes through String.valueOf before parseInt, so an Integer 5
                    // becomes "5" and then 5. A missing key becomes "null", and parseInt throws
                    // NumberFormatException before any report or reply.
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Negative means failure. Example: a payload {"title":"a"} with retcode -1
                    // gives a timed report tagged addPhoneCalendar <= {"title":"a"}. Retcode 0
                    // gives the same tag in a plain report.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "addPhoneCalendar" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "addPhoneCalendar" + " <= " + tag, map);
                    }
                    // The page is answered on every retcode, failures included, but only after the
                    // report. An exception thrown before this line skips the reply.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Reached when parsing or the jsApi call throws. The error map goes to the local error
            // log and to a code 2 report, and the CompletionHandler is never completed.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            // Here the tag is the bare method name and the payload object is a separate argument.
            // The result reports above instead append the payload text to the tag.
            BridgeLogger.reportBridgeLogTimed(2, "addPhoneCalendar", tag, error);
        }
    }

    /**
     * Posted by the public canOpenUrl. Forwards to jsApi.canOpenURL, whose name differs only in
     * letter case, and reports every outcome.
     */
    private void canOpenUrl(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            // The Map passed on is parsed from the payload's text, so it is a separate structure
            // from the JSONObject the page sent.
            jsApi.canOpenURL(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    // A retcode held as text, such as "-1", parses the same as the number -1,
                    // because both pass through String.valueOf first.
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Negative retcodes go to the timed report, and zero and positive ones to the
                    // plain report. Both use the tag canOpenUrl <= payload text.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "canOpenUrl" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "canOpenUrl" + " <= " + tag, map);
                    }
                    // The reply follows the report in both branches and carries the result map
                    // unchanged.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Throws from parseMap or jsApi.canOpenURL end here, and the page receives nothing
            // back.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            // The report tag is canOpenUrl, the bridge name, so search for that rather than the
            // jsApi spelling.
            BridgeLogger.reportBridgeLogTimed(2, "canOpenUrl", tag, error);
        }
    }

    /**
     * Posted by the throttled public changeSafePassword. The work is jsApi.checkSafety, so logs
     * under changeSafePassword belong to that jsApi call.
     */
    private void changeSafePassword(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.checkSafety(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    // Same retcode parse as the other handlers. A non-integer text such as "ok"
                    // throws here, and the reply is skipped.
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Failures are timed reports and successes plain ones, both tagged
                    // changeSafePassword plus the payload text.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "changeSafePassword" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "changeSafePassword" + " <= " + tag, map);
                    }
                    // The page gets the jsApi result map as is, so any extra keys jsApi adds reach
                    // the page.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // On a throw the error goes out under code 2 with the tag changeSafePassword, and
            // nothing is sent back.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "changeSafePassword", tag, error);
        }
    }

    /**
     * Posted by the throttled public chooseFile. Only failures are reported, so a non-negative
     * retcode reaches the page with no report at all.
     */
    private void chooseFile(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.chooseFile(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    // parseInt runs for every result even though only the negative case is
                    // reported. A missing retcode therefore still throws and stops the reply.
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // There is no else branch here, so retcode 0 or 1 is neither logged nor
                    // reported.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "chooseFile" + " <= " + tag, map);
                    }
                    // The reply is unconditional once the retcode has parsed.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Throws during parsing or jsApi.chooseFile land here, with a code 2 report and no
            // reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "chooseFile", tag, error);
        }
    }

    /**
     * Posted by the throttled public chooseImage. It uses the same failure-only reporting as
     * chooseFile and forwards to jsApi.chooseImage.
     */
    private void chooseImage(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.chooseImage(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Example: retcode -4 is reported as timed under chooseImage <= payload, and
                    // retcode 0 passes to the page silently.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "chooseImage" + " <= " + tag, map);
                    }
                    // The page is answered for every parsed retcode, the silent success case
                    // included.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // The error path mirrors the other handlers: a code 2 report, a local error log and no
            // completion.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "chooseImage", tag, error);
        }
    }

    /**
     * Posted by the throttled public method of the same name. It forwards to the same-named jsApi
     * method and treats retcode -2 as a non-failure.
     */
    private void chooseWXPay(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.chooseWXPay(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    // The condition below uses the non-short-circuit &, which on two booleans
                    // gives the same result as &&. Cases: -1 is timed, -2 is plain, 0 is plain and
                    // -3 is timed.
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // -2 is not reported as a failure
                    if (retCode < 0 & retCode != -2) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "chooseWXPay" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "chooseWXPay" + " <= " + tag, map);
                    }
                    // Every retcode, -2 included, is passed to the page unchanged. Only the report
                    // type depends on it.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Throws from parsing or the jsApi call are reported under code 2 and leave the page
            // without a reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "chooseWXPay", tag, error);
        }
    }

    /**
     * Main-thread handler for closeWindow. The OnUi suffix appears only in this method's name, and
     * the report tags use closeWindow.
     */
    private void closeWindowOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.closeWindow(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    // A retcode parse failure here happens inside the result callback. Whether the
                    // catch below sees it depends on whether jsApi.closeWindow calls back before
                    // it returns.
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // A negative retcode gives a timed report and anything else a plain one, both
                    // before the reply.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "closeWindow" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "closeWindow" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // On a throw: code 2, tag closeWindow, no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "closeWindow", tag, error);
        }
    }

    /**
     * Posted by configureNaviBarRightItems. It forwards the parsed payload to the jsApi method of
     * the same name and reports every result.
     */
    private void configureNaviBarRightItemsOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.configureNaviBarRightItems(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Failures are timed and successes plain, both tagged
                    // configureNaviBarRightItems <= payload.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "configureNaviBarRightItems" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "configureNaviBarRightItems" + " <= " + tag, map);
                    }
                    // The page is answered after the report, with the same map.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Exceptions thrown while parsing or calling jsApi land here, and the page gets no
            // completion.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "configureNaviBarRightItems", tag, error);
        }
    }

    /**
     * Variant with no CompletionHandler: it only calls jsApi.configurePullDownRefresh with the
     * parsed map. Nothing is reported on success, and the page receives no answer.
     */
    private void configurePullDownRefreshOnUi(final JSONObject jsonObject, final Object tag) {
        try {
            // No result callback is passed, so there is no retcode to inspect on this path.
            jsApi.configurePullDownRefresh(JsonUtils.INSTANCE.parseMap(jsonObject.toString()));
        } catch (Throwable e) {
            // Only a thrown exception produces a report here, under code 2 with the tag
            // configurePullDownRefresh.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefresh", tag, error);
        }
    }

    /**
     * Callback form of configurePullDownRefresh, forwarding to jsApi.setPullDownRefresh. Successes
     * go only to the local info log, not to BridgeLogger.
     */
    private void configurePullDownRefreshAsyncOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.setPullDownRefresh(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Example: retcode -1 gives a timed report. Retcode 0 writes
                    // configurePullDownRefreshAsync<=map:{...} through Logger3.info and sends no
                    // report.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "configurePullDownRefreshAsync" + " <= " + tag, map);
                    } else {
                        Logger3.info("configurePullDownRefreshAsync<=map:" + map);
                    }
                    // The page is answered in both branches.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Throws during the parse or jsApi.setPullDownRefresh are reported under
            // configurePullDownRefreshAsync, with no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefreshAsync", tag, error);
        }
    }

    /**
     * Posted by the throttled public directShare. It forwards to jsApi.directShare and reports
     * every outcome.
     */
    private void directShareOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.directShare(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Negative retcodes give a timed report and the rest a plain one, both
                    // carrying the result map.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "directShare" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "directShare" + " <= " + tag, map);
                    }
                    // The reply goes out after reporting, whatever the retcode.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // A parse or call failure gets an error log plus a code 2 report, and no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "directShare", tag, error);
        }
    }

    /**
     * Posted by generateTaldaVexData. The work is jsApi.captureNode, and only negative results are
     * reported, under the bridge name generateTaldaVexData.
     */
    private void generateTaldaVexDataOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.captureNode(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Non-negative results are passed on without any log line.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "generateTaldaVexData" + " <= " + tag, map);
                    }
                    // The result map from captureNode is handed to the page unchanged.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Exceptions are reported with the tag generateTaldaVexData, so search for that name
            // rather than captureNode.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "generateTaldaVexData", tag, error);
        }
    }

    /**
     * Posted by getAppBaseInfo. It calls jsApi.getGlobalDataMap, which getSystemInfo also calls
     * directly, but this path runs on the main thread and reports successes too.
     */
    private void getAppBaseInfoOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.getGlobalDataMap(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Timed when negative, plain otherwise, under the tag getAppBaseInfo.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getAppBaseInfo" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getAppBaseInfo" + " <= " + tag, map);
                    }
                    // The same map that was reported becomes the reply.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // The error report tag is getAppBaseInfo, and there is no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getAppBaseInfo", tag, error);
        }
    }

    /**
     * Posted by getCookieInfo. It forwards to jsApi.getCookieInfo and reports each result.
     */
    private void getCookieInfoOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.getCookieInfo(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // The plain report carries the full result map, so every entry jsApi places in
                    // it also appears in the report.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getCookieInfo" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getCookieInfo" + " <= " + tag, map);
                    }
                    // The reply follows the report for both outcomes.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Throws end in a code 2 report tagged getCookieInfo.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getCookieInfo", tag, error);
        }
    }

    /**
     * Posted by the throttled getLocalImgData. It forwards to jsApi.getLocalImgData with
     * failure-only reporting.
     */
    private void getLocalImgDataOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.getLocalImgData(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Only a retcode below zero is reported. On success the map goes to the page
                    // without being logged.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getLocalImgData" + " <= " + tag, map);
                    }
                    // The page is answered for every parsed retcode.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // A throw before the result arrives gets a code 2 report and leaves the page
            // unanswered.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getLocalImgData", tag, error);
        }
    }

    /**
     * Posted by getSafePassword. It forwards to jsApi.getSecurityInfo, so the bridge name and the
     * jsApi name differ.
     */
    private void getSafePasswordOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.getSecurityInfo(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Both outcomes are reported with the full result map as payload, under
                    // getSafePassword.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getSafePassword" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getSafePassword" + " <= " + tag, map);
                    }
                    // The reply is sent in both branches.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Error path tagged getSafePassword, with no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSafePassword", tag, error);
        }
    }

    /**
     * Posted by the throttled getSnapshotData. It forwards to jsApi.getSnapshotData and reports
     * failures only.
     */
    private void getSnapshotDataOnUi(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.getSnapshotData(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // A retcode of 0 or above reaches the page with no report.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getSnapshotData" + " <= " + tag, map);
                    }
                    // The reply is sent unconditionally after the check.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Exceptions are reported under code 2 as getSnapshotData.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSnapshotData", tag, error);
        }
    }

    /**
     * Posted by getThemeColor. It forwards to jsApi.getTheme and reports under getThemeColor.
     */
    private void handleGetThemeColor(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.getTheme(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Timed when negative, plain otherwise.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getThemeColor" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getThemeColor" + " <= " + tag, map);
                    }
                    // The result map, report done, goes back to the page.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // A thrown error is reported and the page gets no answer.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeColor", tag, error);
        }
    }

    /**
     * Posted by getThemeMode and forwards to jsApi.getThemeMode. Setting the mode goes through
     * handleSetThemeMode instead.
     */
    private void handleGetThemeMode(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.getThemeMode(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // A negative retcode gives a timed report, and anything else a plain one.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getThemeMode" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getThemeMode" + " <= " + tag, map);
                    }
                    // The reply carries the same map in both cases.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // Error path tagged getThemeMode.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeMode", tag, error);
        }
    }

    /**
     * Posted by the throttled halfScreenLogin. The work is jsApi.login, while the separate login
     * entry point calls jsApi.checkLogin through handleLogin.
     */
    private void handleHalfScreenLogin(final JSONObject jsonObject, final Object tag, final CompletionHandler handler) {
        try {
            jsApi.login(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1<Map<String, ?>, Unit>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Both outcomes are reported under halfScreenLogin.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "halfScreenLogin" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "halfScreenLogin" + " <= " + tag, map);
                    }
                    // The page is answered after reporting.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // A throw during parse or jsApi.login is reported under code 2, with no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "halfScreenLogin", tag, error);
        }
    }


    /**
     * Handler for handlePlayerContext. It forwards to jsApi.invokeNative, reports both
     * failures and successes, and answers the page only through the result callback.
     */
    private void handleHandlePlayerContext(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Runs on the main thread after handlePlayerContext posts it. The payload becomes a Map
        // before jsApi.invokeNative sees it.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            // Function1 is used as a raw type here. onResult is a plain helper, and invoke below
            // is the method the Kotlin side calls.
            jsApi.invokeNative(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // a negative retcode marks a failed native call
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "handlePlayerContext <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "handlePlayerContext <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // Called through the static runCallback with WebJSApi.this, because a
                            // plain this inside this anonymous class would be the Function1.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        // Untyped entry point of Function1. The cast means a non-Map result
                        // throws ClassCastException. A null result passes the cast and then throws
                        // NullPointerException at get("retcode"). It returns whatever onResult
                        // returns, which is always null here.
                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // This error map is typed Map<String, String>. Its content is the same message and
            // stackTrace pair the other handlers build.
            Map<String, String> errMap = new HashMap<>();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            // The tag is handlePlayerContext without the payload, and the payload object is passed
            // separately.
            BridgeLogger.reportBridgeLogTimed(
                    2, "handlePlayerContext", jsInvokeTag, errMap);
        }
    }

    /**
     * Posted by hideAudioPanel. It forwards to jsApi.hideAudioPanel and reports every result
     * before replying.
     */
    private void handleHideAudioPanel(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.hideAudioPanel(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // The retcode test is inline: parseInt of
                            // String.valueOf(get("retcode")), compared with zero.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "hideAudioPanel <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "hideAudioPanel <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The reply goes through the static helper with the outer instance.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        // invoke(Object) is the override Kotlin calls. It casts and delegates to
                        // onResult, so it always returns null.
                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Raw HashMap here. The content matches the typed error maps used by other handlers.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            // Reported under hideAudioPanel with code 2, and the page stays unanswered.
            BridgeLogger.reportBridgeLogTimed(
                    2, "hideAudioPanel", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "href" is forwarded to jsApi.launchUrl. Reports carry "href", not the jsApi
     * method name, so search the logs for "href".
     */
    private void handleHref(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Runs on the main thread, posted by the throttled href entry point.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            // jsApi.launchUrl receives the whole parsed payload; this method reads no key of it.
            jsApi.launchUrl(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                // Both branches report, tagged href <= payload, timed for negative
                                // retcodes and plain for the rest.
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "href <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "href <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The page is answered with the launchUrl result map.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // A throw during parse or launchUrl lands here with code 2 and no reply.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "href", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "initSecurityProcess" is forwarded to jsApi.authenticate. Both outcomes are
     * reported under "initSecurityProcess".
     */
    private void handleInitSecurityProcess(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by initSecurityProcess after its throttle check passes.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            // jsApi.authenticate gets the full parsed payload and the result callback below.
            jsApi.authenticate(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                // Timed for a retcode below zero, plain otherwise.
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "initSecurityProcess <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "initSecurityProcess <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The reply follows the report.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Exceptions are reported and the callback is not completed.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "initSecurityProcess", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "jumpSystemSetting" is forwarded to jsApi.openSettings. Both outcomes are
     * reported under "jumpSystemSetting".
     */
    private void handleJumpSystemSetting(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by the throttled jumpSystemSetting.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            // jsApi.openSettings receives the full parsed payload.
            jsApi.openSettings(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                // Negative: timed report. Zero or above: plain report.
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "jumpSystemSetting <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "jumpSystemSetting <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The same map is sent back to the page.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // A throw gives a code 2 report under jumpSystemSetting and no reply.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "jumpSystemSetting", jsInvokeTag, errMap);
        }
    }

    /**
     * Posted by the throttled login entry point. It calls jsApi.checkLogin and reports under
     * login.
     */
    private void handleLogin(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.checkLogin(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // A missing or non-integer retcode throws here, before any report or
                            // reply.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                // Failures are timed reports tagged login <= payload.
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "login <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                // Successes are plain reports with the same tag.
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "login <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The page is answered once the report is done.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Error path tagged login, code 2, no reply.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "login", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "logout" is forwarded to jsApi.logout. Reports carry "logout", so they
     * cannot be told apart by the jsApi method name.
     */
    private void handleLogout(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by the throttled logout entry point.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            // jsApi.logout gets the parsed payload.
            jsApi.logout(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Timed report for negative retcodes, plain report otherwise.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "logout <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "logout <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The reply follows in both branches.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // A throw is logged and reported, and the page gets nothing.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "logout", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "navigateBack" is forwarded to jsApi.navigateBack. Only failures are reported.
     */
    private void handleNavigateBack(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by navigateBack after its throttle check.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.navigateBack(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // There is no else branch, so a successful back navigation leaves no
                            // report.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "navigateBack <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The page is answered for every parsed result.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // A thrown exception is reported under navigateBack with code 2.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "navigateBack", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "navigateTo" is forwarded to jsApi.navigateTo. Failures go to the bridge report,
     * successes only to the local log.
     */
    private void handleNavigateTo(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by navigateTo, whose entry point also reports the request itself before
        // throttling.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.navigateTo(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Success goes only to Logger3.info as navigateTo<=map:{...}, and
                            // failures become timed reports.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "navigateTo <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                Logger3.info("navigateTo<=map:" + stringObjectMap);
                            }
                            // The reply is sent in both cases.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Throws are reported under navigateTo and leave the page unanswered.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "navigateTo", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "onEvent" is forwarded to jsApi.postEvent. Both outcomes are reported, as in
     * doHandlePlayerContext.
     */
    private void handleOnEvent(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by onEvent, which has no throttle, so every event is forwarded.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            // jsApi.postEvent receives the parsed map.
            jsApi.postEvent(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Negative retcodes are timed reports and the rest plain, all tagged
                            // onEvent <= payload.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onEvent <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "onEvent <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The reply carries the postEvent result map.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Error path for onEvent: code 2 report, no reply.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onEvent", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "onMenuShareAdSlot" is forwarded to jsApi.setAdSlot. This and every onMenuShare
     * handler below report failures only; a non-negative retcode goes to the callback unreported.
     */
    private void handleOnMenuShareAdSlot(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by the throttled onMenuShareAdSlot.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.setAdSlot(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Only a negative retcode is reported, as a timed report.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareAdSlot <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // Every parsed result, success or failure, goes back to the page.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // A throw during parse or setAdSlot is reported under onMenuShareAdSlot.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareAdSlot", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareAddShortcut, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void handleOnMenuShareAddShortcut(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by onMenuShareAddShortcut, which has no throttle.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareAddShortcut(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Only a negative retcode produces a report.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareAddShortcut <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The reply follows regardless of the retcode.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Error path tagged onMenuShareAddShortcut, with no reply.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareAddShortcut", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareAppMessage, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void handleOnMenuShareAppMessage(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by onMenuShareAppMessage, which has no throttle.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareAppMessage(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // A non-negative retcode is passed on without logging.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareAppMessage <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The page is answered with the result map.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Exceptions are reported under code 2 and nothing is returned to the page.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareAppMessage", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareCopyLink, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void handleOnMenuShareCopyLink(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by the unthrottled onMenuShareCopyLink.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareCopyLink(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Failures alone are reported, as timed reports.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareCopyLink <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The reply is sent for every parsed retcode.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // A throw is logged and reported under onMenuShareCopyLink.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareCopyLink", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareCustomAction, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void handleOnMenuShareCustomAction(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by the unthrottled onMenuShareCustomAction.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareCustomAction(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Only a negative retcode reaches BridgeLogger.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareCustomAction <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The result map goes back to the page unchanged.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Error path: code 2 report, no completion.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareCustomAction", jsInvokeTag, errMap);
        }
    }

    /**
     * Share handler posted by the throttled public method of the same name. It forwards to the
     * same-named jsApi method and reports negative retcodes only.
     */
    private void handleOnMenuShareDeepseek(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareDeepseek(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Zero and positive retcodes pass to the page with no report.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareDeepseek <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The reply follows in every parsed case.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Exceptions are reported with this handler's bridge name as tag.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareDeepseek", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareDiscussion, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void handleOnMenuShareDiscussion(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by the throttled onMenuShareDiscussion.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareDiscussion(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Failures only: timed report when the retcode is below zero.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareDiscussion <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The page always gets the result map once the retcode has parsed.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // A throw gives a code 2 report and no reply.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareDiscussion", jsInvokeTag, errMap);
        }
    }

    /**
     * Share handler posted by the unthrottled public method of the same name. The jsApi method it
     * calls differs from the bridge name in one letter's case, and the report tags keep the bridge
     * spelling.
     */
    private void handleOnMenuShareDouYin(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareDouyin(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Only negative retcodes are reported.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareDouYin <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The reply is sent for every parsed result.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // The error is reported under the bridge spelling of the name.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareDouYin", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareFeedback, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void handleOnMenuShareFeedback(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by the throttled onMenuShareFeedback.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareFeedback(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // A negative retcode is reported as timed, and anything else is
                            // silent.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareFeedback <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The page is answered with the jsApi result.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // A throw is logged and reported, with no reply.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareFeedback", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareGeneratePicture, with failure-only reporting as in
     * doOnMenuShareAdSlot.
     */
    private void handleMenuShareGeneratePicture(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        // Posted by the unthrottled onMenuShareGeneratePicture.
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareGeneratePicture(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Failures alone are reported.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareGeneratePicture <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The reply goes out for all parsed retcodes.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Error path tagged onMenuShareGeneratePicture.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareGeneratePicture", jsInvokeTag, errMap);
        }
    }

    /**
     * Share handler posted by the unthrottled public method of the same name. It forwards to the
     * same-named jsApi method and reports only failures.
     */
    private void handleMenuShareQQ(
            final JSONObject data, final Object jsInvokeTag, final CompletionHandler callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.onMenuShareQQ(
                    paramMap,
                    new Function1() {
                        public Unit onResult(Map stringObjectMap) {
                            // Zero or above passes through without a report.
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareQQ <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // The result map is sent back unchanged.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // An exception gives a code 2 report and no reply.
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(
                    2, "onMenuShareQQ", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareQZone. A null arg throws NullPointerException at arg.toString(), and
     * the catch below turns it into an error report with no reply.
     */
    private void handleMenuShareQZone(JSONObject arg, Object retV, CompletionHandler callback) {
        // The parse is inline in the argument list, so a parse failure throws before the jsApi
        // method is entered. retV is the raw payload, used only for report text.
        try {
            jsApi.onMenuShareQZone(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // A negative retcode is the only reported case.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareQZone <= " + retV, value);
                            }
                            // The page is answered for every parsed result.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // The error map is built the same way as in the other handlers and sent with code 2.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareQZone", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareRefresh. This is the one share handler that also records non-negative
     * results, and only in the local info log.
     */
    private void handleMenuShareRefresh(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by onMenuShareRefresh, whose entry point has already sent a plain report of the
        // request.
        try {
            jsApi.onMenuShareRefresh(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Failures give a timed report, and successes the Logger3.info line
                            // onMenuShareRefresh<=map:{...}.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareRefresh <= " + retV, value);
                            } else {
                                Logger3.info("onMenuShareRefresh<=map:" + value);
                            }
                            // The reply is sent in both branches.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // A throw here is reported and the page gets nothing.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareRefresh", retV, retMap);
        }
    }

    /**
     * Same shape as handleOnMenuShareQZone, forwarding to jsApi.onMenuShareSavePicture. Only negative
     * retcodes are reported.
     */
    private void handleMenuShareSavePicture(JSONObject arg, Object retV, CompletionHandler callback) {
        // The parse is inline, so a malformed payload throws before onMenuShareSavePicture is
        // entered and lands in the catch.
        try {
            jsApi.onMenuShareSavePicture(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Zero or above is not reported.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareSavePicture <= " + retV, value);
                            }
                            // The page gets the map in every parsed case.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Error path tagged onMenuShareSavePicture, code 2.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSavePicture", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareSystemShare. Only negative retcodes are reported, and all results are
     * still passed to the page.
     */
    private void handleMenuShareSystemShare(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the unthrottled onMenuShareSystemShare.
        try {
            jsApi.onMenuShareSystemShare(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Only a negative retcode gives a timed report.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareSystemShare <= " + retV, value);
                            }
                            // The reply is sent for success and failure alike.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // The raw HashMap constructor here still fills only message and stackTrace.
            Map<String, Object> retMap = new HashMap();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSystemShare", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareTimeline. Only negative retcodes are reported.
     */
    private void handleMenuShareTimeline(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the unthrottled onMenuShareTimeline.
        try {
            jsApi.onMenuShareTimeline(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Failures alone reach BridgeLogger.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareTimeline <= " + retV, value);
                            }
                            // The result map goes back to the page.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // A throw is reported under onMenuShareTimeline with no reply.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareTimeline", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareWeibo. Only negative retcodes are reported.
     */
    private void handleMenuShareWeiBo(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the unthrottled public share method of the same name.
        try {
            jsApi.onMenuShareWeibo(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // A negative retcode is reported as timed, and other values are
                            // silent.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareWeiBo <= " + retV, value);
                            }
                            // The reply is unconditional once the retcode has parsed.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Exceptions are logged locally and reported with code 2.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWeiBo", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareWxGroup. Only negative retcodes are reported.
     */
    private void handleMenuShareWxGroup(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the unthrottled public share method of the same name.
        try {
            jsApi.onMenuShareWxGroup(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Only failures are reported.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareWxGroup <= " + retV, value);
                            }
                            // The page receives the result map.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Error path with code 2 and no reply.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWxGroup", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.onMenuShareXiaohongshu, and the log tags use the bridge name
     * onMenuShareXiaoHongShu. Only negative retcodes are reported.
     */
    private void handleMenuShareXiaoHongShu(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the unthrottled public share method of the same name. It forwards to a jsApi
        // method whose spelling differs from the bridge name in letter case.
        try {
            jsApi.onMenuShareXiaohongshu(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // A negative retcode gives a timed report under the bridge spelling.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareXiaoHongShu <= " + retV, value);
                            }
                            // The reply follows for every parsed result.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // A throw is reported under the bridge spelling with code 2.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareXiaoHongShu", retV, retMap);
        }
    }

    /**
     * Posted by the throttled openMiniApp. It forwards to jsApi.openMiniProgram and reports both
     * outcomes.
     */
    private void handleOpenMiniApp(JSONObject arg, Object retV, CompletionHandler callback) {
        try {
            jsApi.openMiniProgram(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Negative is timed and the rest plain, all tagged openMiniApp <=
                            // payload.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "openMiniApp <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "openMiniApp <= " + retV, value);
                            }
                            // The page is answered after the report.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Errors are reported under openMiniApp, with no reply.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "openMiniApp", retV, retMap);
        }
    }

    /**
     * Posted by the throttled openUrl. It forwards to jsApi.openUrl and reports both outcomes.
     */
    private void handleOpenUrl(JSONObject arg, Object retV, CompletionHandler callback) {
        try {
            jsApi.openUrl(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // A negative retcode gives a timed report, and zero or above a plain
                            // one.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "openUrl <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "openUrl <= " + retV, value);
                            }
                            // The reply carries the jsApi result map.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // A throw during parse or the call gets a code 2 report.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "openUrl", retV, retMap);
        }
    }

    /**
     * Posted by the unthrottled pauseBackgroundAudio.
     */
    private void handlePauseBackgroundAudio(JSONObject arg, Object retV, CompletionHandler callback) {
        try {
            jsApi.pauseBackgroundAudio(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Every result is reported: timed when negative, plain otherwise.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "pauseBackgroundAudio <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "pauseBackgroundAudio <= " + retV, value);
                            }
                            // The page gets the same map after reporting.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Error path tagged pauseBackgroundAudio.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "pauseBackgroundAudio", retV, retMap);
        }
    }

    /**
     * Served by jsApi.pauseRecord, while the log tags keep the bridge name pauseRecorder.
     * Every result is reported.
     */
    private void handlePauseRecorder(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by pauseRecorder after its throttle check passes.
        try {
            jsApi.pauseRecord(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Both outcomes are reported under pauseRecorder.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "pauseRecorder <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "pauseRecorder <= " + retV, value);
                            }
                            // The reply follows in both branches.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Exceptions are reported and the page is left unanswered.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "pauseRecorder", retV, retMap);
        }
    }

    /**
     * Posted by the unthrottled playBackgroundAudio.
     */
    private void handlePlayBackgroundAudio(JSONObject arg, Object retV, CompletionHandler callback) {
        try {
            jsApi.playBackgroundAudio(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Timed for negative retcodes and plain for the rest.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "playBackgroundAudio <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "playBackgroundAudio <= " + retV, value);
                            }
                            // The result map is sent back.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // A throw gives a code 2 report tagged playBackgroundAudio.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "playBackgroundAudio", retV, retMap);
        }
    }

    /**
     * Posted by the unthrottled playBusinessAudio. It calls the jsApi method of the same name.
     */
    private void handlePlayBusinessAudio(JSONObject arg, Object retV, CompletionHandler callback) {
        try {
            jsApi.playBusinessAudio(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Each result is reported, timed or plain by the sign of the retcode.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "playBusinessAudio <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "playBusinessAudio <= " + retV, value);
                            }
                            // The page is answered with the map.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Error path with no reply.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "playBusinessAudio", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.preload, and the log tags use the bridge name preload. Every result is
     * reported.
     */
    private void handlePreload(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the unthrottled preload entry point.
        try {
            jsApi.preload(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // A negative retcode is timed and zero or above is plain.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "preload <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "preload <= " + retV, value);
                            }
                            // The reply follows the report.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // A throw is reported under preload with code 2.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "preload", retV, retMap);
        }
    }

    /**
     * Posted by the throttled previewImage. It forwards to jsApi.previewImage and reports both
     * outcomes.
     */
    private void handlePreviewImage(JSONObject arg, Object retV, CompletionHandler callback) {
        try {
            jsApi.previewImage(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Timed when negative, plain otherwise.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "previewImage <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "previewImage <= " + retV, value);
                            }
                            // The result map goes back to the page.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Errors are reported with no reply.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "previewImage", retV, retMap);
        }
    }

    /**
     * Served by jsApi.redirectTo, with logs tagged redirectTo. Like the share handlers, only
     * negative retcodes are reported.
     */
    private void handleRedirectTo(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the throttled redirectTo.
        try {
            jsApi.redirectTo(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // There is no else branch, so successful redirects leave no report.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "redirectTo <= " + retV, value);
                            }
                            // The reply is sent for every parsed result.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // A thrown exception is reported under redirectTo.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "redirectTo", retV, retMap);
        }
    }

    /**
     * Served by jsApi.cancelPreload, with logs tagged removePreloadPage. Every result is
     * reported.
     */
    private void handleRemovePreloadPage(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the unthrottled removePreloadPage. The work is jsApi.cancelPreload.
        try {
            jsApi.cancelPreload(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Both outcomes are reported under removePreloadPage.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "removePreloadPage <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "removePreloadPage <= " + retV, value);
                            }
                            // The page receives the cancelPreload result map.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Error path: code 2, no completion.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "removePreloadPage", retV, retMap);
        }
    }

    /**
     * Served by jsApi.addAppWidget, with logs tagged requestAppWidget. Every result is reported,
     * timed when negative and plain otherwise.
     */
    private void handleRequestAppWidget(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the unthrottled requestAppWidget, forwarding to jsApi.addAppWidget.
        try {
            jsApi.addAppWidget(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // A negative retcode gives a timed report and anything else a plain
                            // one.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "requestAppWidget <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "requestAppWidget <= " + retV, value);
                            }
                            // The reply follows the report.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // A throw is reported under requestAppWidget.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "requestAppWidget", retV, retMap);
        }
    }

    /**
     * Posted by the throttled requestJointPayment. It forwards to the jsApi method of the same
     * name and, like the other payment handler, does not count retcode -2 as a failure.
     */
    private void handleRequestJointPayment(JSONObject arg, Object retV, CompletionHandler callback) {
        try {
            jsApi.requestJointPayment(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // The retcode is parsed once into code, and the check below reuses it.
                            int code = Integer.parseInt(String.valueOf(value.get("retcode")));
                            // The non-short-circuit & gives the same truth value as && here.
                            // Cases: -1 is timed, -2 is plain, 0 is plain and -5 is timed.
                            if (code < 0 & code != -2) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "requestJointPayment <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "requestJointPayment <= " + retV, value);
                            }
                            // Every retcode reaches the page, -2 included.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // A throw is reported under requestJointPayment with no reply.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "requestJointPayment", retV, retMap);
        }
    }

    /**
     * Served by jsApi.thirdAuthorize, with logs tagged requestLoginAuthCode. Every result is
     * reported, timed when negative and plain otherwise.
     */
    private void handleRequestLoginAuthCode(JSONObject arg, Object retV, CompletionHandler callback) {
        // Posted by the unthrottled requestLoginAuthCode. The work is jsApi.thirdAuthorize.
        try {
            jsApi.thirdAuthorize(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new Function1() {
                        public Unit onResult(Map value) {
                            // Both outcomes are reported under requestLoginAuthCode.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "requestLoginAuthCode <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "requestLoginAuthCode <= " + retV, value);
                            }
                            // The thirdAuthorize result goes back to the page.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // Errors get a code 2 report.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "requestLoginAuthCode", retV, retMap);
        }
    }

    /**
     * Posted by the unthrottled resumeBackgroundAudio. It forwards to the jsApi method of the same
     * name and reports each result.
     */
    private void handleResumeBackgroundAudio(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.resumeBackgroundAudio(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Without braces, only the one report call belongs to each branch, and the
                    // runCallback line below runs in both cases. A second statement under either
                    // branch would need braces.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","resumeBackgroundAudio <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","resumeBackgroundAudio <= "+id,result);
                    // The reply is sent whichever report ran.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                // invoke(Object) casts and delegates to handleResult, so a non-Map result throws
                // ClassCastException before any reply.
                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Throws during parse or the jsApi call end here with code 2.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"resumeBackgroundAudio",id,error);
        }
    }

    /**
     * Exposed as resumeRecorder, but it forwards to jsApi.resumeRecord. The log and report
     * tags use resumeRecorder.
     */
    private void handleResumeRecorder(JSONObject params, Object id, CompletionHandler callback) {
        // Posted by resumeRecorder after its throttle check passes.
        try {
            jsApi.resumeRecord(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Timed when negative, plain otherwise, each as a single braceless statement.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","resumeRecorder <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","resumeRecorder <= "+id,result);
                    // The reply runs after either report.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Error path tagged resumeRecorder, with no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"resumeRecorder",id,error);
        }
    }

    /**
     * Posted by the unthrottled seekBackgroundAudio. It forwards to the jsApi method of the same
     * name.
     */
    private void handleSeekBackgroundAudio(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.seekBackgroundAudio(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Every result is reported, timed or plain by its sign.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","seekBackgroundAudio <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","seekBackgroundAudio <= "+id,result);
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // A throw is reported under seekBackgroundAudio with code 2.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"seekBackgroundAudio",id,error);
        }
    }

    /**
     * Posted by the unthrottled setBackgroundAudioProperty, forwarding to the jsApi method of the
     * same name.
     */
    private void handleSetBackgroundAudioProperty(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.setBackgroundAudioProperty(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // A negative retcode gives a timed report and the rest a plain one.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","setBackgroundAudioProperty <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","setBackgroundAudioProperty <= "+id,result);
                    // The reply follows the report.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Errors are reported with no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setBackgroundAudioProperty",id,error);
        }
    }

    /**
     * Exposed as setEnablePullDownRefresh, but it forwards to jsApi.setScrollBounce. Tags use
     * the exposed name.
     */
    private void handleSetEnablePullDownRefresh(JSONObject params, Object id, CompletionHandler callback) {
        // Posted by setEnablePullDownRefresh, whose entry point has already sent a plain report of
        // the request.
        try {
            jsApi.setScrollBounce(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Unlike most handlers, a non-negative retcode is only written to the local
                    // log through Logger3.info and is not sent through BridgeLogger. Negative
                    // codes are still reported as timed.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","setEnablePullDownRefresh <= "+id,result);
                    else
                        Logger3.info("setEnablePullDownRefresh" + "<=map:" + result);
                    // Sent in both branches, after the report or the info line.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // A throw gives a code 2 report tagged setEnablePullDownRefresh.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setEnablePullDownRefresh",id,error);
        }
    }

    /**
     * Exposed as setEnableRefresh, but it forwards to jsApi.enableScrollBounce. Tags use the
     * exposed name.
     */
    private void handleSetEnableRefresh(JSONObject params, Object id, CompletionHandler callback) {
        // Posted by setEnableRefresh. Its entry point sends a plain report of the request first.
        try {
            jsApi.enableScrollBounce(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Failures give a timed report, and successes only the info line
                    // setEnableRefresh<=map:{...}.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","setEnableRefresh <= "+id,result);
                    else
                        Logger3.info("setEnableRefresh" + "<=map:" + result);
                    // The reply is sent in both cases.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Error path with code 2 and no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setEnableRefresh",id,error);
        }
    }

    /**
     * Posted by setFontScale after its throttle check passes. It forwards to jsApi.setFontScale.
     */
    private void handleSetFontScale(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.setFontScale(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Both outcomes are reported under setFontScale.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","setFontScale <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","setFontScale <= "+id,result);
                    // The page receives the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Errors are reported with no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setFontScale",id,error);
        }
    }

    /**
     * Posted by the unthrottled setGesturePassword. A separate resetGesturePassword entry point
     * calls jsApi.modifyGesturePassword directly.
     */
    private void handleSetGesturePassword(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.setGesturePassword(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // A negative retcode is timed and zero or above is plain.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","setGesturePassword <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","setGesturePassword <= "+id,result);
                    // The reply follows either report.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // A throw gives a code 2 report.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setGesturePassword",id,error);
        }
    }

    /**
     * Posted by the unthrottled setKeepScreenOn, forwarding to the jsApi method of the same name.
     */
    private void handleSetKeepScreenOn(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.setKeepScreenOn(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Each result is reported by its sign.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","setKeepScreenOn <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","setKeepScreenOn <= "+id,result);
                    // The page gets the same map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Error path tagged setKeepScreenOn.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setKeepScreenOn",id,error);
        }
    }

    /**
     * Exposed as setNavigationBarRightItems, but it forwards to jsApi.setNaviBarRightItems. Tags
     * use the exposed name.
     */
    private void handleSetNavigationBarRightItems(JSONObject params, Object id, CompletionHandler callback) {
        // Posted by the unthrottled setNavigationBarRightItems. The configureNaviBarRightItems
        // entry point is a separate path to a different jsApi method.
        try {
            jsApi.setNaviBarRightItems(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Both outcomes are reported under setNavigationBarRightItems.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","setNavigationBarRightItems <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","setNavigationBarRightItems <= "+id,result);
                    // The reply carries the jsApi result.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // A throw gives a code 2 report and no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setNavigationBarRightItems",id,error);
        }
    }

    /**
     * Posted by the unthrottled setThemeMode, forwarding to jsApi.setThemeMode.
     */
    private void handleSetThemeMode(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.setThemeMode(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // A negative retcode is timed and the rest plain.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","setThemeMode <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","setThemeMode <= "+id,result);
                    // The page is answered after the report.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Errors are reported under setThemeMode.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setThemeMode",id,error);
        }
    }

    /**
     * Exposed as setTouchIdEnable, but it forwards to jsApi.setFingerprint. Tags use the
     * exposed name.
     */
    private void handleSetTouchIdEnable(JSONObject params, Object id, CompletionHandler callback) {
        // Posted by setTouchIdEnable once its throttle check passes.
        try {
            jsApi.setFingerprint(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Both outcomes are reported under setTouchIdEnable.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","setTouchIdEnable <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","setTouchIdEnable <= "+id,result);
                    // The reply carries the setFingerprint result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // A throw gives a code 2 report.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"setTouchIdEnable",id,error);
        }
    }

    /**
     * Posted by the throttled sharePictrue. It forwards to jsApi.sharePicture, while the tags keep
     * the bridge spelling sharePictrue.
     */
    private void handleSharePictrue(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.sharePicture(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Timed when negative, plain otherwise.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","sharePictrue <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","sharePictrue <= "+id,result);
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // The error is reported under sharePictrue, the bridge spelling.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"sharePictrue",id,error);
        }
    }

    /**
     * Posted by the throttled shareWebLink, forwarding to the jsApi method of the same name.
     */
    private void handleShareWebLink(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.shareWebLink(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Both outcomes are reported.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","shareWebLink <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","shareWebLink <= "+id,result);
                    // The reply follows the report.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Error path with code 2.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"shareWebLink",id,error);
        }
    }

    /**
     * Posted by the throttled showBottomAlert. The work is jsApi.showActionSheet.
     */
    private void handleShowBottomAlert(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.showActionSheet(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Every result is reported under showBottomAlert, by its sign.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","showBottomAlert <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","showBottomAlert <= "+id,result);
                    // The page receives the showActionSheet result.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // A throw gives a code 2 report and no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"showBottomAlert",id,error);
        }
    }

    /**
     * Posted by the throttled showCustomCamera. The work is jsApi.showModal, and only failures are
     * reported.
     */
    private void handleShowCustomCamera(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.showModal(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // With no else branch, a non-negative retcode is neither logged nor reported.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","showCustomCamera <= "+id,result);
                    // The reply is sent for every parsed result.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Errors are reported under showCustomCamera.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"showCustomCamera",id,error);
        }
    }

    /**
     * Exposed as showGuideView, but it forwards to jsApi.showTipsBar. Tags use the exposed name.
     */
    private void handleShowGuideView(JSONObject params, Object id, CompletionHandler callback) {
        try {
            // jsApi.showTipsBar receives the parsed payload.
            jsApi.showTipsBar(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // A negative retcode is timed and anything else plain, tagged showGuideView.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","showGuideView <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","showGuideView <= "+id,result);
                    // The reply follows either report.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // A throw gives a code 2 report.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"showGuideView",id,error);
        }
    }

    /**
     * Posted by the throttled showPicturePanel, forwarding to the jsApi method of the same name.
     */
    private void handleShowPicturePanel(JSONObject params, Object id, CompletionHandler callback) {
        try {
            jsApi.showPicturePanel(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Both outcomes are reported.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","showPicturePanel <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","showPicturePanel <= "+id,result);
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Error path tagged showPicturePanel.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"showPicturePanel",id,error);
        }
    }

    /**
     * Exposed as showPopupWindow, but it forwards to jsApi.playLottie. Tags use the exposed
     * name.
     */
    private void handleShowPopupWindow(JSONObject params, Object id, CompletionHandler callback) {
        try {
            // jsApi.playLottie receives the parsed payload for the showPopupWindow call.
            jsApi.playLottie(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // Timed for failures and plain for successes.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","showPopupWindow <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","showPopupWindow <= "+id,result);
                    // The reply carries the playLottie result.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Exceptions are reported under showPopupWindow.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"showPopupWindow",id,error);
        }
    }

    /**
     * Exposed as showPushGuideView, but it forwards to jsApi.showPushGuideView. Tags use the exposed
     * name.
     */
    private void handleShowPushGuideView(JSONObject params, Object id, CompletionHandler callback) {
        try {
            // The jsApi method here has the same name as the bridge entry point.
            jsApi.showPushGuideView(JsonUtils.INSTANCE.parseMap(params.toString()), new Function1() {
                public Unit handleResult(Map result) {
                    // A negative retcode is timed and the rest plain.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","showPushGuideView <= "+id,result);
                    else
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","showPushGuideView <= "+id,result);
                    // The page is answered with the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable throwable) {
            // Error path with code 2 and no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", throwable.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(throwable));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2,"showPushGuideView",id,error);
        }
    }

    /**
     * Main-thread half of the throttled showSharePanel. The work is jsApi.handleExtension, and
     * both outcomes are reported. This private overload takes three arguments, which keeps it
     * apart from the two-argument public one.
     */
    private void showSharePanel(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.handleExtension(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // Timed when negative, plain otherwise, tagged showSharePanel <= payload.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "showSharePanel <= " + req, param);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "showSharePanel <= " + req, param);
                    }
                    // Calls the static runCallback unqualified. That resolves to the outer class's
                    // method, since the Function1 has none of that name.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // Throws during the parse or handleExtension are reported under showSharePanel.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "showSharePanel", req, errorInfo);
        }
    }

    /**
     * Private two-argument showToast, posted by the public one-argument showToast. It calls
     * jsApi.showToastSync, passes no callback and reports nothing on success.
     */
    private void showToast(JSONObject msg, Object req) {
        try {
            // Nothing is returned to the page from this path, whatever showToastSync does.
            jsApi.showToastSync(JsonUtils.INSTANCE.parseMap(msg.toString()));
        } catch (Throwable ex) {
            // Only an exception produces a report, under code 2 with the tag showToast.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "showToast", req, errorInfo);
        }
    }

    /**
     * Posted by the throttled showToastAsync. The work is jsApi.showToast, the callback form, with
     * failure-only reporting.
     */
    private void showToastAsync(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.showToast(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // A non-negative retcode is neither logged nor reported.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "showToastAsync <= " + req, param);
                    }
                    // The page is answered for every parsed result.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // Error path tagged showToastAsync.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "showToastAsync", req, errorInfo);
        }
    }

    /**
     * Posted by the unthrottled public method of the same name. The work is jsApi.callWrappedApi,
     * and both outcomes are reported under the bridge name.
     */
    private void startHuiYanFaceVerify(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.callWrappedApi(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // A negative retcode is timed and the rest plain.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "startHuiYanFaceVerify <= " + req, param);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "startHuiYanFaceVerify <= " + req, param);
                    }
                    // The reply carries the callWrappedApi result map.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // A throw gives a code 2 report and no reply.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "startHuiYanFaceVerify", req, errorInfo);
        }
    }

    /**
     * Posted by startPullDownRefresh, whose entry point already sent a plain report of the
     * request. Successes go only to the info log.
     */
    private void startPullDownRefresh(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.startPullDownRefresh(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // Failures give a timed report, and successes the line
                    // startPullDownRefresh<=map:{...}.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "startPullDownRefresh <= " + req, param);
                    } else {
                        Logger3.info("startPullDownRefresh<=map:" + param);
                    }
                    // Sent in both branches.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // Exceptions are reported under startPullDownRefresh.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "startPullDownRefresh", req, errorInfo);
        }
    }

    /**
     * Posted by the throttled startRecorder. The work is jsApi.startRecord, and tags use
     * startRecorder.
     */
    private void startRecorder(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.startRecord(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // Both outcomes are reported.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "startRecorder <= " + req, param);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "startRecorder <= " + req, param);
                    }
                    // The page gets the startRecord result.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // Error path with code 2.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "startRecorder", req, errorInfo);
        }
    }

    /**
     * Posted by the unthrottled stopVoiceRecognition, forwarding to jsApi.stopSpeechRecognition.
     */
    private void stopVoiceRecognition(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.stopSpeechRecognition(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // Each result is reported, timed or plain by its sign.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "stopVoiceRecognition <= " + req, param);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "stopVoiceRecognition <= " + req, param);
                    }
                    // The reply follows the report.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // A throw gives a code 2 report under stopVoiceRecognition.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "stopVoiceRecognition", req, errorInfo);
        }
    }

    /**
     * Posted by the unthrottled startVoiceRecognition, forwarding to jsApi.startSpeechRecognition.
     */
    private void startVoiceRecognition(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.startSpeechRecognition(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // A negative retcode is timed and the rest plain.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "startVoiceRecognition <= " + req, param);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "startVoiceRecognition <= " + req, param);
                    }
                    // The page receives the result map.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // Errors are reported with no reply.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "startVoiceRecognition", req, errorInfo);
        }
    }

    /**
     * Posted by the unthrottled stopBackgroundAudio, forwarding to the jsApi method of the same
     * name.
     */
    private void stopBackgroundAudio(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.stopBackgroundAudio(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // Both outcomes are reported.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "stopBackgroundAudio <= " + req, param);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "stopBackgroundAudio <= " + req, param);
                    }
                    // The reply carries the result map.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // Error path tagged stopBackgroundAudio.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "stopBackgroundAudio", req, errorInfo);
        }
    }

    /**
     * Posted by stopPullDownRefresh, after a plain report of the request. Successes are only
     * info-logged.
     */
    private void stopPullDownRefresh(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.stopPullDownRefresh(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // Failures give a timed report, and successes the line
                    // stopPullDownRefresh<=map:{...}.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "stopPullDownRefresh <= " + req, param);
                    } else {
                        Logger3.info("stopPullDownRefresh<=map:" + param);
                    }
                    // The reply is sent in both cases.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // A throw gives a code 2 report.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "stopPullDownRefresh", req, errorInfo);
        }
    }

    /**
     * Posted by the throttled stopRecorder. The work is jsApi.stopRecord.
     */
    private void stopRecorder(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.stopRecord(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // Both outcomes are reported under stopRecorder.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "stopRecorder <= " + req, param);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "stopRecorder <= " + req, param);
                    }
                    // The page gets the stopRecord result.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // Exceptions are reported and nothing is returned.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "stopRecorder", req, errorInfo);
        }
    }

    /**
     * Posted by the unthrottled updateApp. The work is jsApi.startUpgrade, which differs from the
     * checkAppVersion and checkUpdate paths.
     */
    private void updateApp(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.startUpgrade(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // Timed when negative, plain otherwise.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "updateApp <= " + req, param);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "updateApp <= " + req, param);
                    }
                    // The reply carries the startUpgrade result.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // A throw gives a code 2 report tagged updateApp.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "updateApp", req, errorInfo);
        }
    }

    /**
     * Posted by updatePageConfiguration after a plain report of the request. The work is
     * jsApi.setPageStyle.
     */
    private void updatePageConfiguration(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.setPageStyle(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // Failures give a timed report, and successes only the info line
                    // updatePageConfiguration<=map:{...}.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "updatePageConfiguration <= " + req, param);
                    } else {
                        Logger3.info("updatePageConfiguration<=map:" + param);
                    }
                    // The page is answered in both cases.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // Error path tagged updatePageConfiguration.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "updatePageConfiguration", req, errorInfo);
        }
    }

    /**
     * Posted by the unthrottled updatePlaybackRate, forwarding to the jsApi method of the same
     * name.
     */
    private void updatePlaybackRate(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.updatePlaybackRate(JsonUtils.INSTANCE.parseMap(msg.toString()), new Function1() {
                public Unit onResult(Map<String, Object> param) {
                    // A negative retcode is timed and the rest plain.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "updatePlaybackRate <= " + req, param);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "updatePlaybackRate <= " + req, param);
                    }
                    // The reply follows the report.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            // Errors get a code 2 report and no reply.
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "updatePlaybackRate", req, errorInfo);
        }
    }

    /**
     * Logs the request on the calling thread and posts the work to the main thread. The call
     * returns at once, and the reply comes later from the private three-argument addPhoneCalendar.
     */
    @JavascriptInterface
    public void addPhoneCalendar(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs addPhoneCalendar=>msg:" + msg);
        // The cast happens here, on the calling thread, so a non-JSONObject payload throws
        // ClassCastException to the bridge before anything is posted.
        final JSONObject finalRefMsg = (JSONObject) msg;
        // The lambda calls the private three-argument overload. finalRefMsg and msg are the same
        // object, one typed for parsing and one kept as report text.
        uiHandler.post(() -> addPhoneCalendar(finalRefMsg, msg, callback));
    }

    /**
     * Runs jsApi.log directly on the calling thread, with no post and no throttle, and reports
     * both outcomes.
     */
    @JavascriptInterface
    public void aegisReport(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs aegisReport=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
                try {
                    // The try wraps only the parse and the jsApi.log call, so the cast above is
                    // outside it.
                    jsApi.log(JsonUtils.INSTANCE.parseMap(finalRefMsg.toString()), new Function1() {
                        public Unit onResult(Map<String, Object> param) {
                                // Timed when negative, plain otherwise, tagged aegisReport <=
                                // payload.
                                if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                                    BridgeLogger.reportBridgeLogTimed(11, "WebJs", "aegisReport <= " + msg, param);
                                } else {
                                    BridgeLogger.reportBridgeLogPlain(11, "WebJs", "aegisReport <= " + msg, param);
                                }
                                // The page is answered after the report.
                                runCallback(WebJSApi.this, callback, param);
                                return null;
                            }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                        });
                } catch (Throwable ex) {
                // A throw is logged and reported under aegisReport, and the callback is not
                // completed.
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("message", ex.getMessage());
                errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
                Logger3.error("sync call error: " + errorInfo);
                BridgeLogger.reportBridgeLogTimed(2, "aegisReport", msg, errorInfo);
            }
    }

    /**
     * Logs the request and posts to the main thread with no throttle, so every call reaches the
     * private canOpenUrl in order.
     */
    @JavascriptInterface
    public void canOpenUrl(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs canOpenUrl=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
        // The post returns immediately, and the reply arrives when the main-thread handler
        // completes.
        uiHandler.post(() -> canOpenUrl(finalRefMsg, msg, callback));
    }

    /**
     * Throttled and posted. The log line runs before the throttle check, so dropped calls still
     * appear in the log.
     */
    @JavascriptInterface
    public void changeSafePassword(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs changeSafePassword=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
        // When checkAndRecord returns false, the method returns before posting. The
        // CompletionHandler is never completed, so the page gets no answer for that call. The key
        // is the bridge name, and 1000L is passed as the second argument.
        if (!ThrottleUtil.checkAndRecord("changeSafePassword", 1000L)) {
            return;
        }
        // Runs only when the throttle allows the call.
        uiHandler.post(() -> changeSafePassword(finalRefMsg, msg, callback));
    }

    /**
     * Runs jsApi.appUpdate directly on the calling thread. Unlike the other handlers, retcode -1
     * is not treated as a failure.
     */
    @JavascriptInterface
    public void checkAppVersion(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs checkAppVersion=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
                try {
                    jsApi.appUpdate(JsonUtils.INSTANCE.parseMap(finalRefMsg.toString()), new Function1() {
                        public Unit onResult(Map<String, Object> param) {
                                // retcode is parsed twice, and because & does not short-circuit,
                                // both parseInt calls always run. Cases: -1 is plain, -2 is timed,
                                // 0 is plain.
                                if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0 & Integer.parseInt(String.valueOf(param.get("retcode"))) != -1) {
                                    BridgeLogger.reportBridgeLogTimed(11, "WebJs", "checkAppVersion <= " + msg, param);
                                } else {
                                    BridgeLogger.reportBridgeLogPlain(11, "WebJs", "checkAppVersion <= " + msg, param);
                                }
                                // Every retcode, -1 included, is passed to the page.
                                runCallback(WebJSApi.this, callback, param);
                                return null;
                            }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                        });
                } catch (Throwable ex) {
                // A throw during the parse or appUpdate is reported under checkAppVersion, with no
                // reply.
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("message", ex.getMessage());
                errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
                Logger3.error("sync call error: " + errorInfo);
                BridgeLogger.reportBridgeLogTimed(2, "checkAppVersion", msg, errorInfo);
            }
    }

    /**
     * Throttled, then runs jsApi.doAppUpgrade directly on the calling thread, with no post.
     */
    @JavascriptInterface
    public void checkUpdate(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs checkUpdate=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
        // A call dropped here is logged above but gets no reply.
        if (!ThrottleUtil.checkAndRecord("checkUpdate", 1000L)) {
            return;
        }
                try {
                    jsApi.doAppUpgrade(JsonUtils.INSTANCE.parseMap(finalRefMsg.toString()), new Function1() {
                        public Unit onResult(Map<String, Object> param) {
                                // Timed for negative retcodes and plain for the rest.
                                if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                                    BridgeLogger.reportBridgeLogTimed(11, "WebJs", "checkUpdate <= " + msg, param);
                                } else {
                                    BridgeLogger.reportBridgeLogPlain(11, "WebJs", "checkUpdate <= " + msg, param);
                                }
                                // The reply carries the doAppUpgrade result map.
                                runCallback(WebJSApi.this, callback, param);
                                return null;
                            }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                        });
                } catch (Throwable ex) {
                // Error path tagged checkUpdate.
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("message", ex.getMessage());
                errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
                Logger3.error("sync call error: " + errorInfo);
                BridgeLogger.reportBridgeLogTimed(2, "checkUpdate", msg, errorInfo);
            }
    }

    /**
     * There is no entry log, so a call dropped by the throttle leaves no trace in this class.
     * Accepted calls are posted to the main thread.
     */
    @JavascriptInterface
    public void chooseFile(Object msg, CompletionHandler callback) {
        final JSONObject finalRefMsg = (JSONObject) msg;
        // When the throttle returns false, the method exits and the page's callback stays
        // incomplete.
        if (!ThrottleUtil.checkAndRecord("chooseFile", 1000L)) {
            return;
        }
        // Posts the private three-argument chooseFile.
        uiHandler.post(() -> chooseFile(finalRefMsg, msg, callback));
    }

    /**
     * Same shape as chooseFile: no entry log, throttle, then a post to the main thread.
     */
    @JavascriptInterface
    public void chooseImage(Object msg, CompletionHandler callback) {
        final JSONObject finalRefMsg = (JSONObject) msg;
        // A dropped call gets no reply.
        if (!ThrottleUtil.checkAndRecord("chooseImage", 1000L)) {
            return;
        }
        // Posts the private three-argument chooseImage.
        uiHandler.post(() -> chooseImage(finalRefMsg, msg, callback));
    }

    /**
     * Logs, throttles and posts. The private handler of the same name does the work on the main
     * thread.
     */
    @JavascriptInterface
    public void chooseWXPay(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs chooseWXPay=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
        // A rejected call returns before posting and is never answered.
        if (!ThrottleUtil.checkAndRecord("chooseWXPay", 1000L)) {
            return;
        }
        // Posts the private overload with the typed payload and the raw one.
        uiHandler.post(() -> chooseWXPay(finalRefMsg, msg, callback));
    }

    /**
     * Runs jsApi.getDeviceBooleanStatus directly on the calling thread, and the reports use the
     * bridge name clearCache.
     */
    @JavascriptInterface
    public void clearCache(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs clearCache=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
                try {
                    jsApi.getDeviceBooleanStatus(JsonUtils.INSTANCE.parseMap(finalRefMsg.toString()), new Function1() {
                        public Unit onResult(Map<String, Object> param) {
                                // Timed when negative, plain otherwise.
                                if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                                    BridgeLogger.reportBridgeLogTimed(11, "WebJs", "clearCache <= " + msg, param);
                                } else {
                                    BridgeLogger.reportBridgeLogPlain(11, "WebJs", "clearCache <= " + msg, param);
                                }
                                // The page gets the jsApi result map.
                                runCallback(WebJSApi.this, callback, param);
                                return null;
                            }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                        });
                } catch (Throwable ex) {
                // A throw is reported under clearCache with code 2.
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("message", ex.getMessage());
                errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
                Logger3.error("sync call error: " + errorInfo);
                BridgeLogger.reportBridgeLogTimed(2, "clearCache", msg, errorInfo);
            }
    }

    /**
     * Synchronous: the returned string goes straight back to the waiting JavaScript caller. Any
     * Throwable is reported, and an empty string is returned instead.
     */
    @JavascriptInterface
    public String getGlobalData(Object msg) {
        // The cast is outside the try, so a non-JSONObject payload throws to the bridge instead of
        // returning an empty string.
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            // Returns jsApi.getGlobalDataSync's string as is. The sync path has no retcode check.
            return jsApi.getGlobalDataSync(params);
        } catch (Throwable t) {
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getGlobalData", msg, errorObj);
        }
        // Reached only after the catch, because the try returns on success.
        return "";
    }

    /**
     * Runs jsApi.getGlobalData directly on the calling thread, with no post and no throttle. Only
     * negative retcodes are reported.
     */
    @JavascriptInterface
    public void getGlobalDataAsync(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getGlobalData(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Concatenating with an empty string yields the same text as String.valueOf. A
                    // missing retcode becomes "null", and parseInt throws.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getGlobalDataAsync <= " + msg, map);
                    }
                    // The reply is sent for every parsed result.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // The error map is raw-typed and holds message and stackTrace.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getGlobalDataAsync", msg, errorObj);
        }
    }

    /**
     * Runs jsApi.getCommonStorage directly on the calling thread, with failure-only reporting
     * under getGlobalDatas.
     */
    @JavascriptInterface
    public void getGlobalDatas(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getCommonStorage(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // A non-negative retcode passes silently.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getGlobalDatas <= " + msg, map);
                    }
                    // The page receives the getCommonStorage result.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // A throw is reported under getGlobalDatas.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getGlobalDatas", msg, errorObj);
        }
    }

    /**
     * Logs, then calls jsApi.getCurrentPages directly on the calling thread and reports both
     * outcomes.
     */
    @JavascriptInterface
    public void getCurrentPages(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getCurrentPages=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getCurrentPages(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Timed when negative, plain otherwise.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getCurrentPages <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "getCurrentPages <= " + msg, map);
                    }
                    // The reply carries the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // Error path tagged getCurrentPages.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getCurrentPages", msg, errorObj);
        }
    }

    /**
     * View work is posted to uiHandler, so this returns at once and the reply comes from
     * generateTaldaVexDataOnUi. No catch here covers errors raised in that method.
     */
    @JavascriptInterface
    public void generateTaldaVexData(Object msg, CompletionHandler callback) {
        // The cast runs on the calling thread. The lambda captures both the typed and the raw
        // payload for the main-thread handler.
        final JSONObject jsonObj = (JSONObject) msg;
        uiHandler.post(() -> generateTaldaVexDataOnUi(jsonObj, msg, callback));
    }

    /**
     * Logs, then calls jsApi.getDeviceLongStatus directly on the calling thread, reporting under
     * getCacheSize.
     */
    @JavascriptInterface
    public void getCacheSize(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getCacheSize=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getDeviceLongStatus(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // A negative retcode gives a timed report and the rest a plain one.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getCacheSize <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "getCacheSize <= " + msg, map);
                    }
                    // The page receives the result.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // A throw gets a code 2 report and no reply.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getCacheSize", msg, errorObj);
        }
    }

    /**
     * Logs, then calls jsApi.getAssetDisplayState directly on the calling thread, with reports
     * tagged getSecurityStatus.
     */
    @JavascriptInterface
    public void getSecurityStatus(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getSecurityStatus=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getAssetDisplayState(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Both outcomes are reported.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getSecurityStatus <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "getSecurityStatus <= " + msg, map);
                    }
                    // The reply follows the report.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // Error path tagged getSecurityStatus.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getSecurityStatus", msg, errorObj);
        }
    }

    /**
     * Logs, then calls jsApi.getSupportedAuthModes directly on the calling thread, with reports
     * tagged getBiometryTypes.
     */
    @JavascriptInterface
    public void getBiometryTypes(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getBiometryTypes=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getSupportedAuthModes(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Timed for failures and plain for successes.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getBiometryTypes <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "getBiometryTypes <= " + msg, map);
                    }
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // A throw is reported under getBiometryTypes.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getBiometryTypes", msg, errorObj);
        }
    }

    /**
     * Logs, then calls jsApi.querySecurityStatus directly on the calling thread, with reports
     * tagged getBiometryPaymentTypes.
     */
    @JavascriptInterface
    public void getBiometryPaymentTypes(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getBiometryPaymentTypes=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.querySecurityStatus(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Every result is reported by its sign.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getBiometryPaymentTypes <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "getBiometryPaymentTypes <= " + msg, map);
                    }
                    // The reply carries the querySecurityStatus result.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // Error path with code 2 and no reply.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getBiometryPaymentTypes", msg, errorObj);
        }
    }

    /**
     * Logs and posts closeWindowOnUi to the main thread, with no throttle.
     */
    @JavascriptInterface
    public void closeWindow(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs closeWindow=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        // Returns before the window work runs, and the reply comes from closeWindowOnUi.
        uiHandler.post(() -> closeWindowOnUi(jsonObj, msg, callback));
    }

    /**
     * Throttled and posted. There is no entry log, so dropped calls leave no trace here.
     */
    @JavascriptInterface
    public void getSnapshotData(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        // ignore calls repeated within one second
        if (!ThrottleUtil.checkAndRecord("getSnapshotData", 1000L)) return;
        // Posts only when the throttle allowed the call. Otherwise the page is not answered.
        uiHandler.post(() -> getSnapshotDataOnUi(jsonObj, msg, callback));
    }

    /**
     * Runs jsApi.getStorage directly on the calling thread, with no post, no throttle and
     * failure-only reporting.
     */
    @JavascriptInterface
    public void getStorage(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getStorage(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // A non-negative retcode is not reported.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getStorage <= " + msg, map);
                    }
                    // The page receives the stored data map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // A throw is reported under getStorage.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getStorage", msg, errorObj);
        }
    }

    /**
     * Throttled and posted, with no entry log.
     */
    @JavascriptInterface
    public void getLocalImgData(Object msg, CompletionHandler callback) {
        final JSONObject jsonObj = (JSONObject) msg;
        // A call dropped here never reaches getLocalImgDataOnUi and gets no reply.
        if (!ThrottleUtil.checkAndRecord("getLocalImgData", 1000L)) return;
        // Runs later on the main thread.
        uiHandler.post(() -> getLocalImgDataOnUi(jsonObj, msg, callback));
    }

    /**
     * Logs and posts getAppBaseInfoOnUi, with no throttle.
     */
    @JavascriptInterface
    public void getAppBaseInfo(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getAppBaseInfo=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        // The reply comes from the main-thread handler once jsApi.getGlobalDataMap answers.
        uiHandler.post(() -> getAppBaseInfoOnUi(jsonObj, msg, callback));
    }

    /**
     * Logs, then calls jsApi.getSafeKeyStatus directly on the calling thread, with reports tagged
     * getSafeKeySet.
     */
    @JavascriptInterface
    public void getSafeKeySet(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getSafeKeySet=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getSafeKeyStatus(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Timed when negative, plain otherwise.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getSafeKeySet <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "getSafeKeySet <= " + msg, map);
                    }
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // Error path tagged getSafeKeySet.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getSafeKeySet", msg, errorObj);
        }
    }

    /**
     * Logs, then calls jsApi.getLocation directly on the calling thread and reports both outcomes.
     */
    @JavascriptInterface
    public void getLocation(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getLocation=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getLocation(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // The full result map is reported on success, so whatever jsApi returns
                    // appears in the plain report.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getLocation <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "getLocation <= " + msg, map);
                    }
                    // The reply follows the report.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // A throw gets a code 2 report and no reply.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getLocation", msg, errorObj);
        }
    }

    /**
     * Logs and posts getSafePasswordOnUi, with no throttle.
     */
    @JavascriptInterface
    public void getSafePassword(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getSafePassword=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        // The main-thread handler calls jsApi.getSecurityInfo and replies.
        uiHandler.post(() -> getSafePasswordOnUi(jsonObj, msg, callback));
    }

    /**
     * The reply is whatever map jsApi.returnDefault hands back, and the same retcode rules apply.
     */
    @JavascriptInterface
    public void createVideoPlayer(Object msg, CompletionHandler callback) {
        // Logs, then calls jsApi.returnDefault directly on the calling thread.
        Logger3.info("WebJs createVideoPlayer=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.returnDefault(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Timed for failures and plain for successes, tagged createVideoPlayer.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "createVideoPlayer <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "createVideoPlayer <= " + msg, map);
                    }
                    // The reply carries the map returned by returnDefault.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // A throw is reported under createVideoPlayer.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "createVideoPlayer", msg, errorObj);
        }
    }

    /**
     * Logs, then calls jsApi.configureTabBarItem directly on the calling thread, with no post.
     */
    @JavascriptInterface
    public void configureTabBarItem(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs configureTabBarItem=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.configureTabBarItem(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Both outcomes are reported.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "configureTabBarItem <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "configureTabBarItem <= " + msg, map);
                    }
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // Error path tagged configureTabBarItem.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "configureTabBarItem", msg, errorObj);
        }
    }

    /**
     * Logs and posts getCookieInfoOnUi, with no throttle.
     */
    @JavascriptInterface
    public void getCookieInfo(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getCookieInfo=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        // Returns at once, and the reply comes from the main thread.
        uiHandler.post(() -> getCookieInfoOnUi(jsonObj, msg, callback));
    }

    /**
     * Logs, throttles and posts directShareOnUi.
     */
    @JavascriptInterface
    public void directShare(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs directShare=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        // A dropped call gets no reply.
        if (!ThrottleUtil.checkAndRecord("directShare", 1000L)) return;
        // Runs only for calls the throttle allowed.
        uiHandler.post(() -> directShareOnUi(jsonObj, msg, callback));
    }

    /**
     * The request itself is sent as a plain report, with "msg:" plus the payload text as the data,
     * before jsApi.getPageStyle runs directly on the calling thread.
     */
    @JavascriptInterface
    public void getPageConfiguration(Object msg, CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "getPageConfiguration =>", "msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getPageStyle(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Failures give a timed report, and successes only the info line
                    // getPageConfiguration<=map:{...}.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getPageConfiguration <= " + msg, map);
                    } else {
                        Logger3.info("getPageConfiguration<=map:" + map);
                    }
                    // The reply is sent in both cases.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // A throw is reported under getPageConfiguration.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getPageConfiguration", msg, errorObj);
        }
    }

    /**
     * Logs and posts configureNaviBarRightItemsOnUi, with no throttle.
     */
    @JavascriptInterface
    public void configureNaviBarRightItems(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs configureNaviBarRightItems=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        // The reply comes later, from the main thread.
        uiHandler.post(() -> configureNaviBarRightItemsOnUi(jsonObj, msg, callback));
    }

    /**
     * Logs, then calls jsApi.enablePageBackHook directly on the calling thread and reports both
     * outcomes.
     */
    @JavascriptInterface
    public void enablePageBackHook(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs enablePageBackHook=>msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.enablePageBackHook(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // Timed when negative, plain otherwise.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "enablePageBackHook <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "enablePageBackHook <= " + msg, map);
                    }
                    // The page receives the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

            });
        } catch (Throwable t) {
            // Error path tagged enablePageBackHook.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "enablePageBackHook", msg, errorObj);
        }
    }

    @JavascriptInterface
    public void getTalbelorString(Object msg, CompletionHandler callback) {
        // The request is sent as a plain report before jsApi.getConfig runs directly on the
        // calling thread. Successes are only info-logged.
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "getTalbelorString =>", "msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        try {
            Map params = JsonUtils.INSTANCE.parseMap(jsonObj.toString());
            jsApi.getConfig(params, new Function1() {
                @Override
                public Unit invoke(Object s) {
                    Map map = (Map) s;
                    // A negative retcode gives a timed report, and zero or above the line
                    // getTalbelorString<=map:{...}.
                    int retcode = Integer.parseInt("" + map.get("retcode"));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "getTalbelorString <= " + msg, map);
                    } else {
                        Logger3.info("getTalbelorString<=map:" + map);
                    }
                    // The reply is sent in both branches.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable t) {
            // A throw is reported under getTalbelorString.
            Map errorObj = new HashMap();
            errorObj.put("message", t.getMessage());
            errorObj.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorObj);
            BridgeLogger.reportBridgeLogTimed(2, "getTalbelorString", msg, errorObj);
        }
    }

    /**
     * The request is sent as a plain report, then configurePullDownRefreshAsyncOnUi is posted with
     * no throttle.
     */
    @JavascriptInterface
    public void configurePullDownRefreshAsync(Object msg, CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "configurePullDownRefreshAsync =>", "msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        // The reply comes from the main-thread handler.
        uiHandler.post(() -> configurePullDownRefreshAsyncOnUi(jsonObj, msg, callback));
    }

    /**
     * No CompletionHandler: the request is reported, then the fire-and-forget handler is posted,
     * and the page receives no result.
     */
    @JavascriptInterface
    public void configurePullDownRefresh(Object msg) {
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "configurePullDownRefresh =>", "msg:" + msg);
        final JSONObject jsonObj = (JSONObject) msg;
        // Only an exception in the posted handler produces further output.
        uiHandler.post(() -> configurePullDownRefreshOnUi(jsonObj, msg));
    }

    /**
     * Synchronous boolean query through jsApi.isFingerprintOpenSync. The page gets true or false
     * at once, and also false on any error.
     */
    @JavascriptInterface
    public boolean isTouchIdEnable(Object msg) {
        Logger3.info("WebJs isTouchIdEnable=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            boolean result = jsApi.isFingerprintOpenSync(msgMap);
            // Reported with code 0, the bridge name as tag, the payload and the boolean result,
            // once per successful call.
            BridgeLogger.reportBridgeLogPlain(0,"isTouchIdEnable",msg,result);
            return result;
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            // The error report uses code 2 like the other paths, and the method then falls through
            // to return false.
            BridgeLogger.reportBridgeLogTimed(2,"isTouchIdEnable",msg,errorMap);
        }

        // Reached only when the try threw, so false here can also mean an error rather than a
        // disabled state.
        return false;
    }

    /**
     * Logs, then calls jsApi.isFingerprintOpen directly on the calling thread. This is the
     * callback form of isTouchIdEnable.
     */
    @JavascriptInterface
    public void isTouchIdEnableAsync(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs isTouchIdEnableAsync=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.isFingerprintOpen(msgMap, new Function1() {
                public Unit handleResult(Map map) {
                    // The retcode is parsed once and reused for the branch.
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","isTouchIdEnableAsync <= " +msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs", "isTouchIdEnableAsync <= " +msg, map);
                    }
                    // The page gets the result map after reporting.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        }catch (Throwable e){
            // A throw is reported under isTouchIdEnableAsync.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"isTouchIdEnableAsync",msg,errorMap);
        }
    }

    /**
     * Logs, then calls jsApi.getPermissionStatus directly on the calling thread.
     */
    @JavascriptInterface
    public void getSystemPermissionStatus(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getSystemPermissionStatus=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.getPermissionStatus(msgMap, new Function1() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Timed when negative, plain otherwise, tagged getSystemPermissionStatus.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","getSystemPermissionStatus <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","getSystemPermissionStatus <= " + msg, map);
                    }
                    // The reply carries the permission result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            // Error path with code 2 and no reply.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getSystemPermissionStatus",msg,errorMap);
        }
    }

    /**
     * Logs, then calls jsApi.isGestureOpen directly on the calling thread, with tags
     * isGesturePasswordDidSet.
     */
    @JavascriptInterface
    public void isGesturePasswordDidSet(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs isGesturePasswordDidSet=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.isGestureOpen(msgMap, new Function1() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Both outcomes are reported.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","isGesturePasswordDidSet <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","isGesturePasswordDidSet <= " + msg, map);
                    }
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            // A throw is reported under isGesturePasswordDidSet.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"isGesturePasswordDidSet",msg,errorMap);
        }
    }

    /**
     * Logs, throttles and posts handleInitSecurityProcess to the main thread.
     */
    @JavascriptInterface
    public void initSecurityProcess(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs initSecurityProcess=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        // A rejected call returns before posting and gets no reply.
        if (!ThrottleUtil.checkAndRecord("initSecurityProcess", 1000L)) {
            return;
        }

        // The main-thread handler calls jsApi.authenticate.
        uiHandler.post(() -> handleInitSecurityProcess(msgJSONObject, msg, callback));
    }

    /**
     * Logs and throttles, then calls jsApi.openSafePage directly on the calling thread rather than
     * posting.
     */
    @JavascriptInterface
    public void initBusinessPaymentProcess(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs initBusinessPaymentProcess=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // A dropped call is logged above but never answered.
        if (!ThrottleUtil.checkAndRecord("initBusinessPaymentProcess", 1000L)) {
            return;
        }

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.openSafePage(msgMap, new Function1() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Timed when negative, plain otherwise.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","initBusinessPaymentProcess <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","initBusinessPaymentProcess <= " + msg, map);
                    }
                    // The reply carries the openSafePage result.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);

                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        }catch (Throwable e){
            // Error path tagged initBusinessPaymentProcess.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"initBusinessPaymentProcess",msg,errorMap);
        }
    }

    /**
     * Logs and throttles, then calls jsApi.makePhoneCall directly on the calling thread.
     */
    @JavascriptInterface
    public void makePhoneCall(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs makePhoneCall=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        // A second call that the throttle rejects gets no reply.
        if (!ThrottleUtil.checkAndRecord("makePhoneCall", 1000L)) {
            return;
        }

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.makePhoneCall(msgMap, new Function1() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Both outcomes are reported under makePhoneCall.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","makePhoneCall <= " + msg, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","makePhoneCall <= " + msg, map);
                    }
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            // A throw is reported with code 2.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"makePhoneCall",msg,errorMap);
        }
    }

    /**
     * Logs, throttles and posts handleLogout.
     */
    @JavascriptInterface
    public void logout(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs logout=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // A dropped logout returns without posting or replying.
        if (!ThrottleUtil.checkAndRecord("logout", 1000L)) {
            return;
        }

        // jsApi.logout runs later on the main thread.
        uiHandler.post(() -> handleLogout(msgJSONObject, msg, callback));
    }

    /**
     * Logs, throttles and posts handleLogin, which calls jsApi.checkLogin.
     */
    @JavascriptInterface
    public void login(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs login=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // A rejected call gets no reply.
        if (!ThrottleUtil.checkAndRecord("login", 1000L)) {
            return;
        }

        // Runs on the main thread.
        uiHandler.post(() -> handleLogin(msgJSONObject, msg, callback));
    }

    /**
     * The request is sent as a plain report, then jsApi.getUserInfo runs directly on the calling
     * thread. Successes are only info-logged.
     */
    @JavascriptInterface
    public void getUserInfo(Object msg, CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11,"WebJs","getUserInfo =>","msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.getUserInfo(msgMap, new Function1() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Failures give a timed report, and successes the line getUserInfo<=map:{...}.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","getUserInfo <= " + msg, map);
                    }else {
                        Logger3.info("getUserInfo<=map:" + map);
                    }
                    // The reply is sent in both branches.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            // A throw is reported under getUserInfo.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getUserInfo",msg,errorMap);
        }
    }

    /**
     * Synchronous storage read: returns jsApi.getStorageSync's string directly, or an empty string
     * after any error.
     */
    @JavascriptInterface
    public String getStorageSync(Object msg) {
        // The cast is outside the try, so a wrong payload type throws to the bridge.
        JSONObject msgJSONObject = (JSONObject) msg;

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            // There is no retcode check on the sync path.
            return jsApi.getStorageSync(msgMap);
        } catch (Throwable e){
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getStorageSync",msg,errorMap);
        }

        // Reached only when the try threw.
        return "";
    }

    /**
     * Runs jsApi.getUserStorage directly on the calling thread, with no log on entry and
     * failure-only reporting.
     */
    @JavascriptInterface
    public void getStorages(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.getUserStorage(msgMap, new Function1() {
                public Unit handleResult(Map map) {
                    // A non-negative retcode passes silently.
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","getStorages <= " + msg, map);
                    }
                    // The page receives the storage map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            // A throw is reported under getStorages.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getStorages",msg,errorMap);
        }
    }


    /**
     * Calls jsApi.getGlobalDataMap directly on the calling thread. getAppBaseInfo reaches the same
     * jsApi method through the main thread, and reports successes too.
     */
    @JavascriptInterface
    public void getSystemInfo(Object msg, CompletionHandler callback){
        JSONObject msgJSONObject = (JSONObject) msg;

        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.getGlobalDataMap(msgMap, new Function1() {
                @Override
                public Object invoke(Object o) {
                    // Casts and delegates to handleResult, which is declared after this override.
                    return handleResult((Map) o);
                }
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Only failures are reported.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","getSystemInfo <= " + msg, map);
                    }
                    // The page gets the global data map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // A throw is reported under getSystemInfo.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"getSystemInfo",msg,errorMap);
        }
    }

    /**
     * Synchronous form of getSystemInfo, using jsApi.getGlobalDataMapJson. It returns that string
     * or an empty string after an error.
     */
    @JavascriptInterface
    public String getSystemInfoSync(Object msg) {
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            // The returned string is passed through as is.
            return jsApi.getGlobalDataMapJson(msgMap);
        } catch (Throwable e) {
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            // The report tag is getSystemInfoSync0, not the bridge name, so search for that exact
            // text.
            BridgeLogger.reportBridgeLogTimed(2,"getSystemInfoSync0",msg,errorMap);
        }

        // Reached only after the catch.
        return "";
    }

    /**
     * The request is sent as a plain report before the throttle check, so dropped calls are still
     * reported.
     */
    @JavascriptInterface
    public void navigateTo(Object msg, CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11,"WebJs","navigateTo =>","msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // A rejected call returns before posting and is never answered.
        if (!ThrottleUtil.checkAndRecord("navigateTo", 1000L)) {
            return;
        }
        // handleNavigateTo runs later on the main thread.
        uiHandler.post(() -> handleNavigateTo(msgJSONObject, msg, callback));
    }

    /**
     * No entry log: throttle, then post.
     */
    @JavascriptInterface
    public void navigateBack(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // A dropped call leaves no trace in this class and gets no reply.
        if (!ThrottleUtil.checkAndRecord("navigateBack", 1000L)) {
            return;
        }

        // jsApi.navigateBack runs on the main thread.
        uiHandler.post(() -> handleNavigateBack(msgJSONObject, msg, callback));
    }

    /**
     * Logs, throttles and posts handleHref, which calls jsApi.launchUrl.
     */
    @JavascriptInterface
    public void href(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs href=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // A rejected call returns silently.
        if (!ThrottleUtil.checkAndRecord("href", 1000L)) {
            return;
        }
        // Runs later on the main thread.
        uiHandler.post(() -> handleHref(msgJSONObject, msg, callback));
    }

    /**
     * Logs, throttles and posts handleJumpSystemSetting.
     */
    @JavascriptInterface
    public void jumpSystemSetting(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs jumpSystemSetting=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        // A dropped call gets no reply.
        if (!ThrottleUtil.checkAndRecord("jumpSystemSetting", 1000L)) {
            return;
        }


        // jsApi.openSettings runs on the main thread.
        uiHandler.post(() -> handleJumpSystemSetting(msgJSONObject, msg, callback));
    }

    /**
     * Logs and posts handleGetThemeMode, with no throttle.
     */
    @JavascriptInterface
    public void getThemeMode(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getThemeMode=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // The reply comes from the main thread.
        uiHandler.post(() -> handleGetThemeMode(msgJSONObject, msg, callback));
    }

    /**
     * Logs and posts handleGetThemeColor, which calls jsApi.getTheme.
     */
    @JavascriptInterface
    public void getThemeColor(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs getThemeColor=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // Runs later on the main thread.
        uiHandler.post(() -> handleGetThemeColor(msgJSONObject, msg, callback));
    }

    /**
     * Logs, throttles and posts handleHalfScreenLogin.
     */
    @JavascriptInterface
    public void halfScreenLogin(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs halfScreenLogin=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        // A rejected call is logged but not answered.
        if (!ThrottleUtil.checkAndRecord("halfScreenLogin", 1000L)) {
            return;
        }

        // jsApi.login runs on the main thread.
        uiHandler.post(() -> handleHalfScreenLogin(msgJSONObject, msg, callback));
    }

    /**
     * Logs and posts handleOnEvent with no throttle, so rapid events are all queued in order.
     */
    @JavascriptInterface
    public void onEvent(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs onEvent=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // Each event gets its own reply from the main thread.
        uiHandler.post(() -> handleOnEvent(msgJSONObject, msg, callback));
    }

    /**
     * Calls jsApi.mtaReport directly on the calling thread, with no entry log and failure-only
     * reporting.
     */
    @JavascriptInterface
    public void mtaReport(Object msg, CompletionHandler callback){
        JSONObject msgJSONObject = (JSONObject) msg;
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.mtaReport(msgMap, new Function1() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // A non-negative retcode is not reported.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","mtaReport <= " + msg, map);
                    }
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            // A throw is reported under mtaReport.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"mtaReport",msg,errorMap);
        }
    }


    /**
     * Logs and throttles, then calls the same-named jsApi method directly on the calling thread.
     */
    @JavascriptInterface
    public void jumpWeChatAPP(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs jumpWeChatAPP=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;
        // A rejected call gets no reply.
        if (!ThrottleUtil.checkAndRecord("jumpWeChatAPP", 1000L)) {
            return;
        }
        try {
            Map msgMap = JsonUtils.INSTANCE.parseMap(msgJSONObject.toString());
            jsApi.jumpWeChatAPP(msgMap, new Function1() {
                public Unit handleResult(Map map) {
                    int retcode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Both outcomes are reported.
                    if (retcode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,"WebJs","jumpWeChatAPP <= " + msg, map);
                    }else{
                        BridgeLogger.reportBridgeLogPlain(11,"WebJs","jumpWeChatAPP <= " + msg, map);
                    }
                    // The reply follows the report.
                    WebJSApi.runCallback(WebJSApi.this, callback, map);
                    return null;
                }

                @Override
                public Object invoke(Object o) {
                    return handleResult((Map) o);
                }
            });
        } catch (Throwable e) {
            // Error path with code 2.
            Map errorMap = new HashMap();
            errorMap.put("message", e.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2,"jumpWeChatAPP",msg,errorMap);
        }
    }

    /**
     * Logs and posts handleHandlePlayerContext, with no throttle.
     */
    @JavascriptInterface
    public void handlePlayerContext(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs handlePlayerContext=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        // The main-thread handler calls jsApi.invokeNative and replies.
        uiHandler.post(() -> handleHandlePlayerContext(msgJSONObject, msg, callback));
    }


    /**
     * Logs and posts handleHideAudioPanel, with no throttle.
     */
    @JavascriptInterface
    public void hideAudioPanel(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs hideAudioPanel=>msg:" + msg);
        JSONObject msgJSONObject = (JSONObject) msg;

        // Runs later on the main thread.
        uiHandler.post(() -> handleHideAudioPanel(msgJSONObject, msg, callback));
    }

    /**
     * No entry log: throttle, then post.
     */
    @JavascriptInterface
    public void onMenuShareAdSlot(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // A dropped call leaves no trace and gets no reply.
        if (!ThrottleUtil.checkAndRecord("onMenuShareAdSlot", 1000L)) {
            return;
        }

        // jsApi.setAdSlot runs on the main thread.
        uiHandler.post(() -> handleOnMenuShareAdSlot(msgJSONObject, msg, callback));
    }

    /**
     * No log and no throttle: every call is posted.
     */
    @JavascriptInterface
    public void onMenuShareCustomAction(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // Runs on the main thread in post order.
        uiHandler.post(() -> handleOnMenuShareCustomAction(msgJSONObject, msg, callback));
    }


    /**
     * Throttled and posted, with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareDiscussion(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // A rejected call returns without a reply.
        if (!ThrottleUtil.checkAndRecord("onMenuShareDiscussion", 1000L)) {
            return;
        }

        // Runs later on the main thread.
        uiHandler.post(() -> handleOnMenuShareDiscussion(msgJSONObject, msg, callback));
    }

    /**
     * Throttled and posted, with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareFeedback(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // A dropped call is not answered.
        if (!ThrottleUtil.checkAndRecord("onMenuShareFeedback", 1000L)) {
            return;
        }

        // jsApi.onMenuShareFeedback runs on the main thread.
        uiHandler.post(() -> handleOnMenuShareFeedback(msgJSONObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareAddShortcut(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // Every call reaches the main-thread handler.
        uiHandler.post(() -> handleOnMenuShareAddShortcut(msgJSONObject, msg, callback));
    }

    /**
     * Throttled and posted, with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareDeepseek(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // A rejected call gets no reply.
        if (!ThrottleUtil.checkAndRecord("onMenuShareDeepseek", 1000L)) {
            return;
        }

        // Runs later on the main thread.
        uiHandler.post(() -> handleOnMenuShareDeepseek(msgJSONObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareCopyLink(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // Each call gets its own main-thread handler run.
        uiHandler.post(() -> handleOnMenuShareCopyLink(msgJSONObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareAppMessage(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // Runs on the main thread.
        uiHandler.post(() -> handleOnMenuShareAppMessage(msgJSONObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareDouYin(Object msg, CompletionHandler callback) {
        JSONObject msgJSONObject = (JSONObject) msg;

        // Every call is queued in order.
        uiHandler.post(() -> handleOnMenuShareDouYin(msgJSONObject, msg, callback));
    }

    /**
     * Unthrottled post, with the payload cast on the calling thread.
     */
    @JavascriptInterface
    public void onMenuShareGeneratePicture(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // The handler runs later on the main thread.
        uiHandler.post(() -> handleMenuShareGeneratePicture(jsonObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareQQ(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs on the main thread.
        uiHandler.post(() -> handleMenuShareQQ(jsonObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareQZone(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // A null payload passes the cast and fails later inside the handler's try.
        uiHandler.post(() -> handleMenuShareQZone(jsonObject, msg, callback));
    }

    /**
     * Reports the request as plain before posting, the only share entry point that does so.
     */
    @JavascriptInterface
    public void onMenuShareRefresh(Object msg, CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "onMenuShareRefresh =>", "msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // handleMenuShareRefresh runs later on the main thread.
        uiHandler.post(() -> handleMenuShareRefresh(jsonObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareSavePicture(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs on the main thread.
        uiHandler.post(() -> handleMenuShareSavePicture(jsonObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareSystemShare(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // Every call is queued in order.
        uiHandler.post(() -> handleMenuShareSystemShare(jsonObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareTimeline(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs later on the main thread.
        uiHandler.post(() -> handleMenuShareTimeline(jsonObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareWeiBo(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // The handler runs on the main thread.
        uiHandler.post(() -> handleMenuShareWeiBo(jsonObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareWxGroup(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs later on the main thread.
        uiHandler.post(() -> handleMenuShareWxGroup(jsonObject, msg, callback));
    }

    /**
     * Unthrottled post with no entry log.
     */
    @JavascriptInterface
    public void onMenuShareXiaoHongShu(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs on the main thread.
        uiHandler.post(() -> handleMenuShareXiaoHongShu(jsonObject, msg, callback));
    }

    /**
     * Logs, throttles and posts handleOpenMiniApp.
     */
    @JavascriptInterface
    public void openMiniApp(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs openMiniApp=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // A rejected call returns without posting or replying.
        if (!ThrottleUtil.checkAndRecord("openMiniApp", 1000L)) {
            return;
        }
        // jsApi.openMiniProgram runs on the main thread.
        uiHandler.post(() -> handleOpenMiniApp(jsonObject, msg, callback));
    }

    /**
     * Logs and throttles, then calls the same-named jsApi method directly on the calling thread,
     * unlike openMiniApp, which posts.
     */
    @JavascriptInterface
    public void openMiniAppInWeChat(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs openMiniAppInWeChat=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // A dropped call gets no reply.
        if (!ThrottleUtil.checkAndRecord("openMiniAppInWeChat", 1000L)) {
            return;
        }
        try {
            jsApi.openMiniAppInWeChat(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Timed when negative, plain otherwise.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "openMiniAppInWeChat <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "openMiniAppInWeChat <= " + msg, result);
                    }
                    // The page gets the result map.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // A throw is reported with code 2.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "openMiniAppInWeChat", msg, errorP);
        }
    }

    /**
     * Logs, throttles and posts handleOpenUrl.
     */
    @JavascriptInterface
    public void openUrl(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs openUrl=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // A rejected call is never answered.
        if (!ThrottleUtil.checkAndRecord("openUrl", 1000L)) {
            return;
        }
        // jsApi.openUrl runs on the main thread.
        uiHandler.post(() -> handleOpenUrl(jsonObject, msg, callback));
    }

    /**
     * Logs and throttles, then calls the same-named jsApi method directly on the calling thread.
     */
    @JavascriptInterface
    public void openWxCustomerService(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs openWxCustomerService=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // A dropped call returns silently.
        if (!ThrottleUtil.checkAndRecord("openWxCustomerService", 1000L)) {
            return;
        }
        try {
            jsApi.openWxCustomerService(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Both outcomes are reported.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "openWxCustomerService <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "openWxCustomerService <= " + msg, result);
                    }
                    // The reply carries the result map.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // Error path with code 2.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "openWxCustomerService", msg, errorP);
        }
    }

    /**
     * Logs and posts handlePauseBackgroundAudio, with no throttle.
     */
    @JavascriptInterface
    public void pauseBackgroundAudio(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs pauseBackgroundAudio=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs on the main thread.
        uiHandler.post(() -> handlePauseBackgroundAudio(jsonObject, msg, callback));
    }

    /**
     * Logs, throttles and posts handlePauseRecorder.
     */
    @JavascriptInterface
    public void pauseRecorder(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs pauseRecorder=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // A rejected call gets no reply.
        if (!ThrottleUtil.checkAndRecord("pauseRecorder", 1000L)) {
            return;
        }
        // jsApi.pauseRecord runs on the main thread.
        uiHandler.post(() -> handlePauseRecorder(jsonObject, msg, callback));
    }

    /**
     * Logs and posts handlePlayBackgroundAudio, with no throttle.
     */
    @JavascriptInterface
    public void playBackgroundAudio(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs playBackgroundAudio=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs later on the main thread.
        uiHandler.post(() -> handlePlayBackgroundAudio(jsonObject, msg, callback));
    }

    /**
     * Logs and posts handlePlayBusinessAudio, with no throttle.
     */
    @JavascriptInterface
    public void playBusinessAudio(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs playBusinessAudio=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs on the main thread.
        uiHandler.post(() -> handlePlayBusinessAudio(jsonObject, msg, callback));
    }

    /**
     * Logs, then calls jsApi.prefetch directly on the calling thread, with no throttle.
     */
    @JavascriptInterface
    public void prefetch(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs prefetch=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.prefetch(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Timed when negative, plain otherwise.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "prefetch <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "prefetch <= " + msg, result);
                    }
                    // The page gets the prefetch result.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // A throw is reported under prefetch.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "prefetch", msg, errorP);
        }
    }

    /**
     * Logs and posts handlePreload, with no throttle.
     */
    @JavascriptInterface
    public void preload(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs preload=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs later on the main thread.
        uiHandler.post(() -> handlePreload(jsonObject, msg, callback));
    }

    /**
     * Logs, throttles and posts handlePreviewImage.
     */
    @JavascriptInterface
    public void previewImage(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs previewImage=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // A rejected call gets no reply.
        if (!ThrottleUtil.checkAndRecord("previewImage", 1000L)) {
            return;
        }
        // Runs on the main thread.
        uiHandler.post(() -> handlePreviewImage(jsonObject, msg, callback));
    }

    /**
     * Logs, then calls jsApi.isAppInstalled directly on the calling thread, with tags
     * queryInstalledApp.
     */
    @JavascriptInterface
    public void queryInstalledApp(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs queryInstalledApp=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.isAppInstalled(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Both outcomes are reported.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "queryInstalledApp <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "queryInstalledApp <= " + msg, result);
                    }
                    // The reply carries the result map.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // Error path tagged queryInstalledApp.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "queryInstalledApp", msg, errorP);
        }
    }

    /**
     * Throttled with no entry log, then jsApi.reLaunch runs directly on the calling thread, with
     * failure-only reporting.
     */
    @JavascriptInterface
    public void reLaunch(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // A dropped call leaves no trace here and gets no reply.
        if (!ThrottleUtil.checkAndRecord("reLaunch", 1000L)) {
            return;
        }
        try {
            jsApi.reLaunch(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // A non-negative retcode is not reported.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "reLaunch <= " + msg, result);
                    }
                    // The page gets the reLaunch result.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // A throw is reported under reLaunch.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "reLaunch", msg, errorP);
        }
    }

    /**
     * Throttled with no entry log, then handleRedirectTo is posted.
     */
    @JavascriptInterface
    public void redirectTo(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        // A rejected call returns silently.
        if (!ThrottleUtil.checkAndRecord("redirectTo", 1000L)) {
            return;
        }
        // jsApi.redirectTo runs on the main thread.
        uiHandler.post(() -> handleRedirectTo(jsonObject, msg, callback));
    }

    /**
     * Logs, then calls jsApi.returnDefaultCompat directly on the calling thread.
     */
    @JavascriptInterface
    public void releaseVideoPlayer(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs releaseVideoPlayer=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.returnDefaultCompat(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Timed when negative, plain otherwise, tagged releaseVideoPlayer.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "releaseVideoPlayer <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "releaseVideoPlayer <= " + msg, result);
                    }
                    // The reply carries the returned map.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // A throw is reported with code 2.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "releaseVideoPlayer", msg, errorP);
        }
    }

    /**
     * Logs and posts handleRemovePreloadPage, with no throttle.
     */
    @JavascriptInterface
    public void removePreloadPage(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs removePreloadPage=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // jsApi.cancelPreload runs on the main thread.
        uiHandler.post(() -> handleRemovePreloadPage(jsonObject, msg, callback));
    }

    /**
     * Calls jsApi.removeStorage directly on the calling thread, with no log and failure-only
     * reporting.
     */
    @JavascriptInterface
    public void removeStorage(Object msg, CompletionHandler callback) {
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.removeStorage(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // A non-negative retcode passes silently.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "removeStorage <= " + msg, result);
                    }
                    // The page gets the result map.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // A throw is reported under removeStorage.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "removeStorage", msg, errorP);
        }
    }

    /**
     * Synchronous and void: the page gets no value back, and an error is only logged and reported.
     */
    @JavascriptInterface
    public void removeStorageSync(Object msg) {
        // The cast is outside the try, so a wrong type throws to the bridge.
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.removeStorageSync(JsonUtils.INSTANCE.parseMap(jsonObject.toString()));
        } catch (Throwable t) {
            // Error details go to the local log and a code 2 report.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "removeStorageSync", msg, errorP);
        }
    }

    /**
     * Logs and posts handleRequestAppWidget, with no throttle.
     */
    @JavascriptInterface
    public void requestAppWidget(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs requestAppWidget=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // jsApi.addAppWidget runs on the main thread.
        uiHandler.post(() -> handleRequestAppWidget(jsonObject, msg, callback));
    }

    /**
     * Logs, throttles and posts handleRequestJointPayment.
     */
    @JavascriptInterface
    public void requestJointPayment(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs requestJointPayment=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // A rejected call gets no reply.
        if (!ThrottleUtil.checkAndRecord("requestJointPayment", 1000L)) {
            return;
        }
        // Runs later on the main thread.
        uiHandler.post(() -> handleRequestJointPayment(jsonObject, msg, callback));
    }

    /**
     * Logs and posts handleRequestLoginAuthCode, with no throttle.
     */
    @JavascriptInterface
    public void requestLoginAuthCode(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs requestLoginAuthCode=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // jsApi.thirdAuthorize runs on the main thread.
        uiHandler.post(() -> handleRequestLoginAuthCode(jsonObject, msg, callback));
    }

    /**
     * Logs, then calls jsApi.requestPermission directly on the calling thread, with tags
     * requestSystemPermission.
     */
    @JavascriptInterface
    public void requestSystemPermission(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs requestSystemPermission=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.requestPermission(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Both outcomes are reported.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "requestSystemPermission <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "requestSystemPermission <= " + msg, result);
                    }
                    // The page gets the permission result.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // Error path with code 2.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "requestSystemPermission", msg, errorP);
        }
    }

    /**
     * Logs and throttles, then calls jsApi.modifyGesturePassword directly on the calling thread.
     */
    @JavascriptInterface
    public void resetGesturePassword(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs resetGesturePassword=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // A dropped call is never answered.
        if (!ThrottleUtil.checkAndRecord("resetGesturePassword", 1000L)) {
            return;
        }
        try {
            jsApi.modifyGesturePassword(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Timed when negative, plain otherwise, tagged resetGesturePassword.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "resetGesturePassword <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "resetGesturePassword <= " + msg, result);
                    }
                    // The reply carries the result map.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // A throw is reported under resetGesturePassword.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "resetGesturePassword", msg, errorP);
        }
    }

    /**
     * Logs and posts handleResumeBackgroundAudio, with no throttle.
     */
    @JavascriptInterface
    public void resumeBackgroundAudio(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs resumeBackgroundAudio=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // Runs later on the main thread.
        uiHandler.post(() -> handleResumeBackgroundAudio(jsonObject, msg, callback));
    }

    /**
     * Logs, throttles and posts handleResumeRecorder.
     */
    @JavascriptInterface
    public void resumeRecorder(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs resumeRecorder=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        // A rejected call gets no reply.
        if (!ThrottleUtil.checkAndRecord("resumeRecorder", 1000L)) {
            return;
        }
        // jsApi.resumeRecord runs on the main thread.
        uiHandler.post(() -> handleResumeRecorder(jsonObject, msg, callback));
    }

    /**
     * Logs, then calls jsApi.saveImage directly on the calling thread, with tags
     * saveImageToPhotosAlbum.
     */
    @JavascriptInterface
    public void saveImageToPhotosAlbum(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs saveImageToPhotosAlbum=>msg:" + msg);
        final JSONObject jsonObject = (JSONObject) msg;
        try {
            jsApi.saveImage(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new Function1() {
                public Unit onResult(Map result) {
                    int returnErrorCode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Both outcomes are reported.
                    if (returnErrorCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "saveImageToPhotosAlbum <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "saveImageToPhotosAlbum <= " + msg, result);
                    }
                    // The page gets the saveImage result.
                    runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable t) {
            // Error path with code 2.
            Map errorP = new HashMap();
            errorP.put("message", t.getMessage());
            errorP.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + errorP);
            BridgeLogger.reportBridgeLogTimed(2, "saveImageToPhotosAlbum", msg, errorP);
        }
    }
    // JavaScript-callable bridge methods. Each one logs the request and either posts the work
    // to the UI handler or forwards the parsed payload to the JS API.


    @JavascriptInterface
    public void seekBackgroundAudio(final Object msg, final CompletionHandler callback) {
        // Logs, then posts handleSeekBackgroundAudio with no throttle.
        Logger3.info("WebJs seekBackgroundAudio=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // The main-thread handler does the seek and replies.
        this.uiHandler.post(() -> handleSeekBackgroundAudio(source, msg, callback));
    }

    /**
     * Logs and posts handleSetBackgroundAudioProperty, with no throttle.
     */
    @JavascriptInterface
    public void setBackgroundAudioProperty(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setBackgroundAudioProperty=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // Runs later on the main thread.
        this.uiHandler.post(() -> handleSetBackgroundAudioProperty(source, msg, callback));
    }

    /**
     * Logs, then calls jsApi.verifyIdentity directly on the calling thread, with tags
     * setBiometryPaymentEnable.
     */
    @JavascriptInterface
    public void setBiometryPaymentEnable(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setBiometryPaymentEnable=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        try {
            jsApi.verifyIdentity(JsonUtils.INSTANCE.parseMap(source.toString()), new Function1() {
                // Overload taking Map. Kotlin calls the Object overload below, which forwards
                // here.
                public Unit invoke(Map result) {
                    // Timed when negative, plain otherwise.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "setBiometryPaymentEnable <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "setBiometryPaymentEnable <= " + msg, result);
                    }
                    // The reply carries the verifyIdentity result.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // The cast gives the argument the static type Map, so this calls the
                    // invoke(Map) overload rather than itself.
                    return invoke((Map) value);
                }
            });
        } catch (Throwable error) {
            // A throw is reported under setBiometryPaymentEnable.
            HashMap errorMap = new HashMap();
            errorMap.put("message", error.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "setBiometryPaymentEnable", msg, errorMap);
        }
    }

    /**
     * The request is sent as a plain report, then handleSetEnablePullDownRefresh is posted with no
     * throttle.
     */
    @JavascriptInterface
    public void setEnablePullDownRefresh(final Object msg, final CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "setEnablePullDownRefresh =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.setScrollBounce runs on the main thread.
        this.uiHandler.post(() -> handleSetEnablePullDownRefresh(source, msg, callback));
    }

    /**
     * The request is sent as a plain report, then handleSetEnableRefresh is posted.
     */
    @JavascriptInterface
    public void setEnableRefresh(final Object msg, final CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "setEnableRefresh =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.enableScrollBounce runs on the main thread.
        this.uiHandler.post(() -> handleSetEnableRefresh(source, msg, callback));
    }

    /**
     * Logs, then posts only when the throttle allows it. This is the positive-condition form of
     * the same check.
     */
    @JavascriptInterface
    public void setFontScale(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setFontScale=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // When checkAndRecord returns false, nothing is posted and the page gets no reply.
        if (ThrottleUtil.checkAndRecord("setFontScale", 1000L)) {
            this.uiHandler.post(() -> handleSetFontScale(source, msg, callback));
        }
    }

    /**
     * Logs and posts handleSetGesturePassword, with no throttle.
     */
    @JavascriptInterface
    public void setGesturePassword(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setGesturePassword=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // Runs later on the main thread.
        this.uiHandler.post(() -> handleSetGesturePassword(source, msg, callback));
    }

    /**
     * Synchronous and void: calls jsApi.setGlobalDataSync, and the page gets no result.
     */
    @JavascriptInterface
    public void setGlobalData(Object msg) {
        // msgRef is the same object as msg and is kept only as report text.
        final Object msgRef = msg;
        final JSONObject source = (JSONObject) msgRef;
        try {
            // The try covers the parse and the jsApi call, not the cast above.
            this.jsApi.setGlobalDataSync(JsonUtils.INSTANCE.parseMap(source.toString()));
        } catch (Throwable error) {
            // Error details go to a code 2 report.
            HashMap errorMap = new HashMap();
            errorMap.put("message", error.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "setGlobalData", msgRef, errorMap);
        }
    }

    /**
     * Calls jsApi.setGlobalData directly on the calling thread, with no log, no throttle and
     * failure-only reporting.
     */
    @JavascriptInterface
    public void setGlobalDataAsync(final Object msg, final CompletionHandler callback) {
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.setGlobalData(JsonUtils.INSTANCE.parseMap(source.toString()), new Function1() {
                // Map overload, reached through the Object overload below.
                public Unit invoke(Map result) {
                    // A non-negative retcode is not reported.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "setGlobalDataAsync <= " + msg, result);
                    }
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // The cast makes this call resolve to invoke(Map), not to itself.
                    return invoke((Map) value);
                }
            });
        } catch (Throwable error) {
            // A throw is reported under setGlobalDataAsync.
            HashMap errorMap = new HashMap();
            errorMap.put("message", error.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "setGlobalDataAsync", msg, errorMap);
        }
    }

    /**
     * Logs and posts handleSetKeepScreenOn, with no throttle.
     */
    @JavascriptInterface
    public void setKeepScreenOn(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setKeepScreenOn=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // Runs on the main thread.
        this.uiHandler.post(() -> handleSetKeepScreenOn(source, msg, callback));
    }

    /**
     * Logs and posts handleSetNavigationBarRightItems, with no throttle.
     */
    @JavascriptInterface
    public void setNavigationBarRightItems(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setNavigationBarRightItems=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.setNaviBarRightItems runs on the main thread.
        this.uiHandler.post(() -> handleSetNavigationBarRightItems(source, msg, callback));
    }

    /**
     * Calls jsApi.setStorage directly on the calling thread, with no log and failure-only
     * reporting.
     */
    @JavascriptInterface
    public void setStorage(final Object msg, final CompletionHandler callback) {
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.setStorage(JsonUtils.INSTANCE.parseMap(source.toString()), new Function1() {
                // Map overload, reached through the Object overload below.
                public Unit invoke(Map result) {
                    // A non-negative retcode passes silently.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "setStorage <= " + msg, result);
                    }
                    // The page gets the result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // The cast selects the Map overload.
                    return invoke((Map) value);
                }
            });
        } catch (Throwable error) {
            // A throw is reported under setStorage.
            HashMap errorMap = new HashMap();
            errorMap.put("message", error.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "setStorage", msg, errorMap);
        }
    }

    /**
     * Synchronous: returns jsApi.setStorageSync's boolean directly, or false after an error.
     */
    @JavascriptInterface
    public boolean setStorageSync(Object msg) {
        final Object msgRef = msg;
        final JSONObject source = (JSONObject) msgRef;
        try {
            // On success the jsApi boolean is returned as is, so false can mean a jsApi false or a
            // caught error. Only the report tells them apart.
            return this.jsApi.setStorageSync(JsonUtils.INSTANCE.parseMap(source.toString()));
        } catch (Throwable error) {
            HashMap errorMap = new HashMap();
            errorMap.put("message", error.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + errorMap);
            // The report tag is setStorageSync, with the raw payload object.
            BridgeLogger.reportBridgeLogTimed(2, "setStorageSync", msgRef, errorMap);
            // The catch returns false itself, so nothing runs after the try.
            return false;
        }
    }

    /**
     * Logs and posts handleSetThemeMode, with no throttle.
     */
    @JavascriptInterface
    public void setThemeMode(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setThemeMode=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // Runs later on the main thread.
        this.uiHandler.post(() -> handleSetThemeMode(source, msg, callback));
    }

    /**
     * Logs, then posts only if the throttle allows it.
     */
    @JavascriptInterface
    public void setTouchIdEnable(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs setTouchIdEnable=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // A rejected call is never answered.
        if (ThrottleUtil.checkAndRecord("setTouchIdEnable", 1000L)) {
            this.uiHandler.post(() -> handleSetTouchIdEnable(source, msg, callback));
        }
    }

    /**
     * Logs, then posts handleSharePictrue if the throttle allows it.
     */
    @JavascriptInterface
    public void sharePictrue(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs sharePictrue=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // A rejected call gets no reply.
        if (ThrottleUtil.checkAndRecord("sharePictrue", 1000L)) {
            this.uiHandler.post(() -> handleSharePictrue(source, msg, callback));
        }
    }

    /**
     * Logs, then posts handleShareWebLink when the throttle allows it.
     */
    @JavascriptInterface
    public void shareWebLink(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs shareWebLink=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // A rejected call returns without a reply.
        if (ThrottleUtil.checkAndRecord("shareWebLink", 1000L)) {
            this.uiHandler.post(() -> handleShareWebLink(source, msg, callback));
        }
    }

    /**
     * Logs, then posts handleShowBottomAlert when the throttle allows it.
     */
    @JavascriptInterface
    public void showBottomAlert(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showBottomAlert=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // A dropped call is never answered.
        if (ThrottleUtil.checkAndRecord("showBottomAlert", 1000L)) {
            this.uiHandler.post(() -> handleShowBottomAlert(source, msg, callback));
        }
    }

    /**
     * No entry log: posts handleShowCustomCamera only when the throttle allows it.
     */
    @JavascriptInterface
    public void showCustomCamera(final Object msg, final CompletionHandler callback) {
        final JSONObject source = (JSONObject) msg;
        // A dropped call leaves no trace here.
        if (ThrottleUtil.checkAndRecord("showCustomCamera", 1000L)) {
            this.uiHandler.post(() -> handleShowCustomCamera(source, msg, callback));
        }
    }

    /**
     * Logs and posts handleShowGuideView, with no throttle.
     */
    @JavascriptInterface
    public void showGuideView(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showGuideView=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.showTipsBar runs on the main thread.
        this.uiHandler.post(() -> handleShowGuideView(source, msg, callback));
    }

    /**
     * Logs, then posts handleShowPicturePanel when the throttle allows it.
     */
    @JavascriptInterface
    public void showPicturePanel(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showPicturePanel=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // A rejected call gets no reply.
        if (ThrottleUtil.checkAndRecord("showPicturePanel", 1000L)) {
            this.uiHandler.post(() -> handleShowPicturePanel(source, msg, callback));
        }
    }

    /**
     * Logs, then posts handleShowPopupWindow when the throttle allows it.
     */
    @JavascriptInterface
    public void showPopupWindow(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showPopupWindow=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.playLottie runs only for calls the throttle allowed.
        if (ThrottleUtil.checkAndRecord("showPopupWindow", 1000L)) {
            this.uiHandler.post(() -> handleShowPopupWindow(source, msg, callback));
        }
    }

    /**
     * Logs, then posts handleShowPushGuideView when the throttle allows it.
     */
    @JavascriptInterface
    public void showPushGuideView(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showPushGuideView=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // A rejected call returns silently.
        if (ThrottleUtil.checkAndRecord("showPushGuideView", 1000L)) {
            this.uiHandler.post(() -> handleShowPushGuideView(source, msg, callback));
        }
    }

    /**
     * Logs, then posts the private three-argument showSharePanel when the throttle allows it.
     */
    @JavascriptInterface
    public void showSharePanel(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs showSharePanel=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // A dropped call is never answered.
        if (ThrottleUtil.checkAndRecord("showSharePanel", 1000L)) {
            this.uiHandler.post(() -> showSharePanel(source, msg, callback));
        }
    }

    /**
     * No callback: posts the private two-argument showToast when the throttle allows it, so
     * repeated toasts may be dropped without notice.
     */
    @JavascriptInterface
    public void showToast(final Object msg) {
        final JSONObject source = (JSONObject) msg;
        // There is no reply either way, because this entry point has no CompletionHandler.
        if (ThrottleUtil.checkAndRecord("showToast", 1000L)) {
            this.uiHandler.post(() -> showToast(source, msg));
        }
    }

    /**
     * Posts the private showToastAsync when the throttle allows it.
     */
    @JavascriptInterface
    public void showToastAsync(final Object msg, final CompletionHandler callback) {
        final JSONObject source = (JSONObject) msg;
        // A rejected call leaves the callback incomplete.
        if (ThrottleUtil.checkAndRecord("showToastAsync", 1000L)) {
            this.uiHandler.post(() -> showToastAsync(source, msg, callback));
        }
    }

    /**
     * Logs and posts the private three-argument overload of the same name, with no throttle.
     */
    @JavascriptInterface
    public void startHuiYanFaceVerify(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs startHuiYanFaceVerify=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.callWrappedApi runs on the main thread.
        this.uiHandler.post(() -> startHuiYanFaceVerify(source, msg, callback));
    }

    /**
     * The request is sent as a plain report, then the private startPullDownRefresh is posted.
     */
    @JavascriptInterface
    public void startPullDownRefresh(final Object msg, final CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "startPullDownRefresh =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // Runs later on the main thread.
        this.uiHandler.post(() -> startPullDownRefresh(source, msg, callback));
    }

    /**
     * Logs, then posts the private startRecorder when the throttle allows it.
     */
    @JavascriptInterface
    public void startRecorder(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs startRecorder=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // A rejected call gets no reply.
        if (ThrottleUtil.checkAndRecord("startRecorder", 1000L)) {
            this.uiHandler.post(() -> startRecorder(source, msg, callback));
        }
    }

    /**
     * Logs and posts the private startVoiceRecognition, with no throttle.
     */
    @JavascriptInterface
    public void startVoiceRecognition(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs startVoiceRecognition=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.startSpeechRecognition runs on the main thread.
        this.uiHandler.post(() -> startVoiceRecognition(source, msg, callback));
    }

    /**
     * Logs and posts the private stopBackgroundAudio, with no throttle.
     */
    @JavascriptInterface
    public void stopBackgroundAudio(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs stopBackgroundAudio=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // Runs later on the main thread.
        this.uiHandler.post(() -> stopBackgroundAudio(source, msg, callback));
    }

    /**
     * The request is sent as a plain report, then the private stopPullDownRefresh is posted.
     */
    @JavascriptInterface
    public void stopPullDownRefresh(final Object msg, final CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "stopPullDownRefresh =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // Runs on the main thread.
        this.uiHandler.post(() -> stopPullDownRefresh(source, msg, callback));
    }

    /**
     * Logs, then posts the private stopRecorder when the throttle allows it.
     */
    @JavascriptInterface
    public void stopRecorder(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs stopRecorder=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // A rejected call is never answered.
        if (ThrottleUtil.checkAndRecord("stopRecorder", 1000L)) {
            this.uiHandler.post(() -> stopRecorder(source, msg, callback));
        }
    }

    /**
     * Logs and posts the private stopVoiceRecognition, with no throttle.
     */
    @JavascriptInterface
    public void stopVoiceRecognition(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs stopVoiceRecognition=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.stopSpeechRecognition runs on the main thread.
        this.uiHandler.post(() -> stopVoiceRecognition(source, msg, callback));
    }

    /**
     * Logs and posts the private updateApp, with no throttle.
     */
    @JavascriptInterface
    public void updateApp(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs updateApp=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.startUpgrade runs on the main thread.
        this.uiHandler.post(() -> updateApp(source, msg, callback));
    }

    /**
     * The request is sent as a plain report, then the private updatePageConfiguration is posted.
     */
    @JavascriptInterface
    public void updatePageConfiguration(final Object msg, final CompletionHandler callback) {
        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "updatePageConfiguration =>", "msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // jsApi.setPageStyle runs on the main thread.
        this.uiHandler.post(() -> updatePageConfiguration(source, msg, callback));
    }

    /**
     * Logs and posts the private updatePlaybackRate, with no throttle.
     */
    @JavascriptInterface
    public void updatePlaybackRate(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs updatePlaybackRate=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        // Runs later on the main thread.
        this.uiHandler.post(() -> updatePlaybackRate(source, msg, callback));
    }

    /**
     * Logs, then calls jsApi.requestAssetDisplay directly on the calling thread, with tags
     * upgradeSecurityLevel.
     */
    @JavascriptInterface
    public void upgradeSecurityLevel(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs upgradeSecurityLevel=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.requestAssetDisplay(JsonUtils.INSTANCE.parseMap(source.toString()), new Function1() {
                public Unit invoke(Map result) {
                    // Timed when negative, plain otherwise.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "upgradeSecurityLevel <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "upgradeSecurityLevel <= " + msg, result);
                    }
                    // The reply carries the requestAssetDisplay result.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // The cast selects the invoke(Map) overload.
                    return invoke((Map) value);
                }
            });
        } catch (Throwable error) {
            // A throw is reported under upgradeSecurityLevel.
            HashMap errorMap = new HashMap();
            errorMap.put("message", error.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "upgradeSecurityLevel", msg, errorMap);
        }
    }

    /**
     * Logs, then calls jsApi.vibrate directly on the calling thread, with tags vibrateShort.
     */
    @JavascriptInterface
    public void vibrateShort(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs vibrateShort=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.vibrate(JsonUtils.INSTANCE.parseMap(source.toString()), new Function1() {
                public Unit invoke(Map result) {
                    // Both outcomes are reported.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "vibrateShort <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "vibrateShort <= " + msg, result);
                    }
                    // The page gets the vibrate result.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // The cast routes to the Map overload.
                    return invoke((Map) value);
                }
            });
        } catch (Throwable error) {
            // Error path with code 2.
            HashMap errorMap = new HashMap();
            errorMap.put("message", error.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "vibrateShort", msg, errorMap);
        }
    }

    /**
     * Logs, then calls jsApi.getSupportedWidgetTypes directly on the calling thread, with tags
     * widgetSupportList.
     */
    @JavascriptInterface
    public void widgetSupportList(final Object msg, final CompletionHandler callback) {
        Logger3.info("WebJs widgetSupportList=>msg:" + msg);
        final JSONObject source = (JSONObject) msg;
        try {
            this.jsApi.getSupportedWidgetTypes(JsonUtils.INSTANCE.parseMap(source.toString()), new Function1() {
                public Unit invoke(Map result) {
                    // Timed when negative, plain otherwise.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "WebJs", "widgetSupportList <= " + msg, result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "WebJs", "widgetSupportList <= " + msg, result);
                    }
                    // The reply carries the supported widget result map.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // The cast makes this call the invoke(Map) overload rather than recurse.
                    return invoke((Map) value);
                }
            });
        } catch (Throwable error) {
            // A throw is reported under widgetSupportList, and the page gets no reply.
            HashMap errorMap = new HashMap();
            errorMap.put("message", error.getMessage());
            errorMap.put("stackTrace", StackTraces.getStackTraceText(error));
            Logger3.error("sync call error: " + errorMap);
            BridgeLogger.reportBridgeLogTimed(2, "widgetSupportList", msg, errorMap);
        }
    }
}
