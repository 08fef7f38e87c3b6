package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import app.device2.ThrottleUtil;

import app.util5.StackTraces;

import callback.ResultCallback;

import com.cybelio.kmm.kjson.JsonUtils;

import core.Unit;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

@Keep
public class WebJSApi {
    private final JSApi jsApi;
    private final Handler uiHandler;

    /**
     * Every private handler below follows the same shape. The JSONObject is round-tripped through
     * its string form into a Map for jsApi. A negative retcode gets a timed report and any other
     * retcode a plain one, both under code 11. The result map is then passed to runCallback. req
     * is used only in the log text.
     */
    private void showSharePanel(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.showSharePanel(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    // retcode is read through String.valueOf, so a missing key becomes the text
                    // "null" and Integer.parseInt throws NumberFormatException. A value that
                    // prints as "2.0" throws too. Either way runCallback below is never reached,
                    // and the page gets no reply from this path. If jsApi runs this callback
                    // before returning, the throw is caught by the catch below and reported under
                    // code 2.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "showSharePanel <= " + req, param);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "showSharePanel <= " + req, param);
                    }
                    // The result is reported before it is handed back to the page, so the report
                    // is written even if delivering the reply fails.
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // Adapts the untyped invoke entry point to the typed onResult. A result that
                    // is not a Map throws ClassCastException here, and onResult is skipped.
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "showSharePanel", req, errorInfo);
        }
    }

    /**
     * Takes no CompletionHandler, so nothing is sent back to the page, whether the call succeeds
     * or fails.
     */
    private void showToast(JSONObject msg, Object req) {
        try {
            jsApi.showToast(JsonUtils.INSTANCE.parseMap(msg.toString()));
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "showToast", req, errorInfo);
        }
    }

    private void showToastAsync(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.showToastAsync(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    // Only a negative retcode is reported. A zero or positive result is passed
                    // back without any log entry.
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "showToastAsync <= " + req, param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "showToastAsync", req, errorInfo);
        }
    }

    private void startHuiYanFaceVerify(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.handleApi(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "startHuiYanFaceVerify <= " + req, param);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "startHuiYanFaceVerify <= " + req, param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "startHuiYanFaceVerify", req, errorInfo);
        }
    }

    private void startPullDownRefresh(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.startPullDownRefresh(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "startPullDownRefresh <= " + req, param);
                    } else {
                        // A non-negative result is only written to the local log here, not
                        // reported.
                        Logger3.info("startPullDownRefresh<=map:" + param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "startPullDownRefresh", req, errorInfo);
        }
    }

    private void startRecorder(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.startRecorder(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "startRecorder <= " + req, param);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "startRecorder <= " + req, param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "startRecorder", req, errorInfo);
        }
    }

    private void stopVoiceRecognition(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.openPhotoPicker(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "stopVoiceRecognition <= " + req, param);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "stopVoiceRecognition <= " + req, param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "stopVoiceRecognition", req, errorInfo);
        }
    }

    private void startVoiceRecognition(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.requestRecordAudio(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "startVoiceRecognition <= " + req, param);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "startVoiceRecognition <= " + req, param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "startVoiceRecognition", req, errorInfo);
        }
    }

    private void stopBackgroundAudio(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.stopBackgroundAudio(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "stopBackgroundAudio <= " + req, param);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "stopBackgroundAudio <= " + req, param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "stopBackgroundAudio", req, errorInfo);
        }
    }

    private void stopPullDownRefresh(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.stopPullDownRefresh(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "stopPullDownRefresh <= " + req, param);
                    } else {
                        // A non-negative result is only written to the local log here, not
                        // reported.
                        Logger3.info("stopPullDownRefresh<=map:" + param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "stopPullDownRefresh", req, errorInfo);
        }
    }

    private void stopRecorder(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.stopRecorder(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "stopRecorder <= " + req, param);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "stopRecorder <= " + req, param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "stopRecorder", req, errorInfo);
        }
    }

    private void updateApp(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.getUpgradeInfo(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "updateApp <= " + req, param);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "updateApp <= " + req, param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "updateApp", req, errorInfo);
        }
    }

    private void updatePageConfiguration(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.setPageStyle(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "updatePageConfiguration <= " + req, param);
                    } else {
                        // A non-negative result is only written to the local log here, not
                        // reported.
                        Logger3.info("updatePageConfiguration<=map:" + param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "updatePageConfiguration", req, errorInfo);
        }
    }

    private void updatePlaybackRate(JSONObject msg, Object req, CompletionHandler callback) {
        try {
            jsApi.updatePlaybackRate(JsonUtils.INSTANCE.parseMap(msg.toString()), new ResultCallback() {
                public Unit onResult(Map<String, Object> param) {
                    if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                        JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "updatePlaybackRate <= " + req, param);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "updatePlaybackRate <= " + req, param);
                    }
                    runCallback(WebJSApi.this, callback, param);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return onResult((Map) result);
                }
            });
        } catch (Throwable ex) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("message", ex.getMessage());
            errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errorInfo);
            JsStorageBridge.reportBridgeLogTimed(2, "updatePlaybackRate", req, errorInfo);
        }
    }

    @JavascriptInterface
    public void addPhoneCalendar(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs addPhoneCalendar=>msg:" + msg);
        // msg must arrive as a JSONObject. Any other type throws ClassCastException here, before
        // anything is posted, and no catch in this method covers it.
        final JSONObject finalRefMsg = (JSONObject) msg;
        // @JavascriptInterface methods are called on a WebView-owned thread, not the main thread.
        // Posting to uiHandler moves the work onto the handler's thread and lets this method
        // return at once. The lambda calls the three-argument overload, not this public method, so
        // there is no recursion.
        uiHandler.post(() -> addPhoneCalendar(finalRefMsg, msg, callback));
    }

    @JavascriptInterface
    public void aegisReport(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs aegisReport=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
                // This handler does not post to uiHandler: jsApi runs on the bridge thread that
                // called this method, and so does the result callback if jsApi invokes it before
                // returning.
                try {
                    // msg is logged and reported in its original form, while jsApi receives the
                    // parsed map. Both come from the same object.
                    jsApi.logMessage(JsonUtils.INSTANCE.parseMap(finalRefMsg.toString()), new ResultCallback() {
                        public Unit onResult(Map<String, Object> param) {
                                if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                                    JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "aegisReport <= " + msg, param);
                                } else {
                                    JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "aegisReport <= " + msg, param);
                                }
                                runCallback(WebJSApi.this, callback, param);
                                return null;
                            }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                        });
                } catch (Throwable ex) {
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("message", ex.getMessage());
                errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
                Logger3.error("sync call error: " + errorInfo);
                JsStorageBridge.reportBridgeLogTimed(2, "aegisReport", msg, errorInfo);
            }
    }

    @JavascriptInterface
    public void canOpenUrl(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs canOpenUrl=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
        uiHandler.post(() -> canOpenUrl(finalRefMsg, msg, callback));
    }

    @JavascriptInterface
    public void changeSafePassword(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs changeSafePassword=>msg:" + msg);
        // The cast happens before the throttle check, so a wrongly typed msg throws even when the
        // call would have been throttled.
        final JSONObject finalRefMsg = (JSONObject) msg;
        // A call refused by ThrottleUtil returns without touching callback, so the page request
        // that was dropped never gets an answer. The key is the method name, so each throttled
        // method is limited separately.
        if (!ThrottleUtil.allow("changeSafePassword", 1000L)) {
            return;
        }
        uiHandler.post(() -> changeSafePassword(finalRefMsg, msg, callback));
    }

    @JavascriptInterface
    public void checkAppVersion(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs checkAppVersion=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
                try {
                    // Runs on the calling bridge thread, because nothing is posted to uiHandler
                    // here.
                    jsApi.checkAppUpdate(JsonUtils.INSTANCE.parseMap(finalRefMsg.toString()), new ResultCallback() {
                        public Unit onResult(Map<String, Object> param) {
                                // Unlike the other handlers, a retcode of -1 goes to the plain
                                // report. Only other negative codes, such as -2, go to the timed
                                // one. Zero and positive codes also go plain.
                                if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0 & Integer.parseInt(String.valueOf(param.get("retcode"))) != -1) {
                                    JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "checkAppVersion <= " + msg, param);
                                } else {
                                    JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "checkAppVersion <= " + msg, param);
                                }
                                runCallback(WebJSApi.this, callback, param);
                                return null;
                            }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                        });
                } catch (Throwable ex) {
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("message", ex.getMessage());
                errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
                Logger3.error("sync call error: " + errorInfo);
                JsStorageBridge.reportBridgeLogTimed(2, "checkAppVersion", msg, errorInfo);
            }
    }

    @JavascriptInterface
    public void checkUpdate(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs checkUpdate=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
        // The throttle is checked before the try, so a refused call is neither logged as an error
        // nor reported, and the callback stays unanswered.
        if (!ThrottleUtil.allow("checkUpdate", 1000L)) {
            return;
        }
                try {
                    // Runs on the calling bridge thread once the throttle allows it, because
                    // nothing is posted to uiHandler here.
                    jsApi.applyUpdate(JsonUtils.INSTANCE.parseMap(finalRefMsg.toString()), new ResultCallback() {
                        public Unit onResult(Map<String, Object> param) {
                                if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                                    JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "checkUpdate <= " + msg, param);
                                } else {
                                    JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "checkUpdate <= " + msg, param);
                                }
                                runCallback(WebJSApi.this, callback, param);
                                return null;
                            }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                        });
                } catch (Throwable ex) {
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("message", ex.getMessage());
                errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
                Logger3.error("sync call error: " + errorInfo);
                JsStorageBridge.reportBridgeLogTimed(2, "checkUpdate", msg, errorInfo);
            }
    }

    @JavascriptInterface
    public void chooseFile(Object msg, CompletionHandler callback) {
        // Unlike most entry points, this one writes no entry log of msg, so refused or failed
        // calls leave no trace of the request text.
        final JSONObject finalRefMsg = (JSONObject) msg;
        if (!ThrottleUtil.allow("chooseFile", 1000L)) {
            return;
        }
        uiHandler.post(() -> chooseFile(finalRefMsg, msg, callback));
    }

    @JavascriptInterface
    public void chooseImage(Object msg, CompletionHandler callback) {
        // Unlike most entry points, this one writes no entry log of msg, so refused or failed
        // calls leave no trace of the request text.
        final JSONObject finalRefMsg = (JSONObject) msg;
        if (!ThrottleUtil.allow("chooseImage", 1000L)) {
            return;
        }
        uiHandler.post(() -> chooseImage(finalRefMsg, msg, callback));
    }

    @JavascriptInterface
    public void chooseWXPay(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs chooseWXPay=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
        if (!ThrottleUtil.allow("chooseWXPay", 1000L)) {
            return;
        }
        uiHandler.post(() -> chooseWXPay(finalRefMsg, msg, callback));
    }

    @JavascriptInterface
    public void clearCache(Object msg, CompletionHandler callback) {
        Logger3.info("WebJs clearCache=>msg:" + msg);
        final JSONObject finalRefMsg = (JSONObject) msg;
                try {
                    // Runs on the calling bridge thread, because nothing is posted to uiHandler
                    // here.
                    jsApi.chooseVideo(JsonUtils.INSTANCE.parseMap(finalRefMsg.toString()), new ResultCallback() {
                        public Unit onResult(Map<String, Object> param) {
                                if (Integer.parseInt(String.valueOf(param.get("retcode"))) < 0) {
                                    JsStorageBridge.reportBridgeLogTimed(11, "WebJs", "clearCache <= " + msg, param);
                                } else {
                                    JsStorageBridge.reportBridgeLogPlain(11, "WebJs", "clearCache <= " + msg, param);
                                }
                                runCallback(WebJSApi.this, callback, param);
                                return null;
                            }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                        });
                } catch (Throwable ex) {
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("message", ex.getMessage());
                errorInfo.put("stackTrace", StackTraces.getStackTraceText(ex));
                Logger3.error("sync call error: " + errorInfo);
                JsStorageBridge.reportBridgeLogTimed(2, "clearCache", msg, errorInfo);
            }
    }

}
