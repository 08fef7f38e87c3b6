package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import callback.ResultCallback;

import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.smtt.sdk.WebView;

import core.Unit;

import app.util5.StackTraces;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

import org.json.JSONObject;

import wendu.dsbridge.a_2;

@Keep
public class WebJSApi {
    private final Handler uiHandler;
    private final WebView mWebView;
    private final JSApi jsApi;

    public WebJSApi(PageBridgeHost pageBridgeHost, final WebView webView) {
        Logger.info("webjs init...");
        // This Handler always posts to the main thread, whatever thread constructs the object.
        uiHandler = new Handler(Looper.getMainLooper());
        mWebView = webView;
        jsApi = new JSApi(webView, pageBridgeHost) {
            @Override
            public boolean isUrlSupported(String url) {
                if (mWebView != null) {
                    // Returning true means the URL was actually handed to this WebView to load,
                    // not just checked. false comes back only when the WebView given to the
                    // constructor was null.
                    mWebView.loadUrl(url);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Every result, success or failure, reaches the page through this one path, with the map
     * wrapped as a JSONObject.
     */
    private void callback(final a_2 jsCallback, final Map<String, ?> obj) {
        jsCallback.d(new JSONObject(obj));
    }

    private void doAddPhoneCalendar(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            // The request is turned into text and parsed again, so jsApi receives a plain Map
            // rather than the JSONObject.
            jsApi.addPhoneCalendar(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    // retcode is read through String.valueOf, so the result map must hold an
                    // integer-formatted value under "retcode". A missing key becomes the text
                    // "null", and a value such as 0.0 does not parse. Either way a
                    // NumberFormatException ends invoke before the report and before the page gets
                    // its reply.
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        // A negative retcode counts as a failure and gets a timed report. The
                        // label reads "addPhoneCalendar <= " plus tag, so a null tag shows as
                        // "addPhoneCalendar <= null".
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "addPhoneCalendar" + " <= " + tag, map);
                    } else {
                        // Zero and positive retcodes get a plain report under the same category 11
                        // and label.
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "addPhoneCalendar" + " <= " + tag, map);
                    }
                    // The reply goes to the page after the report, for failures and successes
                    // alike.
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            // This catch sees only what is thrown before jsApi returns: the request parse, and
            // anything addPhoneCalendar throws. An exception from invoke lands here only when
            // jsApi runs the callback before returning. handler is never called on this path, so
            // the page receives no reply.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            // Category 2 is used for thrown exceptions, apart from 11 for callback results. Here
            // the bridge name is the second argument and tag is passed as it is, not folded into a
            // label.
            BridgeLogger.reportBridgeLogTimed(2, "addPhoneCalendar", tag, error);
        }
    }

    private void doCanOpenUrl(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            // The call goes to checkUrl, but the report label keeps the bridge name canOpenUrl.
            jsApi.checkUrl(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "canOpenUrl" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "canOpenUrl" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "canOpenUrl", tag, error);
        }
    }

    private void doChangeSafePassword(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            // The call goes to getSafeCenterInfo, but reports are labelled changeSafePassword.
            jsApi.getSafeCenterInfo(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "changeSafePassword" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "changeSafePassword" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "changeSafePassword", tag, error);
        }
    }

    private void doChooseFile(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.chooseFile(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Only failures are reported here; successful results go to the page without a
                    // report.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "chooseFile" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "chooseFile", tag, error);
        }
    }

    private void doChooseImage(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.chooseImage(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Only a negative retcode is reported; successful results are passed on
                    // unreported.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "chooseImage" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "chooseImage", tag, error);
        }
    }

    private void doChooseWXPay(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.chooseWXPay(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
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
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "chooseWXPay", tag, error);
        }
    }

    private void doCloseWindow(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.closeWindow(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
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
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "closeWindow", tag, error);
        }
    }

    private void doConfigureNaviBarRightItems(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.configureNaviBar(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "configureNaviBarRightItems" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "configureNaviBarRightItems" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "configureNaviBarRightItems", tag, error);
        }
    }

    /**
     * This variant takes no handler, so the page never gets a result. A failure shows up only in
     * the error log and the category 2 report.
     */
    private void doConfigurePullDownRefresh(final JSONObject jsonObject, final Object tag) {
        try {
            jsApi.configurePullDownRefresh(JsonUtils.INSTANCE.parseMap(jsonObject.toString()));
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefresh", tag, error);
        }
    }

    /**
     * This variant takes a handler and goes to setPullDownRefresh, unlike
     * doConfigurePullDownRefresh, which calls configurePullDownRefresh.
     */
    private void doConfigurePullDownRefreshAsync(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.setPullDownRefresh(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "configurePullDownRefreshAsync" + " <= " + tag, map);
                    } else {
                        // Success is written only to the local log, with no bridge report.
                        Logger.info("configurePullDownRefreshAsync<=map:" + map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "configurePullDownRefreshAsync", tag, error);
        }
    }

    private void doDirectShare(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.directShare(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "directShare" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "directShare" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "directShare", tag, error);
        }
    }

    private void doGenerateTaldaVexData(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.generateTaldaVexData(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        // Only failures are reported; a successful result goes straight to the
                        // page.
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "generateTaldaVexData" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "generateTaldaVexData", tag, error);
        }
    }

    private void doGetAppBaseInfo(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.getAppBaseInfo(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getAppBaseInfo" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getAppBaseInfo" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getAppBaseInfo", tag, error);
        }
    }

    private void doGetCookieInfo(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.getCookieInfo(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getCookieInfo" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getCookieInfo" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getCookieInfo", tag, error);
        }
    }

    private void doGetLocalImgData(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            // The call goes to readFile, but reports are labelled getLocalImgData. Only failures
            // are reported.
            jsApi.readFile(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getLocalImgData" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getLocalImgData", tag, error);
        }
    }

    private void doGetSafePassword(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            // The call goes to getSafeKeyInfo, but reports are labelled getSafePassword.
            jsApi.getSafeKeyInfo(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getSafePassword" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getSafePassword" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSafePassword", tag, error);
        }
    }

    private void doGetSnapshotData(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.getSnapshot(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    // Only failures are reported; a successful snapshot result goes to the page
                    // unreported.
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getSnapshotData" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSnapshotData", tag, error);
        }
    }

    private void doGetThemeColor(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            // The call goes to getThemeStatus, but reports are labelled getThemeColor.
            jsApi.getThemeStatus(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getThemeColor" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getThemeColor" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeColor", tag, error);
        }
    }

    private void doGetThemeMode(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            jsApi.getThemeMode(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "getThemeMode" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "getThemeMode" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getThemeMode", tag, error);
        }
    }

    private void doHalfScreenLogin(final JSONObject jsonObject, final Object tag, final a_2 handler) {
        try {
            // The call goes to getLoginInfo, but reports are labelled halfScreenLogin.
            jsApi.getLoginInfo(JsonUtils.INSTANCE.parseMap(jsonObject.toString()), new ResultCallback<>() {
                @Override
                public Unit invoke(Map<String, ?> map) {
                    int retCode = Integer.parseInt(String.valueOf(map.get("retcode")));
                    if (retCode < 0) {
                        BridgeLogger.reportBridgeLogTimed(11,
                                "WebJs",
                                "halfScreenLogin" + " <= " + tag, map);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11,
                                "WebJs",
                                "halfScreenLogin" + " <= " + tag, map);
                    }
                    callback(handler, map);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "halfScreenLogin", tag, error);
        }
    }
}
