package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;

import com.cybelio.kmm.kjson.JsonUtils;

import functions.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import org.json.JSONObject;

import runtime.Unit;

import app.util5.StackTraces;

import wendu.dsbridge.a_2;

@Keep
public class WebJSApi {
    /**
     * Shared by every handler. jsApi receives a Map parsed from the argument's JSON text, never
     * the JSONObject itself.
     */
    private final JSApi jsApi;

    /**
     * Forwards to jsApi.shareQZone. A null arg throws NullPointerException at arg.toString(), and
     * the catch below turns it into an error report with no reply.
     */
    private void handleOnMenuShareQZone(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.shareQZone(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        // Returns null in place of a Unit instance, and invoke passes that null
                        // back to its caller.
                        public Unit onResult(Map value) {
                            // Every handler uses this rule. retcode is turned into text and
                            // parsed, so a missing key or a non-integer value throws
                            // NumberFormatException and the runCallback below is skipped. In the
                            // share handlers only negative codes are reported; a zero or positive
                            // code reaches the page with no log entry.
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareQZone <= " + retV, value);
                            }
                            // runCallback is static, so the outer instance is passed in
                            // explicitly. It runs after the logging branch, so the result map is
                            // forwarded unchanged whether or not it was reported.
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            // The callback interface hands over an Object. Anything other than a
                            // Map fails this cast with ClassCastException. A null result passes
                            // the cast and then fails in onResult at value.get.
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            // This catch covers parseMap and the jsApi call itself. It covers the result callback
            // only if jsApi invokes it on this thread before returning. On this path runCallback
            // is never called, so the page receives no result for the call. t.getMessage() may be
            // null, and HashMap stores that null as the value.
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            // Synchronous failures are reported with level 2 and the bare handler name, not with
            // the "WebJs" tag used for result logs. retV is passed as its own argument here rather
            // than being joined into the tag text.
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareQZone", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.shareRefresh. This is the one share handler that also records non-negative
     * results, and only in the local info log.
     */
    private void handleOnMenuShareRefresh(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.shareRefresh(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareRefresh <= " + retV, value);
                            } else {
                                // Success goes to Logger3 only and is not reported through
                                // BridgeLogger, unlike the openMiniApp group below.
                                Logger3.info("onMenuShareRefresh<=map:" + value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareRefresh", retV, retMap);
        }
    }

    /**
     * Same shape as handleOnMenuShareQZone, forwarding to jsApi.shareSavePicture. Only negative
     * retcodes are reported.
     */
    private void handleOnMenuShareSavePicture(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.shareSavePicture(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareSavePicture <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSavePicture", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.shareSystem. Only negative retcodes are reported, and all results are
     * still passed to the page.
     */
    private void handleOnMenuShareSystemShare(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.shareSystem(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareSystemShare <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSystemShare", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.shareTimeline. Only negative retcodes are reported.
     */
    private void handleOnMenuShareTimeline(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.shareTimeline(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareTimeline <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareTimeline", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.shareWeiBo. Only negative retcodes are reported.
     */
    private void handleOnMenuShareWeiBo(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.shareWeiBo(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareWeiBo <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWeiBo", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.shareWxGroup. Only negative retcodes are reported.
     */
    private void handleOnMenuShareWxGroup(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.shareWxGroup(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareWxGroup <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWxGroup", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.shareXiaohongshu, and the log tags use the bridge name
     * onMenuShareXiaoHongShu. Only negative retcodes are reported.
     */
    private void handleOnMenuShareXiaoHongShu(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.shareXiaohongshu(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "onMenuShareXiaoHongShu <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareXiaoHongShu", retV, retMap);
        }
    }

    /**
     * Unlike the share handlers, this one reports every result. Negative retcodes go through
     * reportBridgeLogTimed and all others through reportBridgeLogPlain, both at level 11 with the
     * same tag text.
     */
    private void handleOpenMiniApp(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.openMiniProgram(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "openMiniApp <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "openMiniApp <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "openMiniApp", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.openUrl and reports every result, choosing timed or plain by the sign of
     * retcode.
     */
    private void handleOpenUrl(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.openUrl(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "openUrl <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "openUrl <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "openUrl", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.pauseBackgroundAudio and reports every result, timed when negative and
     * plain otherwise.
     */
    private void handlePauseBackgroundAudio(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.pauseBackgroundAudio(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "pauseBackgroundAudio <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "pauseBackgroundAudio <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "pauseBackgroundAudio", retV, retMap);
        }
    }

    /**
     * Served by jsApi.stopAudioRecord, while the log tags keep the bridge name pauseRecorder.
     * Every result is reported.
     */
    private void handlePauseRecorder(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.stopAudioRecord(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "pauseRecorder <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "pauseRecorder <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "pauseRecorder", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.playBackgroundAudio and reports every result, timed when negative and
     * plain otherwise.
     */
    private void handlePlayBackgroundAudio(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.playBackgroundAudio(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "playBackgroundAudio <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "playBackgroundAudio <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "playBackgroundAudio", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.playBusinessAudio and reports every result, timed when negative and plain
     * otherwise.
     */
    private void handlePlayBusinessAudio(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.playBusinessAudio(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "playBusinessAudio <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "playBusinessAudio <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "playBusinessAudio", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.preloadPage, and the log tags use the bridge name preload. Every result is
     * reported.
     */
    private void handlePreload(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.preloadPage(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "preload <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "preload <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "preload", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.previewImage and reports every result, timed when negative and plain
     * otherwise.
     */
    private void handlePreviewImage(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.previewImage(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "previewImage <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "previewImage <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "previewImage", retV, retMap);
        }
    }

    /**
     * Served by jsApi.redirectTo2, with logs tagged redirectTo. Like the share handlers, only
     * negative retcodes are reported.
     */
    private void handleRedirectTo(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.redirectTo2(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "redirectTo <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "redirectTo", retV, retMap);
        }
    }

    /**
     * Served by jsApi.preloadUrlPage, with logs tagged removePreloadPage. Every result is
     * reported.
     */
    private void handleRemovePreloadPage(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.preloadUrlPage(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "removePreloadPage <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "removePreloadPage <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "removePreloadPage", retV, retMap);
        }
    }

    /**
     * Served by jsApi.requestWidget, with logs tagged requestAppWidget. Every result is reported,
     * timed when negative and plain otherwise.
     */
    private void handleRequestAppWidget(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.requestWidget(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "requestAppWidget <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "requestAppWidget <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "requestAppWidget", retV, retMap);
        }
    }

    /**
     * Forwards to jsApi.requestJointPayment. This is the only handler whose logging rule makes an
     * exception for one negative retcode.
     */
    private void handleRequestJointPayment(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.requestJointPayment(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            // The code is parsed once and used in both tests. A missing retcode
                            // becomes the text "null", and a non-integer form such as "1.0" also
                            // fails. Either case throws NumberFormatException here, before
                            // runCallback, so the page gets no reply for that result.
                            int code = Integer.parseInt(String.valueOf(value.get("retcode")));
                            // Non-short-circuit & gives the same result as && here, since both
                            // sides are plain int comparisons with no side effects. A retcode of
                            // -2 is the one negative value sent to the plain log instead of the
                            // timed one. Every other negative value is reported timed, and zero or
                            // positive codes go plain.
                            if (code < 0 & code != -2) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "requestJointPayment <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "requestJointPayment <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "requestJointPayment", retV, retMap);
        }
    }

    /**
     * Served by jsApi.authorizeThirdApp, with logs tagged requestLoginAuthCode. Every result is
     * reported, timed when negative and plain otherwise.
     */
    private void handleRequestLoginAuthCode(JSONObject arg, Object retV, a_2 callback) {
        try {
            jsApi.authorizeThirdApp(
                    JsonUtils.INSTANCE.parseMap(arg.toString()),
                    new ResultCallback() {
                        public Unit onResult(Map value) {
                            if (Integer.parseInt(String.valueOf(value.get("retcode"))) < 0) {
                                BridgeLogger.reportBridgeLogTimed(11, "WebJs", "requestLoginAuthCode <= " + retV, value);
                            } else {
                                BridgeLogger.reportBridgeLogPlain(11, "WebJs", "requestLoginAuthCode <= " + retV, value);
                            }
                            WebJSApi.runCallback(WebJSApi.this, callback, value);
                            return null;
                        }

                        @Override
                        public Object invoke(Object result) {
                            return onResult((Map) result);
                        }
                    });
        } catch (Throwable t) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("message", t.getMessage());
            retMap.put("stackTrace", StackTraces.getStackTraceText(t));
            Logger3.error("sync call error: " + retMap);
            BridgeLogger.reportBridgeLogTimed(2, "requestLoginAuthCode", retV, retMap);
        }
    }

}
