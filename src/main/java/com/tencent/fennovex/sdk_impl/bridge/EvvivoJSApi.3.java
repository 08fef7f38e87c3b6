package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;
import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import common.Unit;

import app.util5.StackTraces;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;

import logging.SdkLogger;

import org.json.JSONObject;

@Keep
@HippyNativeModule(name = "wx")
public class EvvivoJSApi extends HippyNativeModuleBase {

    /**
     * Every bridged call goes through this single instance. The run methods only adapt arguments
     * and results around it and keep no state of their own.
     */
    private final JSApi jsApi;

    /**
     * Only data is passed to jsApi. args is used solely inside log and report messages, where it
     * is concatenated through its toString.
     */
    private void runOnMenuShareSavePicture(JSONObject data, HippyMap args, Promise promise) {
        try {
            // The JSONObject is serialised to text and parsed again, so jsApi receives a Map and
            // never the org.json object. If parsing fails, the exception is thrown before jsApi is
            // called and lands in the catch below.
            jsApi.shareSavePicture(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
                public Unit onResult(Map arg) {
                    // "retcode" must be present and must read as a plain decimal integer.
                    // String.valueOf turns a missing key into "null", and a value whose text is
                    // "0.0" is also rejected. Either case makes Integer.parseInt throw
                    // NumberFormatException, and invokeCallback below is not reached. Such an
                    // exception can reach the catch of the enclosing method only when the callback
                    // runs inside the shareSavePicture call itself.
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "onMenuShareSavePicture <= " + args, arg);
                    }
                    // The promise gets the raw result map for failures and successes alike. The
                    // negative-code test above only decides whether a report is sent, never
                    // whether the promise is settled.
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, arg);
                    // Returns null instead of a Unit instance. No code in this file reads the
                    // value returned from onResult or invoke.
                    return null;
                }

                @Override
                public Object invoke(Object result) {
                    // This is the untyped entry point of ResultCallback, and it forwards to the
                    // typed onResult. The cast expects jsApi to hand over a Map; any other type
                    // throws ClassCastException before onResult runs. A null result passes the
                    // cast, but then arg.get throws NullPointerException.
                    return onResult((Map) result);
                }
            });
        } catch (Throwable throwable) {
            // Only failures thrown while the call is being started arrive here, and no callback
            // result exists for them. The map records the message and the stack trace text. A
            // throwable without a message stores a null value, which HashMap accepts.
            final Map map = new HashMap();
            map.put("message", throwable.getMessage());
            map.put("stackTrace", StackTraces.getStackTraceText(throwable));
            // This is written to the local log before the remote report, so the failure shows up
            // locally even if reporting does not complete.
            SdkLogger.error("sync call error: " + map);
            // Tag 2 with the method name as source marks a failure to start the call. Callback
            // reports instead use tag 11 with "EvvivoJs" as source and the method name inside the
            // message, so the two kinds can be told apart.
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSavePicture", args, map);
        }
    }

    /**
     * This follows runOnMenuShareSavePicture exactly. Only negative retcodes are reported, and
     * successful shares send no report.
     */
    private void runOnMenuShareSystemShare(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.shareSystem(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareSystemShare", args, map);
        }
    }

    /**
     * This has the same failure-only reporting as the other share methods. The method name in the
     * report text must match this entry point so reports can be told apart.
     */
    private void runOnMenuShareTimeline(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.shareTimeline(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareTimeline", args, map);
        }
    }

    /**
     * This is another failure-only share bridge. Non-negative retcodes go straight to the promise
     * with no report.
     */
    private void runOnMenuShareWeiBo(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.shareWeiBo(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWeiBo", args, map);
        }
    }

    /**
     * This is another failure-only share bridge, identical in flow to runOnMenuShareTimeline apart
     * from the jsApi method and the name in the report.
     */
    private void runOnMenuShareWxGroup(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.shareWxGroup(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareWxGroup", args, map);
        }
    }

    /**
     * The jsApi method name is spelled shareXiaohongshu, while the report text uses
     * onMenuShareXiaoHongShu. Keep both spellings as they are when editing.
     */
    private void runOnMenuShareXiaoHongShu(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.shareXiaohongshu(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareXiaoHongShu", args, map);
        }
    }

    /**
     * Unlike the share methods, this reports successes as well. Negative codes go to the timed
     * report, and every other code goes to the plain report.
     */
    private void runOpenMiniApp(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.openMiniProgram(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
                public Unit onResult(Map arg) {
                    if (Integer.parseInt(String.valueOf(arg.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "openMiniApp <= " + args, arg);
                    } else {
                        // This plain path covers zero and positive codes alike, so a success is
                        // reported through this branch rather than skipped.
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "openMiniApp", args, map);
        }
    }

    /**
     * This reports both outcomes, like runOpenMiniApp. The only difference is the jsApi method and
     * the name in the report.
     */
    private void runOpenUrl(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.openUrl(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "openUrl", args, map);
        }
    }

    /**
     * This reports both outcomes. The audio call itself is left to jsApi, and this method only
     * adapts its input and output.
     */
    private void runPauseBackgroundAudio(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.pauseBackgroundAudio(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "pauseBackgroundAudio", args, map);
        }
    }

    /**
     * This reports both outcomes in the same way as runPauseBackgroundAudio.
     */
    private void runPauseRecorder(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.pauseRecorder(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "pauseRecorder", args, map);
        }
    }

    /**
     * This reports both outcomes. A negative retcode still resolves the promise, so JS callers
     * must check retcode themselves.
     */
    private void runPlayBackgroundAudio(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.playBackgroundAudio(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "playBackgroundAudio", args, map);
        }
    }

    /**
     * This reports both outcomes, with the same flow as runPlayBackgroundAudio.
     */
    private void runPlayBusinessAudio(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.playBusinessAudio(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "playBusinessAudio", args, map);
        }
    }

    /**
     * The entry point is named preload, but it calls jsApi.preloadPage. Reports use the shorter
     * name "preload".
     */
    private void runPreload(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.preloadPage(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "preload", args, map);
        }
    }

    /**
     * This reports both outcomes. data is passed through unchanged apart from the JSON-to-Map
     * conversion.
     */
    private void runPreviewImage(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.previewImage(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "previewImage", args, map);
        }
    }

    /**
     * Like the share methods, this reports only negative retcodes. Successful redirects send no
     * report.
     */
    private void runRedirectTo(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.redirectTo(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "redirectTo", args, map);
        }
    }

    /**
     * This reports both outcomes. It pairs with runPreload on the JS side, but no state is shared
     * here.
     */
    private void runRemovePreloadPage(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.removePreloadPage(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "removePreloadPage", args, map);
        }
    }

    /**
     * The entry point is named requestAppWidget, but it calls jsApi.requestWidget. Reports keep
     * the entry-point name.
     */
    private void runRequestAppWidget(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.requestWidget(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "requestAppWidget", args, map);
        }
    }

    /**
     * This is the only method that excludes a specific negative code from the failure report.
     */
    private void runRequestJointPayment(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.requestJointPayment(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
                public Unit onResult(Map arg) {
                    // The code is parsed once and reused by both tests. The same parse rules apply
                    // as in the other methods, so a missing or non-integer retcode throws here,
                    // before any report is made.
                    final int retCode = Integer.parseInt(String.valueOf(arg.get("retcode")));
                    // -2 is not reported as a failure
                    if ((retCode < 0) & (retCode != -2)) {
                        // Reached for every negative code except -2. For example, "-1" goes to the
                        // timed report, while "-2" and "0" both fall to the plain report below.
                        // The & does not short-circuit, but both operands are side-effect-free
                        // integer tests, so the result is the same as with &&.
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "requestJointPayment <= " + args, arg);
                    } else {
                        // Reached for zero, positive codes and -2.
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "requestJointPayment", args, map);
        }
    }

    /**
     * This reports both outcomes. The result map, including any code it carries, is passed to the
     * promise and to the report unchanged.
     */
    private void runRequestLoginAuthCode(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.requestLoginAuthCode(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "requestLoginAuthCode", args, map);
        }
    }

    /**
     * This reports both outcomes, with the same flow as the pause and play audio methods.
     */
    private void runResumeBackgroundAudio(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.resumeBackgroundAudio(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "resumeBackgroundAudio", args, map);
        }
    }

    /**
     * This reports both outcomes, with the same flow as runPauseRecorder.
     */
    private void runResumeRecorder(JSONObject data, HippyMap args, Promise promise) {
        try {
            jsApi.resumeRecorder(JsonUtils.INSTANCE.parseMap(data.toString()), new ResultCallback() {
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
            SdkLogger.error("sync call error: " + map);
            BridgeLogger.reportBridgeLogTimed(2, "resumeRecorder", args, map);
        }
    }

}
