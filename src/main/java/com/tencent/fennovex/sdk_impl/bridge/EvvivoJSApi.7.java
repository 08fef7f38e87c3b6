package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;

import androidx.annotation.Keep;
import callback.ResultCallback;
import com.cybelio.kmm.kjson.JsonUtils;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

import app.util5.StackTraces;

import java.util.HashMap;
import java.util.Map;

import logging.Logger3;

import org.json.JSONObject;

import result.CallbackResult;

import app.device2.ThrottleUtil;

// Evvivo native module "wx": forwards JavaScript calls to the JSApi bridge, or runs them on the
// UI thread (theme, login, navigation and share menu handling).
@Keep
@HippyNativeModule(name = "wx")
public class EvvivoJSApi extends HippyNativeModuleBase {

    /**
     * Target of every forwarding method. Each JS name maps to a jsApi method that may be named
     * differently, for example initBusinessPaymentProcess maps to openSafeCenterPage.
     */
    private final JSApi jsApi;

    /**
     * Methods that must run on this handler's thread post a Runnable here instead of calling jsApi
     * directly. The work then runs after the Evvivo method has already returned.
     */
    private final Handler uiHandler;

    /**
     * No entry log here. Only negative retcodes and thrown errors are reported.
     */
    @HippyMethod(name = "getSystemInfo")
    public void getSystemInfo(HippyMap msg, Promise promise) {
        JSONObject _data = msg.toJSONObject();
        try {
            // The HippyMap goes to JSONObject, then to text, then to a plain Map through
            // JsonUtils, because the bridge methods take a Map and not the Evvivo types. The same
            // three-step conversion is used by every forwarding method.
            this.jsApi.getDataMap(JsonUtils.INSTANCE.parseMap(_data.toString()), new ResultCallback() {
                @Override
                public Object invoke(Object obj) {
                    // The callback argument is cast to Map unchecked; a non-Map result throws
                    // ClassCastException here.
                    return handleResponse((Map) obj);
                }

                public CallbackResult handleResponse(Map data) {
                    // Precondition: the response map must carry "retcode" as an integer. A missing
                    // key reaches parseInt as the text "null" and throws before invokeCallback
                    // runs. Negative codes are reported timed; zero and above are not reported
                    // here.
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getSystemInfo <= " + String.valueOf(msg), data);
                    }
                    // The promise and the raw response map go to invokeCallback whatever the
                    // retcode is; only the logging depends on it.
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    // The return value of the callback is always null.
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            // Thrown errors are reported with code 2 and the JS method name as the tag. Callback
            // results use code 11 with the "EvvivoJs" tag.
            BridgeLogger.reportBridgeLogTimed(2, "getSystemInfo", msg, errMap);
        }
    }

    /**
     * isSync = true: the return value goes straight back to the JS caller, so this method must not
     * post to uiHandler or wait on it.
     */
    @HippyMethod(isSync = true, name = "getSystemInfoSync")
    public String getSystemInfoSync(HippyMap msg) {
        // Unlike getSystemInfo, this path has no callback and no retcode check; the JSON string
        // from getDataJson is returned as is.
        JSONObject _data = msg.toJSONObject();
        try {
            String result = this.jsApi.getDataJson(JsonUtils.INSTANCE.parseMap(_data.toString()));
            return result;
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSystemInfoSync0", msg, errMap);
            // The sync caller gets an empty string on any failure, so JS cannot tell a failure
            // from an empty result by the value alone. The error is reported under the tag
            // "getSystemInfoSync0".
            return "";
        }
    }

    @HippyMethod(name = "getSystemPermissionStatus")
    public void getSystemPermissionStatus(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs getSystemPermissionStatus=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            this.jsApi.hasPermission(JsonUtils.INSTANCE.parseMap(_data.toString()), new ResultCallback() {
                @Override
                public Object invoke(Object obj) {
                    return handleResponse((Map) obj);
                }

                public CallbackResult handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getSystemPermissionStatus <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getSystemPermissionStatus <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getSystemPermissionStatus", msg, errMap);
        }
    }

    @HippyMethod(name = "getThemeColor")
    public void getThemeColor(final HippyMap msg, final Promise promise) {
        // Theme reads are neither throttled nor forwarded to jsApi. They always run on the
        // uiHandler thread through runGetThemeColor.
        Logger3.info("EvvivoJs getThemeColor=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        // _data is built before posting, on the calling thread. The runnable receives both _data
        // and the original msg.
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runGetThemeColor(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "getThemeMode")
    public void getThemeMode(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs getThemeMode=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runGetThemeMode(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "getUserInfo")
    public void getUserInfo(final HippyMap msg, final Promise promise) {
        // The request goes through the bridge report, not only the local log, on every call.
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "getUserInfo =>", "msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            this.jsApi.getUserInfo(JsonUtils.INSTANCE.parseMap(_data.toString()), new ResultCallback() {
                @Override
                public Object invoke(Object obj) {
                    return handleResponse((Map) obj);
                }

                public CallbackResult handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "getUserInfo <= " + String.valueOf(msg), data);
                    } else {
                        // Success is logged only locally through Logger3, not through the bridge
                        // report that the other methods use.
                        Logger3.info("getUserInfo<=map:" + data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "getUserInfo", msg, errMap);
        }
    }

    @HippyMethod(name = "halfScreenLogin")
    public void halfScreenLogin(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs halfScreenLogin=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        // Throttle gate keyed by this method's name. A call inside the 1000 ms interval returns
        // here, and nothing goes back through the promise on this path. Every throttled method
        // passes its own key string, and the same key text is used as the method's JS name.
        if (!ThrottleUtil.isIntervalElapsed("halfScreenLogin", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runHalfScreenLogin(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "handlePlayerContext")
    public void handlePlayerContext(final HippyMap msg, final Promise promise) {
        // Player context and audio panel calls are not throttled, so every call is posted in
        // order.
        Logger3.info("EvvivoJs handlePlayerContext=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runHandlePlayerContext(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "hideAudioPanel")
    public void hideAudioPanel(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs hideAudioPanel=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runHideAudioPanel(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "href")
    public void href(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs href=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        // href, jumpSystemSetting and navigateTo are throttled before any UI work is posted, so
        // only the first call in each 1000 ms interval reaches the UI thread.
        if (!ThrottleUtil.isIntervalElapsed("href", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runHref(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "initBusinessPaymentProcess")
    public void initBusinessPaymentProcess(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs initBusinessPaymentProcess=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        // The throttle also guards forwarding methods, not just UI posts. The check comes after
        // toJSONObject, so conversion still runs for dropped calls.
        if (!ThrottleUtil.isIntervalElapsed("initBusinessPaymentProcess", 1000L)) {
            return;
        }
        try {
            // The JS name "initBusinessPaymentProcess" forwards to openSafeCenterPage; renaming
            // either side breaks that mapping.
            this.jsApi.openSafeCenterPage(JsonUtils.INSTANCE.parseMap(_data.toString()), new ResultCallback() {
                @Override
                public Object invoke(Object obj) {
                    return handleResponse((Map) obj);
                }

                public CallbackResult handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "initBusinessPaymentProcess <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "initBusinessPaymentProcess <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "initBusinessPaymentProcess", msg, errMap);
        }
    }

    @HippyMethod(name = "initSecurityProcess")
    public void initSecurityProcess(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs initSecurityProcess=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        // initSecurityProcess runs on the UI thread, while initBusinessPaymentProcess goes
        // straight to jsApi; both use the 1000 ms throttle.
        if (!ThrottleUtil.isIntervalElapsed("initSecurityProcess", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runInitSecurityProcess(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "isGesturePasswordDidSet")
    public void isGesturePasswordDidSet(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs isGesturePasswordDidSet=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            // isGesturePasswordDidSet forwards to getGestureStatus; the response is passed on
            // unchanged.
            this.jsApi.getGestureStatus(JsonUtils.INSTANCE.parseMap(_data.toString()), new ResultCallback() {
                @Override
                public Object invoke(Object obj) {
                    return handleResponse((Map) obj);
                }

                public CallbackResult handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "isGesturePasswordDidSet <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "isGesturePasswordDidSet <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "isGesturePasswordDidSet", msg, errMap);
        }
    }

    @HippyMethod(isSync = true, name = "isTouchIdEnable")
    public boolean isTouchIdEnable(HippyMap msg) {
        Logger3.info("EvvivoJs isTouchIdEnable=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            // The sync variant asks isFingerprintOpen2, while isTouchIdEnableAsync asks
            // getFingerprintStatus, so the two JS calls can answer from different sources.
            boolean result = this.jsApi.isFingerprintOpen2(JsonUtils.INSTANCE.parseMap(_data.toString()));
            // The only success path that reports with code 0; the async variant reports with code
            // 11.
            BridgeLogger.reportBridgeLogPlain(0, "isTouchIdEnable", msg, result);
            return result;
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "isTouchIdEnable", msg, errMap);
            // Any failure here reads as "not enabled" on the JS side; the cause only shows up in
            // the error report.
            return false;
        }
    }

    @HippyMethod(name = "isTouchIdEnableAsync")
    public void isTouchIdEnableAsync(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs isTouchIdEnableAsync=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        try {
            this.jsApi.getFingerprintStatus(JsonUtils.INSTANCE.parseMap(_data.toString()), new ResultCallback() {
                @Override
                public Object invoke(Object obj) {
                    return handleResponse((Map) obj);
                }

                public CallbackResult handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "isTouchIdEnableAsync <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "isTouchIdEnableAsync <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "isTouchIdEnableAsync", msg, errMap);
        }
    }

    @HippyMethod(name = "jumpSystemSetting")
    public void jumpSystemSetting(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs jumpSystemSetting=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("jumpSystemSetting", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runJumpSystemSetting(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "jumpWeChatAPP")
    public void jumpWeChatAPP(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs jumpWeChatAPP=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("jumpWeChatAPP", 1000L)) {
            return;
        }
        try {
            // The JS name "jumpWeChatAPP" forwards to jumpWeChat, throttled to one call per 1000
            // ms.
            this.jsApi.jumpWeChat(JsonUtils.INSTANCE.parseMap(_data.toString()), new ResultCallback() {
                @Override
                public Object invoke(Object obj) {
                    return handleResponse((Map) obj);
                }

                public CallbackResult handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "jumpWeChatAPP <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "jumpWeChatAPP <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "jumpWeChatAPP", msg, errMap);
        }
    }

    @HippyMethod(name = "login")
    public void login(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs login=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("login", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runLogin(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "logout")
    public void logout(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs logout=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("logout", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runLogout(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "makePhoneCall")
    public void makePhoneCall(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs makePhoneCall=>msg:" + msg);
        JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("makePhoneCall", 1000L)) {
            return;
        }
        try {
            // Throttled like the navigation calls, so a repeated tap within 1000 ms starts no
            // second phone call.
            this.jsApi.makePhoneCall(JsonUtils.INSTANCE.parseMap(_data.toString()), new ResultCallback() {
                @Override
                public Object invoke(Object obj) {
                    return handleResponse((Map) obj);
                }

                public CallbackResult handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "makePhoneCall <= " + String.valueOf(msg), data);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "makePhoneCall <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "makePhoneCall", msg, errMap);
        }
    }

    @HippyMethod(name = "mtaReport")
    public void mtaReport(final HippyMap msg, final Promise promise) {
        // No entry log for mtaReport, so frequent report calls leave no trace on success; only
        // negative retcodes and errors are reported.
        JSONObject _data = msg.toJSONObject();
        try {
            this.jsApi.reportMta(JsonUtils.INSTANCE.parseMap(_data.toString()), new ResultCallback() {
                @Override
                public Object invoke(Object obj) {
                    return handleResponse((Map) obj);
                }

                public CallbackResult handleResponse(Map data) {
                    if (Integer.parseInt(String.valueOf(data.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(11, "EvvivoJs", "mtaReport <= " + String.valueOf(msg), data);
                    }
                    EvvivoJSApi.invokeCallback(EvvivoJSApi.this, promise, data);
                    return null;
                }
            });
        } catch (Throwable e) {
            Map<String, Object> errMap = new HashMap<>();
            errMap.put("message", e.getMessage());
            errMap.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + errMap);
            BridgeLogger.reportBridgeLogTimed(2, "mtaReport", msg, errMap);
        }
    }

    @HippyMethod(name = "navigateBack")
    public void navigateBack(final HippyMap msg, final Promise promise) {
        // navigateBack writes no entry log but is still throttled.
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("navigateBack", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runNavigateBack(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "navigateTo")
    public void navigateTo(final HippyMap msg, final Promise promise) {
        // Logged through the bridge report before the throttle check, so dropped calls are logged
        // as well.
        BridgeLogger.reportBridgeLogPlain(11, "EvvivoJs", "navigateTo =>", "msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("navigateTo", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runNavigateTo(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onEvent")
    public void onEvent(final HippyMap msg, final Promise promise) {
        Logger3.info("EvvivoJs onEvent=>msg:" + msg);
        final JSONObject _data = msg.toJSONObject();
        // onEvent is not throttled; every call is posted.
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnEvent(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareAdSlot")
    public void onMenuShareAdSlot(final HippyMap msg, final Promise promise) {
        // Of the share menu actions, only AdSlot, Deepseek, Discussion and Feedback are throttled.
        // The others post every call.
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("onMenuShareAdSlot", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareAdSlot(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareAddShortcut")
    public void onMenuShareAddShortcut(final HippyMap msg, final Promise promise) {
        // Not throttled: repeated calls each post a separate runnable to uiHandler.
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareAddShortcut(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareAppMessage")
    public void onMenuShareAppMessage(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareAppMessage(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareCopyLink")
    public void onMenuShareCopyLink(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareCopyLink(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareCustomAction")
    public void onMenuShareCustomAction(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareCustomAction(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareDeepseek")
    public void onMenuShareDeepseek(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("onMenuShareDeepseek", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareDeepseek(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareDiscussion")
    public void onMenuShareDiscussion(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("onMenuShareDiscussion", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareDiscussion(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareDouYin")
    public void onMenuShareDouYin(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareDouYin(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareFeedback")
    public void onMenuShareFeedback(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        if (!ThrottleUtil.isIntervalElapsed("onMenuShareFeedback", 1000L)) {
            return;
        }
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareFeedback(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareGeneratePicture")
    public void onMenuShareGeneratePicture(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareGeneratePicture(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareQQ")
    public void onMenuShareQQ(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareQQ(_data, msg, promise);
            }
        });
    }

    @HippyMethod(name = "onMenuShareQZone")
    public void onMenuShareQZone(final HippyMap msg, final Promise promise) {
        final JSONObject _data = msg.toJSONObject();
        this.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                EvvivoJSApi.this.runOnMenuShareQZone(_data, msg, promise);
            }
        });
    }
}
