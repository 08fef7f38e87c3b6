package com.tencent.fennovex.sdk_impl.bridge;

import androidx.annotation.Keep;

import callback.ResultCallback;

import common.VoidResult;

import java.util.HashMap;
import java.util.Map;

import jsbridge.BaseBridge;

import logging.Logger3;

import app.util5.StackTraces;

// Each run* method forwards the call to JSApi and logs the result before passing it on;
// if the call throws, the error is logged and the callback gets retcode -1.
@Keep
public class JalderelJSApi extends BaseBridge {
    private final JSApi jsApi;

    /**
     * Template for every run* method below. It forwards param and a wrapping callback to one JSApi
     * call, reports the outcome, then passes the result map to callback. callback gets either the
     * map from JSApi or the retcode -1 map built in the catch.
     */
    private void runNavigateBack(Map param, final ResultCallback callback) {
        try {
            // The try covers only what runs before this JSApi call returns. If JSApi calls back
            // later, an exception thrown inside handleResult is not caught here. It goes to
            // whatever invoked the wrapper.
            jsApi.navigateBack2(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    // retcode must be present and read as a plain integer once turned into a
                    // string. Both 0 and "0" parse. A missing key becomes "null" and 0.0 becomes
                    // "0.0", and either makes parseInt throw NumberFormatException before callback
                    // is reached. A null map fails earlier at map.get. Any value of 0 or above
                    // counts as success, so 0 and 1 take the plain report and -1 takes the timed
                    // one.
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        // Both branches send the same level, tag and text; only the reporting
                        // method differs. param is rendered with String.valueOf, so a null param
                        // shows as "null".
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "navigateBack <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "navigateBack <= " + String.valueOf(param), map);
                    }
                    // The report is written before forwarding, so the log entry exists even if
                    // callback throws. The map is passed on as received.
                    callback.invoke(map);
                    return null;
                }

                // Generic entry point of ResultCallback. The cast means an argument that is not a
                // Map fails with ClassCastException before anything is reported.
                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            // Throwable is caught, not only Exception. Errors raised synchronously by JSApi
            // therefore also become a retcode -1 result instead of reaching the bridge caller.
            Map errorInfo = new HashMap<>();
            // getMessage can return null. HashMap accepts null values, so the key is still present
            // with a null value.
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            // The error report puts the method label where the result path puts "JalderelJs", and
            // passes param itself rather than the "name <= param" text. It is always sent at level
            // 2.
            BridgeLogger.reportBridgeLogTimed(2, "navigateBack", param, errorInfo);
            Map result = new HashMap<>();
            // This has the same shape as a JSApi result, retcode plus retmsg, so callers read both
            // paths alike. The value -1 lands on the failure side of the >= 0 test.
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            // When JSApi runs the wrapper synchronously, anything thrown inside it lands in this
            // catch as well. callback can then be reached here after the wrapper has already run.
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to navigateTo2 and labelled "navigateTo" in every
     * report.
     */
    private void runNavigateTo(Map param, final ResultCallback callback) {
        try {
            jsApi.navigateTo2(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "navigateTo <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "navigateTo <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "navigateTo", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to triggerEvent and labelled "onEvent".
     */
    private void runOnEvent(Map param, final ResultCallback callback) {
        try {
            jsApi.triggerEvent(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onEvent <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onEvent <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onEvent", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to loginByAccount and labelled "logout".
     */
    private void runLogout(Map param, final ResultCallback callback) {
        try {
            jsApi.loginByAccount(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "logout <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "logout <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "logout", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to checkLogin and labelled "login". Its result reports
     * use level 2 instead of 0.
     */
    private void runLogin(Map param, final ResultCallback callback) {
        try {
            jsApi.checkLogin(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    // Level 2 on both branches here. Most other run* methods use 0 on the result
                    // path, and all of them use 2 for the error report.
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(2, "JalderelJs", "login <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(2, "JalderelJs", "login <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "login", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to requestPermission and labelled "jumpSystemSetting".
     */
    private void runJumpSystemSetting(Map param, final ResultCallback callback) {
        try {
            jsApi.requestPermission(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "jumpSystemSetting <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "jumpSystemSetting <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "jumpSystemSetting", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to shareAd and labelled "onMenuShareAdSlot".
     */
    private void runOnMenuShareAdSlot(Map param, final ResultCallback callback) {
        try {
            jsApi.shareAd(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareAdSlot <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareAdSlot <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareAdSlot", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to shareAppMessage and labelled
     * "onMenuShareAppMessage".
     */
    private void runOnMenuShareAppMessage(Map param, final ResultCallback callback) {
        try {
            jsApi.shareAppMessage(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareAppMessage <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareAppMessage <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareAppMessage", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to shareDiscussion and labelled
     * "onMenuShareDiscussion".
     */
    private void runOnMenuShareDiscussion(Map param, final ResultCallback callback) {
        try {
            jsApi.shareDiscussion(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareDiscussion <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareDiscussion <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareDiscussion", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to shareDouyin and labelled "onMenuShareDouYin".
     */
    private void runOnMenuShareDouYin(Map param, final ResultCallback callback) {
        try {
            jsApi.shareDouyin(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareDouYin <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareDouYin <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareDouYin", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to shareDeepseek and labelled "onMenuShareDeepseek".
     */
    private void runOnMenuShareDeepseek(Map param, final ResultCallback callback) {
        try {
            jsApi.shareDeepseek(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareDeepseek <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareDeepseek <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareDeepseek", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to shareAddShortcut and labelled
     * "onMenuShareAddShortcut".
     */
    private void runOnMenuShareAddShortcut(Map param, final ResultCallback callback) {
        try {
            jsApi.shareAddShortcut(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareAddShortcut <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareAddShortcut <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareAddShortcut", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to shareCopyLink and labelled "onMenuShareCopyLink".
     */
    private void runOnMenuShareCopyLink(Map param, final ResultCallback callback) {
        try {
            jsApi.shareCopyLink(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareCopyLink <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareCopyLink <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareCopyLink", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to shareCustomAction and labelled
     * "onMenuShareCustomAction".
     */
    private void runOnMenuShareCustomAction(Map param, final ResultCallback callback) {
        try {
            jsApi.shareCustomAction(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "onMenuShareCustomAction <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "onMenuShareCustomAction <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "onMenuShareCustomAction", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to callNativeMethod and labelled "handlePlayerContext".
     */
    private void runHandlePlayerContext(Map param, final ResultCallback callback) {
        try {
            jsApi.callNativeMethod(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "handlePlayerContext <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "handlePlayerContext <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "handlePlayerContext", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to hideAudioPanel and labelled "hideAudioPanel".
     */
    private void runHideAudioPanel(Map param, final ResultCallback callback) {
        try {
            jsApi.hideAudioPanel(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "hideAudioPanel <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "hideAudioPanel <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "hideAudioPanel", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to verifyAuthSession and labelled
     * "initSecurityProcess".
     */
    private void runInitSecurityProcess(Map param, final ResultCallback callback) {
        try {
            jsApi.verifyAuthSession(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "initSecurityProcess <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "initSecurityProcess <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "initSecurityProcess", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runNavigateBack, routed to isUrlValid and labelled "href". The success test
     * still reads retcode only, so any other keys in the map do not change which report is sent.
     */
    private void runHref(Map param, final ResultCallback callback) {
        try {
            jsApi.isUrlValid(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "href <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "href <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "href", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

    /**
     * Same flow as runLogin, routed to getLoginInfo and labelled "halfScreenLogin". Its result
     * reports also use level 2.
     */
    private void runHalfScreenLogin(Map param, final ResultCallback callback) {
        try {
            jsApi.getLoginInfo(param, new ResultCallback() {
                public VoidResult handleResult(Map map) {
                    // Level 2 on both branches, as in runLogin. The other run* methods use 0 on
                    // the result path.
                    if (Integer.parseInt(String.valueOf(map.get("retcode"))) >= 0) {
                        BridgeLogger.reportBridgeLogPlain(2, "JalderelJs", "halfScreenLogin <= " + String.valueOf(param), map);
                    } else {
                        BridgeLogger.reportBridgeLogTimed(2, "JalderelJs", "halfScreenLogin <= " + String.valueOf(param), map);
                    }
                    callback.invoke(map);
                    return null;
                }

                @Override
                public Object invoke(Object arg) {
                    return handleResult((Map) arg);
                }
            });
        } catch (Throwable throwable) {
            Map errorInfo = new HashMap<>();
            errorInfo.put("message", throwable.getMessage());
            errorInfo.put("stackTrace", StackTraces.format(throwable));
            Logger3.error("sync call error: " + errorInfo);
            BridgeLogger.reportBridgeLogTimed(2, "halfScreenLogin", param, errorInfo);
            Map result = new HashMap<>();
            result.put("retcode", -1);
            result.put("retmsg", throwable.getMessage());
            callback.invoke(result);
        }
    }

}
