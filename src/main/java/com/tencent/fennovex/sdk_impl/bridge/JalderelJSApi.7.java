package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;

import base.BaseBridge;

import callback.ResultCallback;

import cz.s_2;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import app.util5.StackTraces;

@Keep
public class JalderelJSApi extends BaseBridge {
    /**
     * Every method goes through this one instance, and the final field is never reassigned.
     */
    private final JSApi jsApi;

    /**
     * Every method below has this same shape; only the jsApi target and the name used in reports
     * change. Reports always use the name of the bridge method, which may differ from the jsApi
     * method called.
     */
    private void startHuiYanFaceVerify(Map params, ResultCallback callback) {
        try {
            // The caller's callback is never handed to jsApi directly. It is reached only through
            // this wrapper when jsApi delivers a result, or through the catch below on a
            // synchronous throw.
            jsApi.startHuiYanFaceVerify(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    // The untyped entry point casts straight to Map, so a result of any other type
                    // throws ClassCastException before anything is logged. A null result passes
                    // the cast but then fails at the retcode lookup.
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    // The retcode is turned into text and parsed back, so an Integer and a numeric
                    // String are handled the same way. For example, 0 or "0" gives 0 and takes the
                    // plain report, and -1 or "-1" gives -1 and takes the timed one. A missing key
                    // becomes "null" and a Double such as -1.0 becomes "-1.0", and both make
                    // parseInt throw NumberFormatException. In that case neither report runs and
                    // the caller's callback is not reached from here.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        // Negative codes take the timed report; zero and positive codes take the
                        // plain one.
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "startHuiYanFaceVerify <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startHuiYanFaceVerify <= " + (params), result);
                    }
                    // Logging runs before the caller's callback, so the report exists even if the
                    // callback throws. The callback receives the same map object that jsApi
                    // delivered.
                    callback.invoke(result);
                    // The typed invoke always returns null, so the untyped invoke above also
                    // returns null to jsApi.
                    return null;
                }
            });
        } catch (Throwable th) {
            // Only a throw that happens while the jsApi call is still on the stack lands here.
            // That includes a throw from the wrapper above if jsApi calls it before returning. A
            // throw from the wrapper at any later point never reaches this block. Catching
            // Throwable means Errors are also turned into a result map.
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            // The stack text goes only into the local log and the report; the callback receives
            // just the message.
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            // The exception details reach the local error log before the report is sent, so they
            // are already written if reporting throws.
            Logger3.error("sync call error: " + hashMap);
            // Unlike the result path, this report uses the bridge method name as its tag, passes
            // params as the map itself rather than inside a text, and carries the exception map
            // instead of a result. Its first argument also differs from the one used on the result
            // path.
            BridgeLogger.reportBridgeLogTimed(2, "startHuiYanFaceVerify", params, hashMap);
            Map hashMap2 = new HashMap();
            // -1 is negative, so code that splits on retcode < 0 the way the wrapper does treats
            // this result as a failure. Being an Integer, it also passes the same String.valueOf
            // and parseInt check used on real results.
            hashMap2.put("retcode", -1);
            // getMessage() can return null, and HashMap stores null values, so "retmsg" may be
            // present but null. The same holds for "message" in the first map.
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Reports as startVoiceRecognition but forwards to jsApi.requestRecordAudio, so a log search
     * on the jsApi name will not find these entries.
     */
    private void startVoiceRecognition(Map params, ResultCallback callback) {
        try {
            jsApi.requestRecordAudio(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "startVoiceRecognition <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startVoiceRecognition <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "startVoiceRecognition", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Reports as showToastAsync; forwards to jsApi.showToastResult.
     */
    private void showToastAsync(Map params, ResultCallback callback) {
        try {
            jsApi.showToastResult(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showToastAsync <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showToastAsync <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "showToastAsync", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Reports as updatePageConfiguration; forwards to jsApi.setPageStyle.
     */
    private void updatePageConfiguration(Map params, ResultCallback callback) {
        try {
            jsApi.setPageStyle(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "updatePageConfiguration <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updatePageConfiguration <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "updatePageConfiguration", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * The bridge name and the jsApi method name match here, so reports carry the jsApi name.
     */
    private void stopVoiceRecognition(Map params, ResultCallback callback) {
        try {
            jsApi.stopVoiceRecognition(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "stopVoiceRecognition <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopVoiceRecognition <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "stopVoiceRecognition", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Reports as showGuideView; forwards to jsApi.showDialog, not to showCustomDialog, which
     * showPopupWindow uses.
     */
    private void showGuideView(Map params, ResultCallback callback) {
        try {
            jsApi.showDialog(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showGuideView <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showGuideView <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "showGuideView", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Reports as startRecorder; forwards to jsApi.startAudioRecord. Its counterpart stopRecorder
     * forwards to jsApi.stopRecorder, so the pair is named differently on the jsApi side.
     */
    private void startRecorder(Map params, ResultCallback callback) {
        try {
            jsApi.startAudioRecord(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "startRecorder <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startRecorder <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "startRecorder", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    private void stopPullDownRefresh(Map params, ResultCallback callback) {
        try {
            jsApi.stopPullDownRefresh(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "stopPullDownRefresh <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopPullDownRefresh <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "stopPullDownRefresh", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Reports as updateApp; forwards to jsApi.getUpgradeInfo.
     */
    private void updateApp(Map params, ResultCallback callback) {
        try {
            jsApi.getUpgradeInfo(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "updateApp <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updateApp <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "updateApp", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    private void stopBackgroundAudio(Map params, ResultCallback callback) {
        try {
            jsApi.stopBackgroundAudio(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "stopBackgroundAudio <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopBackgroundAudio <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "stopBackgroundAudio", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Reports as showPushGuideView; forwards to jsApi.showPushGuide.
     */
    private void showPushGuideView(Map params, ResultCallback callback) {
        try {
            jsApi.showPushGuide(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showPushGuideView <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPushGuideView <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "showPushGuideView", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    private void showSharePanel(Map params, ResultCallback callback) {
        try {
            jsApi.showSharePanel(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showSharePanel <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showSharePanel <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "showSharePanel", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    private void showCustomCamera(Map params, ResultCallback callback) {
        try {
            jsApi.showCustomCamera(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showCustomCamera <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showCustomCamera <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "showCustomCamera", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Reports as showPopupWindow; forwards to jsApi.showCustomDialog.
     */
    private void showPopupWindow(Map params, ResultCallback callback) {
        try {
            jsApi.showCustomDialog(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showPopupWindow <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPopupWindow <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "showPopupWindow", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Counterpart of startRecorder, but this one calls a jsApi method of the same name.
     */
    private void stopRecorder(Map params, ResultCallback callback) {
        try {
            jsApi.stopRecorder(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "stopRecorder <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "stopRecorder <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "stopRecorder", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    private void updatePlaybackRate(Map params, ResultCallback callback) {
        try {
            jsApi.updatePlaybackRate(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "updatePlaybackRate <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "updatePlaybackRate <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "updatePlaybackRate", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Reports as showBottomAlert; forwards to jsApi.showActionSheet.
     */
    private void showBottomAlert(Map params, ResultCallback callback) {
        try {
            jsApi.showActionSheet(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showBottomAlert <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showBottomAlert <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }

            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "showBottomAlert", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    /**
     * Starting and stopping pull-down refresh are separate calls; each reports and fails on its
     * own, and nothing here pairs them.
     */
    private void startPullDownRefresh(Map params, ResultCallback callback) {
        try {
            jsApi.startPullDownRefresh(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "startPullDownRefresh <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "startPullDownRefresh <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "startPullDownRefresh", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }

    private void showPicturePanel(Map params, ResultCallback callback) {
        try {
            jsApi.showPicturePanel(params, new ResultCallback() {
                @Override
                public Object invoke(Object data) {
                    return invoke((Map) data);
                }

                public s_2 invoke(Map result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "showPicturePanel <= " + (params), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "showPicturePanel <= " + (params), result);
                    }
                    callback.invoke(result);
                    return null;
                }
            });
        } catch (Throwable th) {
            Map hashMap = new HashMap();
            hashMap.put("message", th.getMessage());
            hashMap.put("stackTrace", StackTraces.getStackTraceText(th));
            Logger3.error("sync call error: " + hashMap);
            BridgeLogger.reportBridgeLogTimed(2, "showPicturePanel", params, hashMap);
            Map hashMap2 = new HashMap();
            hashMap2.put("retcode", -1);
            hashMap2.put("retmsg", th.getMessage());
            callback.invoke(hashMap2);
        }
    }
}
