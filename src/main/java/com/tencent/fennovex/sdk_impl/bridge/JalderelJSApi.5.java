package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;

import app.util5.StackTraces;

import core.Unit;

import java.util.HashMap;
import java.util.Map;

import callback.ResultCallback;

import logging.Logger3;

import base.BaseBridge;

@Keep
public class JalderelJSApi extends BaseBridge {
    private final JSApi jsApi;

    // Each call forwards to JSApi, logs the result (a negative retcode as a failure) and hands it on;
    // if the call throws synchronously, the error is reported and answered with retcode -1.
    private void callOnMenuShareFeedback(Map args, ResultCallback callback) {
        // Only what is thrown before shareFeedback returns reaches the catch below. A result
        // delivered after the call has returned is outside this try, and so is anything its
        // handler throws then.
        try {
            // The log labels add an "onMenuShare" prefix that the JSApi method name lacks, so
            // search logs by the bridge name, not the JSApi name.
            jsApi.shareFeedback(
                args, new ResultCallback() {
                    // This is not an override. invoke below is the entry point and delegates here
                    // after the cast.
                    public Unit handleResult(Map result) {
                        // retcode must render as a plain integer string. A missing key becomes
                        // "null" and a boxed double such as 0.0 becomes "0.0", and parseInt throws
                        // on both, so that result is neither logged nor handed to the callback.
                        // Zero counts as success; only values below zero take the failure branch.
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            // args is turned into text here, when the result arrives, not when the
                            // call was made, so the log shows the map as it stands at that moment.
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareFeedback <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareFeedback <= " + args, result);
                        }
                        // Logging comes before the hand-off, so the entry is written even if the
                        // caller's callback throws.
                        callback.invoke(result);
                        // The return value is always null; Unit only satisfies the callback
                        // signature.
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        // value must be a Map; anything else fails with ClassCastException before
                        // any logging happens.
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            // getMessage() can be null and HashMap stores it, so both "message" here and "retmsg"
            // below may be null.
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            // The logged text includes the full stack trace, because it is the string form of the
            // whole error map.
            Logger3.error("sync call error: " + error);
            // Result logs use tag "JalderelJs", level 0 and args joined into the text. Failure
            // reports instead use level 2, the bare bridge name as tag, and args passed as a map.
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareFeedback", args, error);
            Map result = new HashMap();
            // -1 marks a failure raised before JSApi answered. Because it is negative, a caller
            // that checks retcode < 0 treats it like any failure JSApi reports.
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            // The synthesized answer carries only retcode and retmsg; the stack trace goes to the
            // log and report only.
            callback.invoke(result);
        }
    }

    /**
     * Same shape as callOnMenuShareFeedback; only the JSApi method and the log label differ. A
     * change to the shared flow has to be repeated in every handler.
     */
    private void callOnMenuShareGeneratePicture(Map args, ResultCallback callback) {
        try {
            jsApi.shareGeneratePicture(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareGeneratePicture <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareGeneratePicture <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareGeneratePicture", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOnMenuShareQQ(Map args, ResultCallback callback) {
        try {
            jsApi.shareQQ(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareQQ <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareQQ <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareQQ", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOnMenuShareQZone(Map args, ResultCallback callback) {
        try {
            jsApi.shareQZone(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareQZone <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareQZone <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareQZone", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOnMenuShareRefresh(Map args, ResultCallback callback) {
        try {
            jsApi.shareRefresh(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareRefresh <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareRefresh <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareRefresh", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOnMenuShareSavePicture(Map args, ResultCallback callback) {
        try {
            jsApi.shareSavePicture(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareSavePicture <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareSavePicture <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareSavePicture", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOnMenuShareSystemShare(Map args, ResultCallback callback) {
        try {
            // Forwards to shareSystem; logs and reports keep the label onMenuShareSystemShare.
            jsApi.shareSystem(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareSystemShare <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareSystemShare <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareSystemShare", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOnMenuShareTimeline(Map args, ResultCallback callback) {
        try {
            jsApi.shareTimeline(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareTimeline <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareTimeline <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareTimeline", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOnMenuShareWeiBo(Map args, ResultCallback callback) {
        try {
            jsApi.shareWeiBo(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareWeiBo <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareWeiBo <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareWeiBo", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOnMenuShareWxGroup(Map args, ResultCallback callback) {
        try {
            jsApi.shareWxGroup(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareWxGroup <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareWxGroup <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareWxGroup", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOnMenuShareXiaoHongShu(Map args, ResultCallback callback) {
        try {
            // Forwards to shareXiaohongshu, with a lower-case h, while the log label keeps
            // onMenuShareXiaoHongShu.
            jsApi.shareXiaohongshu(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareXiaoHongShu <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareXiaoHongShu <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "onMenuShareXiaoHongShu", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOpenMiniApp(Map args, ResultCallback callback) {
        try {
            // openMiniApp forwards to openMiniProgram; log lines and reports keep the name
            // openMiniApp.
            jsApi.openMiniProgram(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "openMiniApp <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "openMiniApp <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "openMiniApp", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callOpenUrl(Map args, ResultCallback callback) {
        try {
            jsApi.openUrl(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "openUrl <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "openUrl <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "openUrl", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callPauseBackgroundAudio(Map args, ResultCallback callback) {
        try {
            jsApi.pauseBackgroundAudio(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "pauseBackgroundAudio <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "pauseBackgroundAudio <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "pauseBackgroundAudio", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callPauseRecorder(Map args, ResultCallback callback) {
        try {
            // The pauseRecorder entry forwards to stopAudioRecord, while logs and reports keep the
            // name pauseRecorder.
            jsApi.stopAudioRecord(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "pauseRecorder <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "pauseRecorder <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "pauseRecorder", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callPlayBackgroundAudio(Map args, ResultCallback callback) {
        try {
            jsApi.playBackgroundAudio(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "playBackgroundAudio <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "playBackgroundAudio <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "playBackgroundAudio", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callPlayBusinessAudio(Map args, ResultCallback callback) {
        try {
            jsApi.playBusinessAudio(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "playBusinessAudio <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "playBusinessAudio <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "playBusinessAudio", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callPreload(Map args, ResultCallback callback) {
        try {
            // preload forwards to preloadPage; logs and reports use the name preload.
            jsApi.preloadPage(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "preload <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "preload <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "preload", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

    private void callPreviewImage(Map args, ResultCallback callback) {
        try {
            jsApi.previewImage(
                args, new ResultCallback() {
                    public Unit handleResult(Map result) {
                        if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                            JsStorageBridge.reportBridgeLogTimed(0, "JalderelJs", "previewImage <= " + args, result);
                        } else {
                            JsStorageBridge.reportBridgeLogPlain(0, "JalderelJs", "previewImage <= " + args, result);
                        }
                        callback.invoke(result);
                        return null;
                    }

                    @Override
                    public Object invoke(Object value) {
                        return handleResult((Map) value);
                    }
                }
            );
        } catch (Throwable e) {
            Map error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            JsStorageBridge.reportBridgeLogTimed(2, "previewImage", args, error);
            Map result = new HashMap();
            result.put("retcode", -1);
            result.put("retmsg", e.getMessage());
            callback.invoke(result);
        }
    }

}
