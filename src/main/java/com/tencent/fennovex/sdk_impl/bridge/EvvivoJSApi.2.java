package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;
import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import common.Unit;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;

import logging.Logger3;

import org.json.JSONObject;

import app.util5.StackTraces;

@HippyNativeModule(name = "wx")
@Keep
public class EvvivoJSApi extends HippyNativeModuleBase {
    /**
     * Every handler below forwards to this object. It is final, so one module instance talks to
     * one JSApi for its whole life.
     */
    private final JSApi jsApi;

    /**
     * Forwards an event to jsApi.triggerEvent and settles the promise with whatever map comes
     * back. Both outcomes reach the bridge log: the timed report for a negative retcode, the plain
     * one otherwise.
     */
    private void onEvent(JSONObject json, final HippyMap params, final Promise promise) {
        try {
            // The JSONObject is printed and re-parsed so jsApi receives a plain Map<String,
            // Object>; for example {"id":1} becomes a map with the single key "id". A null json
            // throws here, before jsApi is reached, and lands in the catch below.
            jsApi.triggerEvent(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> o1) {
                    // retcode is read through its text form, so it must print as a whole number.
                    // For example "0" and "-1" parse, while a missing key (which prints as "null")
                    // or a value printed as "1.0" throws NumberFormatException. In that case
                    // invokeCallback below is not reached on this path.
                    int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                    // A negative code counts as failure and goes to the timed report. Zero and
                    // above go to the plain report.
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
                    // ResultCallback would be the callback, not the module. The promise gets o1
                    // unchanged on success and failure alike.
                    invokeCallback(EvvivoJSApi.this, promise, o1);
                    // The callback is typed to return Unit; every handler in this class returns
                    // null.
                    return null;
                }
            });
        } catch (Throwable error) {
            // The try only covers work done before triggerEvent returns. If the callback runs
            // later or on another thread, an exception thrown inside it does not reach this catch.
            // getMessage() can be null; HashMap keeps null values, so the report still carries
            // both keys.
            Map map = new HashMap();
            map.put("message", error.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(error));
            // Logged locally before the bridge report, so a failure inside the report call still
            // leaves this trace.
            Logger3.error("sync call error: " + map);
            // Sync failures pass 2, the method name and the raw params. Callback results pass 11,
            // "EvvivoJs" and a "<name> <= params" text instead.
            BridgeLogger.reportBridgeLogTimed(2, "onEvent", params, map);
        }
    }

    /**
     * Forwards to jsApi.navigateBack2. Only failures are reported to the bridge log; a successful
     * result settles the promise without any log entry.
     */
    private void navigateBack(JSONObject json, final HippyMap params, final Promise promise) {
        try {
            jsApi.navigateBack2(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> o1) {
                    // Same retcode rule as onEvent: the value must print as a whole number or
                    // parseInt throws.
                    int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                    if (code < 0) {
                        BridgeLogger.reportBridgeLogTimed(
                                11,
                                "EvvivoJs",
                                "navigateBack <= " + String.valueOf(params),
                                o1);
                    }
                    // Runs whether or not the failure branch above was taken.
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
     * Forwards to jsApi.verifyAuthSession. Results are logged and returned as in onEvent, with
     * "initSecurityProcess" in the report text.
     */
    private void initSecurityProcess(JSONObject json, final HippyMap params, final Promise promise) {
        try {
            // json is converted with the same print-and-parse step as in onEvent.
            jsApi.verifyAuthSession(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
     * Forwards to jsApi.navigateTo2. Failures go to the timed bridge report, while successes only
     * reach Logger3.info and not the bridge report.
     */
    private void navigateTo(JSONObject json, final HippyMap params, final Promise promise) {
        try {
            jsApi.navigateTo2(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> o1) {
                    int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                    // The else arm has no braces, so it covers only the Logger3.info call;
                    // invokeCallback below runs for both outcomes.
                    if (code < 0) {
                        BridgeLogger.reportBridgeLogTimed(
                                11,
                                "EvvivoJs",
                                "navigateTo <= " + String.valueOf(params),
                                o1);
                    } else
                        Logger3.info("navigateTo<=map:" + o1);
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
     * Forwards to jsApi.isUrlValid. Logging and promise handling follow onEvent, with "href" in
     * the report text.
     */
    private void href(JSONObject json, final HippyMap params, final Promise promise) {
        try {
            jsApi.isUrlValid(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
     * Forwards to jsApi.checkLogin. Logging and promise handling follow onEvent.
     */
    private void login(JSONObject json, final HippyMap params, final Promise promise) {
        try {
            jsApi.checkLogin(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
     * Forwards to jsApi.loginByAccount. Logging and promise handling follow onEvent, with "logout"
     * in the report text.
     */
    private void logout(JSONObject json, final HippyMap params, final Promise promise) {
        try {
            jsApi.loginByAccount(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.requestPermission. Logging and promise handling follow onEvent.
             */
            private void jumpSystemSetting(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.requestPermission(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.hideAudioPanel. Logging and promise handling follow onEvent.
             */
            private void hideAudioPanel(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.hideAudioPanel(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
            private void onMenuShareAppMessage(JSONObject json, final HippyMap params, final Promise promise) {
                // From here on, the share handlers report only failures (retcode < 0) to the
                // bridge log, and a successful share settles the promise silently.
                // onMenuShareRefresh differs by logging successes through Logger3.info.
                try {
                    jsApi.shareAppMessage(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(Map<String, Object> o1) {
                            // A missing or non-integer retcode throws here; the catch below only
                            // sees it if shareAppMessage runs the callback before returning.
                            int code = Integer.parseInt(String.valueOf(o1.get("retcode")));
                            if (code < 0) {
                                BridgeLogger.reportBridgeLogTimed(
                                        11,
                                        "EvvivoJs",
                                        "onMenuShareAppMessage <= " + String.valueOf(params),
                                        o1
                                );
                            }
                            // The promise receives o1 as is, whether the share succeeded or
                            // failed.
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
             * Forwards to jsApi.shareGeneratePicture, with failure-only reporting as in the other
             * share handlers.
             */
            private void onMenuShareGeneratePicture(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareGeneratePicture(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareQQ, with failure-only reporting.
             */
            private void onMenuShareQQ(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareQQ(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareQZone, with failure-only reporting.
             */
            private void onMenuShareQZone(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareQZone(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareDouyin, with failure-only reporting.
             */
            private void onMenuShareDouYin(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareDouyin(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareAd, with failure-only reporting.
             */
            private void onMenuShareAdSlot(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareAd(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareCopyLink, with failure-only reporting.
             */
            private void onMenuShareCopyLink(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareCopyLink(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareFeedback, with failure-only reporting.
             */
            private void onMenuShareFeedback(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareFeedback(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareDeepseek, with failure-only reporting.
             */
            private void onMenuShareDeepseek(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareDeepseek(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareAddShortcut, with failure-only reporting.
             */
            private void onMenuShareAddShortcut(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareAddShortcut(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareCustomAction, with failure-only reporting.
             */
            private void onMenuShareCustomAction(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareCustomAction(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareDiscussion, with failure-only reporting.
             */
            private void onMenuShareDiscussion(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareDiscussion(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
             * Forwards to jsApi.shareRefresh. This is the one share handler that also records
             * success, through Logger3.info rather than the bridge report.
             */
            private void onMenuShareRefresh(JSONObject json, final HippyMap params, final Promise promise) {
                try {
                    jsApi.shareRefresh(JsonUtils.INSTANCE.parseMap(json.toString()), new ResultCallback<Map<String, Object>, Unit>() {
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
                                // Success goes only to the local log; the bridge report is
                                // reserved for negative retcodes here, as in navigateTo.
                                Logger3.info("onMenuShareRefresh<=map:" + o1);
                            }
                            invokeCallback(EvvivoJSApi.this, promise, o1);
                            return null;
                        }
                    });
                } catch (Throwable error) {
                    // As in every handler, the promise is not passed to invokeCallback on this
                    // path; only the local log and the report with 2 record the failure.
                    Map map = new HashMap();
                    map.put("message", error.getMessage());
                    map.put("stackTrace", StackTraces.getStackTraceText(error));
                    Logger3.error("sync call error: " + map);

                    BridgeLogger.reportBridgeLogTimed(2, "onMenuShareRefresh", params, map);
                }
            }
        }
