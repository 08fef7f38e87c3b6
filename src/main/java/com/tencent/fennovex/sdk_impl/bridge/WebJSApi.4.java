package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;

import app.util5.StackTraces;

import core.Unit;

import com.cybelio.kmm.kjson.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;

import logging.Logger3;

import org.json.JSONObject;

import wendu.dsbridge.a_2;

@Keep
public class WebJSApi {
    /**
     * Every handler delegates here, and the handlers hold no state of their own.
     */
    private final JSApi jsApi;

    /**
     * The handlers below follow this same pattern. The log tag is the handler's own bridge name,
     * not the jsApi method it calls (here resumeBackgroundAudio), so reports are keyed by that
     * name.
     */
    private void handleResumeBackgroundAudio(JSONObject params, Object id, a_2 callback) {
        try {
            // params is serialised and parsed again so that jsApi receives a plain Map instead of
            // a JSONObject. A null params throws NullPointerException here, and the catch below
            // reports it.
            jsApi.resumeBackgroundAudio(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    // retcode must be present, and its string form must be a plain integer such as
                    // 0 or "-1". A missing key gives String.valueOf(null), which is "null", and
                    // parseInt then throws NumberFormatException, so runCallback is not reached
                    // for that result. Negative codes go to the timed report, while zero and
                    // positive codes go to the plain one.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","resumeBackgroundAudio <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","resumeBackgroundAudio <= "+id,result);
                    // Logging comes first, so the report is already written if anything on the
                    // callback side throws.
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                // The anonymous class is also called through invoke with an untyped value. A value
                // that is not a Map fails here with ClassCastException before any logging.
                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            // Only exceptions thrown before jsApi returns land here. They can come from parsing
            // params, from the jsApi call itself, or from handleResult if jsApi calls it
            // synchronously. A result delivered after this method has returned is outside this
            // try.
            Map<String, Object> error = new HashMap<>();
            // getMessage() may return null, and HashMap accepts a null value.
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            // This path reports with the bridge name as tag and the raw id. The callback is not
            // invoked here, so the page receives no result for this id.
            JsStorageBridge.reportBridgeLogTimed(2,"resumeBackgroundAudio",id,error);
        }
    }

    /**
     * Exposed as resumeRecorder, but it forwards to jsApi.cancelAudioRecord. The log and report
     * tags use resumeRecorder.
     */
    private void handleResumeRecorder(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.cancelAudioRecord(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","resumeRecorder <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","resumeRecorder <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"resumeRecorder",id,error);
        }
    }

    /**
     * Forwards to jsApi.seekBackgroundAudio. The flow matches handleResumeBackgroundAudio,
     * including the retcode requirement before the callback runs.
     */
    private void handleSeekBackgroundAudio(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.seekBackgroundAudio(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","seekBackgroundAudio <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","seekBackgroundAudio <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"seekBackgroundAudio",id,error);
        }
    }

    /**
     * Forwards to jsApi.setBackgroundAudioProperty with the same parse, log and callback order.
     */
    private void handleSetBackgroundAudioProperty(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.setBackgroundAudioProperty(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","setBackgroundAudioProperty <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","setBackgroundAudioProperty <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setBackgroundAudioProperty",id,error);
        }
    }

    /**
     * Exposed as setEnablePullDownRefresh, but it forwards to jsApi.setTitleBarLoading. Tags use
     * the exposed name.
     */
    private void handleSetEnablePullDownRefresh(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.setTitleBarLoading(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    // Unlike most handlers, a non-negative retcode is only written to the local
                    // log through Logger3.info and is not sent through JsStorageBridge. Negative
                    // codes are still reported as timed.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","setEnablePullDownRefresh <= "+id,result);
                    else
                        Logger3.info("setEnablePullDownRefresh" + "<=map:" + result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setEnablePullDownRefresh",id,error);
        }
    }

    /**
     * Exposed as setEnableRefresh, but it forwards to jsApi.setTitleBarVisible. Tags use the
     * exposed name.
     */
    private void handleSetEnableRefresh(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.setTitleBarVisible(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    // As in handleSetEnablePullDownRefresh, a success only reaches Logger3.info,
                    // and only failures are reported.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","setEnableRefresh <= "+id,result);
                    else
                        Logger3.info("setEnableRefresh" + "<=map:" + result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setEnableRefresh",id,error);
        }
    }

    /**
     * Forwards to jsApi.setFontScale. The flow matches handleResumeBackgroundAudio.
     */
    private void handleSetFontScale(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.setFontScale(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","setFontScale <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","setFontScale <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setFontScale",id,error);
        }
    }

    /**
     * Forwards to jsApi.setGesturePassword. The full result map is included in the report on both
     * branches.
     */
    private void handleSetGesturePassword(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.setGesturePassword(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","setGesturePassword <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","setGesturePassword <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setGesturePassword",id,error);
        }
    }

    /**
     * Forwards to jsApi.setKeepScreenOn. The flow matches handleResumeBackgroundAudio.
     */
    private void handleSetKeepScreenOn(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.setKeepScreenOn(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","setKeepScreenOn <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","setKeepScreenOn <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setKeepScreenOn",id,error);
        }
    }

    /**
     * Exposed as setNavigationBarRightItems, but it forwards to jsApi.configureNaviBarItems. Tags
     * use the exposed name.
     */
    private void handleSetNavigationBarRightItems(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.configureNaviBarItems(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","setNavigationBarRightItems <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","setNavigationBarRightItems <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setNavigationBarRightItems",id,error);
        }
    }

    /**
     * Forwards to jsApi.setThemeMode. The flow matches handleResumeBackgroundAudio.
     */
    private void handleSetThemeMode(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.setThemeMode(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","setThemeMode <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","setThemeMode <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setThemeMode",id,error);
        }
    }

    /**
     * Exposed as setTouchIdEnable, but it forwards to jsApi.setFingerprintLock. Tags use the
     * exposed name.
     */
    private void handleSetTouchIdEnable(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.setFingerprintLock(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","setTouchIdEnable <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","setTouchIdEnable <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setTouchIdEnable",id,error);
        }
    }

    /**
     * Forwards to jsApi.sharePicture. Tags use the handler's spelling, sharePictrue, so searches
     * in the reports must use that spelling.
     */
    private void handleSharePictrue(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.sharePicture(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","sharePictrue <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","sharePictrue <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"sharePictrue",id,error);
        }
    }

    /**
     * Forwards to jsApi.shareWebLink. The flow matches handleResumeBackgroundAudio.
     */
    private void handleShareWebLink(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.shareWebLink(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","shareWebLink <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","shareWebLink <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"shareWebLink",id,error);
        }
    }

    /**
     * Exposed as showBottomAlert, but it forwards to jsApi.showActionSheet. Tags use the exposed
     * name.
     */
    private void handleShowBottomAlert(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.showActionSheet(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","showBottomAlert <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","showBottomAlert <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"showBottomAlert",id,error);
        }
    }

    /**
     * Exposed as showCustomCamera, but it forwards to jsApi.showModal. Tags use the exposed name.
     */
    private void handleShowCustomCamera(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.showModal(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    // Only negative retcodes are reported here. A success is neither logged nor
                    // reported, but it still goes to runCallback. parseInt runs on every result,
                    // so a missing retcode still stops the callback.
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","showCustomCamera <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"showCustomCamera",id,error);
        }
    }

    /**
     * Exposed as showGuideView, but it forwards to jsApi.showDialog. Tags use the exposed name.
     */
    private void handleShowGuideView(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.showDialog(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","showGuideView <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","showGuideView <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"showGuideView",id,error);
        }
    }

    /**
     * Forwards to jsApi.showPicturePanel. The flow matches handleResumeBackgroundAudio.
     */
    private void handleShowPicturePanel(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.showPicturePanel(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","showPicturePanel <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","showPicturePanel <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"showPicturePanel",id,error);
        }
    }

    /**
     * Exposed as showPopupWindow, but it forwards to jsApi.showCustomDialog. Tags use the exposed
     * name.
     */
    private void handleShowPopupWindow(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.showCustomDialog(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","showPopupWindow <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","showPopupWindow <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"showPopupWindow",id,error);
        }
    }

    /**
     * Exposed as showPushGuideView, but it forwards to jsApi.showPushGuide. Tags use the exposed
     * name.
     */
    private void handleShowPushGuideView(JSONObject params, Object id, a_2 callback) {
        try {
            jsApi.showPushGuide(JsonUtils.INSTANCE.parseMap(params.toString()), new ResultCallback() {
                public Unit handleResult(Map result) {
                    if(Integer.parseInt(String.valueOf(result.get("retcode")))<0)
                        JsStorageBridge.reportBridgeLogTimed(11,"WebJs","showPushGuideView <= "+id,result);
                    else
                        JsStorageBridge.reportBridgeLogPlain(11,"WebJs","showPushGuideView <= "+id,result);
                    WebJSApi.runCallback(WebJSApi.this, callback, result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return handleResult((Map) value);
                }
            });
        } catch (Throwable th) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", th.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"showPushGuideView",id,error);
        }
    }

}
