package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;
import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import cz.s_2;

import java.util.HashMap;
import java.util.Map;

import log.Logger3;

import nz.l_2;

import org.json.JSONObject;

import app.util5.StackTraces;

@HippyNativeModule(name = "wx")
@Keep
public class EvvivoJSApi extends HippyNativeModuleBase {
    /**
     * All bridge calls are delegated to this one instance. No method here checks it for null, so a
     * null jsApi would surface as an exception inside each method's try block.
     */
    private final JSApi jsApi;

    private void seekBackgroundAudio(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            // argsObj is turned back into JSON text and re-parsed through JsonUtils, so jsApi gets
            // the parseMap result rather than the JSONObject. The HippyMap args is never passed
            // on; it only appears in log text.
            jsApi.seekBackgroundAudio(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
                    // retcode is read as text and parsed, so a numeric retcode or a numeric string
                    // both work. A missing key becomes "null", and a non-integer value such as
                    // "0.5" fails too. Either way parseInt throws NumberFormatException before any
                    // logging or invokeCallback runs. The catch below only sees that exception if
                    // jsApi calls back before seekBackgroundAudio returns.
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "seekBackgroundAudio <= " + args,
                                monkey);
                    } else {
                        // A non-negative retcode, including 0, goes to the plain report. Only
                        // negative values take the timed report. Both use code 11 and the same
                        // message, so they differ only in which report method is called.
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs",
                                "seekBackgroundAudio <= " + args,
                                monkey);
                    }
                    // Logging comes before the hand-off to invokeCallback, so the result is
                    // reported even if invokeCallback throws. invokeCallback is also the only
                    // route by which monkey reaches the promise.
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, monkey);
                    // Every path returns null. Nothing the caller might do with this return value
                    // carries the result.
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // The raw result arrives as Object and is cast to Map without a check. Any
                    // other type throws ClassCastException here, before onResult runs.
                    return onResult((Map) result);
                }
            });
        } catch (Throwable tr) {
            Map<String, String> root = new HashMap<>();
            // getMessage() can be null, for example for a bare NullPointerException. HashMap
            // accepts null values, so the report then carries message=null rather than failing.
            root.put("message", tr.getMessage());
            // The full stack trace goes into both the local error log and the report, so reports
            // can be large for deep traces.
            root.put("stackTrace", StackTraces.getStackTraceText(tr));
            Logger3.error("sync call error: " + root);
            // Failures raised while starting the call are reported under code 2 with the method
            // name as the tag. Results coming back through the callback use code 11 with the fixed
            // tag "EvvivoJs". In this path the promise is not passed to invokeCallback.
            BridgeLogger.reportBridgeLogTimed(2, "seekBackgroundAudio", args,
                    root);
        }
    }

    private void setBackgroundAudioProperty(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setBackgroundAudioProperty(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void setEnablePullDownRefresh(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setEnablePullDownRefresh(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setEnablePullDownRefresh <= " + args,
                                monkey);
                    } else {
                        // Unlike most methods here, a successful result is only written to the
                        // local debug log and not reported.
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

    private void setEnableRefresh(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setEnableRefresh(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
                    if (Integer.parseInt(String.valueOf(monkey.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs",
                                "setEnableRefresh <= " + args,
                                monkey);
                    } else {
                        // Success goes to the debug log only, as in setEnablePullDownRefresh.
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

    private void setFontScale(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setFontScale(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
                    // As in the other setters, a retcode of exactly 0 counts as success and takes
                    // the plain report.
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

    private void setGesturePassword(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setGesturePassword(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void setKeepScreenOn(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setKeepScreenOn(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void setNavigationBarRightItems(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            // The jsApi method name differs from this bridge method. Log messages use the bridge
            // name "setNavigationBarRightItems", so searching logs by configureNaviBarItems finds
            // nothing.
            jsApi.configureNaviBarItems(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void setThemeMode(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.setThemeMode(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void setTouchIdEnable(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            // The call goes to setFingerprintLock, but every log line here is labelled
            // "setTouchIdEnable".
            jsApi.setFingerprintLock(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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
     * The method name is spelled "sharePictrue" while jsApi.sharePicture is called. That spelling
     * appears in every log message below, so renaming this method changes the log labels.
     */
    private void sharePictrue(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.sharePicture(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void shareWebLink(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.shareWebLink(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void showBottomAlert(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            // Delegates to showActionSheet. Logs keep the label "showBottomAlert".
            jsApi.showActionSheet(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void showCustomCamera(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showCustomCamera(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
                    // There is no else branch: a successful camera result is neither reported nor
                    // written to the debug log. Only negative retcodes leave a trace.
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

    private void showGuideView(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showGuideView(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void showPicturePanel(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showPicturePanel(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void showPopupWindow(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            // Delegates to showCustomDialog. Logs keep the label "showPopupWindow".
            jsApi.showCustomDialog(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void showPushGuideView(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            // Delegates to showPushGuide. Logs keep the label "showPushGuideView".
            jsApi.showPushGuide(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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

    private void showSharePanel(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            // Same pattern as the other panels: the retcode sign chooses the timed or plain
            // report, and the result is always forwarded afterwards.
            jsApi.showSharePanel(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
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
     * This is the only method without a Promise. jsApi.showToast gets no callback, so nothing is
     * handed back to JS. Failures thrown while making the call are only logged and reported.
     */
    private void showToast(JSONObject argsObj, HippyMap args) {
        try {
            jsApi.showToast(JsonUtils.INSTANCE.parseMap(argsObj.toString()));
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
     * Result-returning variant of showToast, delegating to showToastResult. Like showCustomCamera,
     * it logs only when retcode is negative.
     */
    private void showToastAsync(JSONObject argsObj, HippyMap args, Promise promise) {
        try {
            jsApi.showToastResult(JsonUtils.INSTANCE.parseMap(argsObj.toString()), new l_2() {
                public s_2 onResult(Map monkey) {
                    // Success is silent here. showToastAsync never writes a log line for a
                    // non-negative retcode.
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

}
