package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;

import callback.ResultCallback;

import com.cybelio.kmm.kjson.JsonUtils;

import cz.s_2;

import app.util5.StackTraces;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import org.json.JSONObject;

import wendu.dsbridge.a_2;

/**
 * Each private do* method handles one page-facing call in the same way. It turns the JSON
 * arguments into a Map, forwards them to one jsApi method, reports the result under the
 * page-facing name and hands the map to runCallback. The report label is the page-facing name,
 * which in several handlers differs from the jsApi method it calls. Keep stops the shrinker from
 * removing or renaming this class.
 */
@Keep
public class WebJSApi {
    /**
     * Shared by every handler. It is final, so all calls on one WebJSApi go to the same JSApi.
     */
    private final JSApi jsApi;

    /**
     * Handler for handlePlayerContext. It forwards to jsApi.callNativeMethod, reports both
     * failures and successes, and answers the page only through the result callback.
     */
    private void doHandlePlayerContext(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            // jsApi takes a Map, so the JSONObject is written back to JSON text and reparsed. An
            // empty object {} yields an empty map, which is still forwarded.
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.callNativeMethod(
                    paramMap,
                    new ResultCallback() {
                        // Precondition: the result map must carry "retcode" as text that parses as
                        // an int. A missing key becomes the string "null" through String.valueOf,
                        // and parseInt then throws NumberFormatException before runCallback is
                        // reached. A value such as 0.0 or "" throws the same way. Example: retcode
                        // -1 takes the timed report, while 0 and 1 take the plain one.
                        public s_2 onResult(Map stringObjectMap) {
                            // a negative retcode marks a failed native call
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                // Level 11 and tag "WebJs" are the same on both branches; only the
                                // timed versus plain variant differs. Example label: with
                                // jsInvokeTag 42 it reads "handlePlayerContext <= 42", and a null
                                // tag gives "handlePlayerContext <= null".
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "handlePlayerContext <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                JsStorageBridge.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "handlePlayerContext <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // Reached on both branches, so the page gets the result map whatever
                            // the sign of retcode. It runs after the report, so the report is made
                            // before control passes to the callback.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        // Untyped entry point of ResultCallback. The cast means a non-Map result
                        // throws ClassCastException. A null result passes the cast and then throws
                        // NullPointerException at get("retcode"). It returns whatever onResult
                        // returns, which is always null here.
                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            // Catches anything thrown while this try block runs, Errors included. A null data
            // throws NullPointerException at data.toString() and lands here. A result callback
            // that jsApi runs after callNativeMethod has returned is outside this try, so its
            // exceptions are not caught here.
            Map<String, String> errMap = new HashMap<>();
            // getMessage() can be null, for example for a NullPointerException with no message.
            // HashMap accepts null values, so the "message" key is still present in the report.
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            // This path only logs and reports. The callback is never invoked here, so the page
            // gets no answer from this handler when parsing or the synchronous part of the jsApi
            // call throws. The report uses level 2, passes the bare handler name as the second
            // argument and passes jsInvokeTag as an object rather than inside a "<=" label.
            JsStorageBridge.reportBridgeLogTimed(
                    2, "handlePlayerContext", jsInvokeTag, errMap);
        }
    }

    /**
     * Same flow as doHandlePlayerContext, forwarding to jsApi.hideAudioPanel. Both outcomes are
     * reported under the label "hideAudioPanel".
     */
    private void doHideAudioPanel(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.hideAudioPanel(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "hideAudioPanel <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                JsStorageBridge.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "hideAudioPanel <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            // As in doHandlePlayerContext, the catch path reports at level 2 and never answers
            // callback.
            JsStorageBridge.reportBridgeLogTimed(
                    2, "hideAudioPanel", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "href" is forwarded to jsApi.isUrlValid. Reports carry "href", not the jsApi
     * method name, so search the logs for "href".
     */
    private void doHref(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.isUrlValid(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "href <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                JsStorageBridge.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "href <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "href", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "initSecurityProcess" is forwarded to jsApi.verifyAuthSession. Both outcomes are
     * reported under "initSecurityProcess".
     */
    private void doInitSecurityProcess(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.verifyAuthSession(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "initSecurityProcess <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                JsStorageBridge.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "initSecurityProcess <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "initSecurityProcess", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "jumpSystemSetting" is forwarded to jsApi.requestPermission. Both outcomes are
     * reported under "jumpSystemSetting".
     */
    private void doJumpSystemSetting(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.requestPermission(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "jumpSystemSetting <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                JsStorageBridge.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "jumpSystemSetting <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "jumpSystemSetting", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "login" is forwarded to jsApi.checkLogin. Both outcomes are reported under
     * "login".
     */
    private void doLogin(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.checkLogin(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "login <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                JsStorageBridge.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "login <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "login", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "logout" is forwarded to jsApi.loginByAccount. Reports carry "logout", so they
     * cannot be told apart by the jsApi method name.
     */
    private void doLogout(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.loginByAccount(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "logout <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                JsStorageBridge.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "logout <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "logout", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "navigateBack" is forwarded to jsApi.navigateBack2. Only failures are reported.
     */
    private void doNavigateBack(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.navigateBack2(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "navigateBack <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            // With no else branch, a non-negative retcode goes straight to the
                            // callback without any report.
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "navigateBack", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "navigateTo" is forwarded to jsApi.navigateTo2. Failures go to the bridge report,
     * successes only to the local log.
     */
    private void doNavigateTo(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.navigateTo2(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "navigateTo <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                // Success is written with Logger3.info instead of
                                // reportBridgeLogPlain, so it does not reach the bridge report.
                                // The text has no spaces around "<=" and carries the map, not
                                // jsInvokeTag.
                                Logger3.info("navigateTo<=map:" + stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "navigateTo", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "onEvent" is forwarded to jsApi.triggerEvent. Both outcomes are reported, as in
     * doHandlePlayerContext.
     */
    private void doOnEvent(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.triggerEvent(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onEvent <= " + jsInvokeTag,
                                        stringObjectMap);
                            } else {
                                JsStorageBridge.reportBridgeLogPlain(
                                        11,
                                        "WebJs",
                                        "onEvent <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onEvent", jsInvokeTag, errMap);
        }
    }

    /**
     * Page call "onMenuShareAdSlot" is forwarded to jsApi.shareAd. This and every onMenuShare
     * handler below report failures only; a non-negative retcode goes to the callback unreported.
     */
    private void doOnMenuShareAdSlot(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareAd(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareAdSlot <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareAdSlot", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.shareAddShortcut, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void doOnMenuShareAddShortcut(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareAddShortcut(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareAddShortcut <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareAddShortcut", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.shareAppMessage, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void doOnMenuShareAppMessage(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareAppMessage(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareAppMessage <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareAppMessage", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.shareCopyLink, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void doOnMenuShareCopyLink(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareCopyLink(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareCopyLink <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareCopyLink", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.shareCustomAction, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void doOnMenuShareCustomAction(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareCustomAction(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareCustomAction <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareCustomAction", jsInvokeTag, errMap);
        }
    }

    /**
     * Same failure-only reporting as doOnMenuShareAdSlot. The report label is this method's
     * page-facing name.
     */
    private void doOnMenuShareDeepseek(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareDeepseek(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareDeepseek <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareDeepseek", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.shareDiscussion, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void doOnMenuShareDiscussion(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareDiscussion(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareDiscussion <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareDiscussion", jsInvokeTag, errMap);
        }
    }

    /**
     * Same failure-only reporting as doOnMenuShareAdSlot. Note that the label keeps the page's
     * casing "onMenuShareDouYin", which differs from the jsApi method's casing.
     */
    private void doOnMenuShareDouYin(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareDouyin(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareDouYin <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareDouYin", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.shareFeedback, with failure-only reporting as in doOnMenuShareAdSlot.
     */
    private void doOnMenuShareFeedback(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareFeedback(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareFeedback <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareFeedback", jsInvokeTag, errMap);
        }
    }

    /**
     * Forwards to jsApi.shareGeneratePicture, with failure-only reporting as in
     * doOnMenuShareAdSlot.
     */
    private void doOnMenuShareGeneratePicture(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareGeneratePicture(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareGeneratePicture <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareGeneratePicture", jsInvokeTag, errMap);
        }
    }

    /**
     * Same failure-only reporting as doOnMenuShareAdSlot. The report label is this method's
     * page-facing name.
     */
    private void doOnMenuShareQQ(
            final JSONObject data, final Object jsInvokeTag, final a_2 callback) {
        try {
            Map<String, Object> paramMap =
                    JsonUtils.INSTANCE.parseMap(data.toString());

            jsApi.shareQQ(
                    paramMap,
                    new ResultCallback() {
                        public s_2 onResult(Map stringObjectMap) {
                            if (Integer.parseInt(
                                            String.valueOf(stringObjectMap.get("retcode"))) < 0) {
                                JsStorageBridge.reportBridgeLogTimed(
                                        11,
                                        "WebJs",
                                        "onMenuShareQQ <= " + jsInvokeTag,
                                        stringObjectMap);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, stringObjectMap);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable ex) {
            Map errMap = new HashMap();
            errMap.put("message", ex.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(ex));
            Logger3.error("sync call error: " + errMap);
            // As in every handler, the catch path reports at level 2 and leaves callback
            // unanswered.
            JsStorageBridge.reportBridgeLogTimed(
                    2, "onMenuShareQQ", jsInvokeTag, errMap);
        }
    }

}
