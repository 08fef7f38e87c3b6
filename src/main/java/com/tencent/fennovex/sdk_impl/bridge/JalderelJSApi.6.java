package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;

import app.util5.StackTraces;

import common.Unit;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;

import logging.Logger3;

import base.BaseBridge;

/**
 * 暴露给js的api方法
 */
@Keep
public class JalderelJSApi extends BaseBridge {

    /**
     * Every method below follows one contract. It forwards params to a single jsApi call and
     * reports the outcome. It then hands resultCallback a result map: either the one jsApi
     * produced, or one built here with retcode -1 if the call threw.
     */
    private final JSApi jsApi;

    /**
     * Passes params through untouched. A null params does not fail here: String.valueOf(params)
     * logs it as "null", and the catch path reports it as is.
     */
    private void redirectTo(Map params, ResultCallback resultCallback) {
        try {
            jsApi.redirectTo2(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    // The result must hold retcode in a form that prints as a plain integer. An
                    // Integer -1 becomes "-1" and parses. A missing key becomes "null" and a
                    // Double 0.0 becomes "0.0", and both make parseInt throw NumberFormatException
                    // before resultCallback is reached. A null result map throws
                    // NullPointerException here instead.
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Negative retcodes go to the timed log, and zero and positive ones to the
                    // plain log. Both logs get the full result map, and the label carries the
                    // method name plus the params.
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "redirectTo <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "redirectTo <= " + String.valueOf(params), result);
                    }
                    // The map from jsApi is passed on unchanged and only after logging, so the
                    // report is written even if resultCallback throws.
                    resultCallback.invoke(result);
                    // The return value carries no data; callers learn the outcome only through
                    // resultCallback.
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // The cast relies on jsApi delivering a Map. Anything else throws
                    // ClassCastException before handleResult runs.
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            // Catching Throwable routes errors as well as exceptions here. That includes anything
            // the callback above throws while jsApi is still running it before returning. A
            // callback invoked after redirectTo2 has returned is outside this try.
            Map error = new HashMap();
            // getMessage() can be null. HashMap keeps a null value, so the key is still present in
            // the report.
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            // Failures use level 2 and the method name as the tag, where the normal path uses 0
            // and "JalderelJs". Here params is passed as the map itself rather than as its string
            // form.
            JsStorageBridge.reportBridgeLogTimed(2,"redirectTo",params, error);

            // The fallback keeps the shape the normal path delivers. retcode -1 marks the failure
            // and retmsg holds the exception message, which may be null.
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            // If resultCallback threw during a callback that jsApi ran before returning, it is
            // invoked a second time here, now with retcode -1.
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo. Reports are labelled removePreloadPage, the bridge-side name,
     * not the name of the jsApi method it calls, so log searches must use this name.
     */
    private void removePreloadPage(Map params, ResultCallback resultCallback) {
        try {
            jsApi.preloadUrlPage(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "removePreloadPage <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "removePreloadPage <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"removePreloadPage",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo. Log labels and the error tag use requestAppWidget, not the
     * jsApi method name.
     */
    private void requestAppWidget(Map params, ResultCallback resultCallback) {
        try {
            jsApi.requestWidget(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "requestAppWidget <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "requestAppWidget <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"requestAppWidget",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo, except for how one negative retcode is reported.
     */
    private void requestJointPayment(Map params, ResultCallback resultCallback) {
        try {
            jsApi.requestJointPayment(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    // Only -2 among negative retcodes goes to the plain log, like a success. For
                    // example -1 is timed, while -2 and 0 are plain. The single & evaluates both
                    // comparisons, but gives the same result as && because both are plain int
                    // tests. The fallback in the catch still uses -1, which is reported as timed.
                    if(retcode < 0 & retcode != -2) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "requestJointPayment <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "requestJointPayment <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"requestJointPayment",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo. Reports are labelled requestLoginAuthCode, not with the jsApi
     * method name.
     */
    private void requestLoginAuthCode(Map params, ResultCallback resultCallback) {
        try {
            jsApi.authorizeThirdApp(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "requestLoginAuthCode <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "requestLoginAuthCode <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"requestLoginAuthCode",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo; the bridge name matches the jsApi method name.
     */
    private void resumeBackgroundAudio(Map params, ResultCallback resultCallback) {
        try {
            jsApi.resumeBackgroundAudio(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "resumeBackgroundAudio <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "resumeBackgroundAudio <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"resumeBackgroundAudio",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo. Log labels and the error tag say resumeRecorder, whatever jsApi
     * method runs underneath.
     */
    private void resumeRecorder(Map params, ResultCallback resultCallback) {
        try {
            jsApi.cancelAudioRecord(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "resumeRecorder <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "resumeRecorder <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"resumeRecorder",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo; reports are labelled seekBackgroundAudio.
     */
    private void seekBackgroundAudio(Map params, ResultCallback resultCallback) {
        try {
            jsApi.seekBackgroundAudio(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "seekBackgroundAudio <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "seekBackgroundAudio <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"seekBackgroundAudio",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo; reports are labelled setBackgroundAudioProperty.
     */
    private void setBackgroundAudioProperty(Map params, ResultCallback resultCallback) {
        try {
            jsApi.setBackgroundAudioProperty(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "setBackgroundAudioProperty <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "setBackgroundAudioProperty <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setBackgroundAudioProperty",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo. Reports use setEnablePullDownRefresh as their label, not the
     * called jsApi method's name.
     */
    private void setEnablePullDownRefresh(Map params, ResultCallback resultCallback) {
        try {
            jsApi.setTitleBarLoading(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "setEnablePullDownRefresh <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "setEnablePullDownRefresh <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setEnablePullDownRefresh",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo. Reports use setEnableRefresh as their label, not the called
     * jsApi method's name.
     */
    private void setEnableRefresh(Map params, ResultCallback resultCallback) {
        try {
            jsApi.setTitleBarVisible(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "setEnableRefresh <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "setEnableRefresh <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setEnableRefresh",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo; reports are labelled setFontScale.
     */
    private void setFontScale(Map params, ResultCallback resultCallback) {
        try {
            jsApi.setFontScale(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "setFontScale <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "setFontScale <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setFontScale",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo. The full params map is written into every report for this
     * method, on both the normal and the failure path.
     */
    private void setGesturePassword(Map params, ResultCallback resultCallback) {
        try {
            jsApi.setGesturePassword(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "setGesturePassword <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "setGesturePassword <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setGesturePassword",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo; reports are labelled setKeepScreenOn.
     */
    private void setKeepScreenOn(Map params, ResultCallback resultCallback) {
        try {
            jsApi.setKeepScreenOn(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "setKeepScreenOn <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "setKeepScreenOn <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setKeepScreenOn",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo. Reports are labelled setNavigationBarRightItems, not with the
     * jsApi method name.
     */
    private void setNavigationBarRightItems(Map params, ResultCallback resultCallback) {
        try {
            jsApi.configureNaviBarItems(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "setNavigationBarRightItems <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "setNavigationBarRightItems <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setNavigationBarRightItems",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo; reports are labelled setThemeMode.
     */
    private void setThemeMode(Map params, ResultCallback resultCallback) {
        try {
            jsApi.setThemeMode(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "setThemeMode <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "setThemeMode <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setThemeMode",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo, except for the first argument passed to the normal-path
     * reports. Labels say setTouchIdEnable, not the jsApi method name.
     */
    private void setTouchIdEnable(Map params, ResultCallback resultCallback) {
        try {
            jsApi.setFingerprintLock(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        // This method passes 1 instead of 0 as the first argument on both normal
                        // paths. The failure path in the catch still passes 2.
                        JsStorageBridge.reportBridgeLogTimed(1, "JalderelJs", "setTouchIdEnable <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(1, "JalderelJs", "setTouchIdEnable <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"setTouchIdEnable",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo. Reports and the error tag use the name sharePictrue exactly as
     * written here, which differs from the jsApi method name.
     */
    private void sharePictrue(Map params, ResultCallback resultCallback) {
        try {
            jsApi.sharePicture(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "sharePictrue <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "sharePictrue <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"sharePictrue",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }

    /**
     * Same contract as redirectTo; reports are labelled shareWebLink.
     */
    private void shareWebLink(Map params, ResultCallback resultCallback) {
        try {
            jsApi.shareWebLink(params, new ResultCallback() {
                public Unit handleResult(Map result) {
                    int retcode = Integer.parseInt(String.valueOf(result.get("retcode")));
                    if(retcode < 0) {
                        JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "shareWebLink <= " + String.valueOf(params), result);
                    } else {
                        JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "shareWebLink <= " + String.valueOf(params), result);
                    }
                    resultCallback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    return handleResult((Map) result);
                }
            });
        } catch (Throwable e) {
            Map error = new HashMap();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.logError("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2,"shareWebLink",params, error);

            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            resultCallback.invoke(result);
        }
    }
}
