package com.tencent.fennovex.sdk_impl.bridge;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.cybelio.kmm.kjson.GsonHelper;

import cz.Unit;

import java.util.HashMap;
import java.util.Map;

import nz.ResultCallback;

import o3.Logger3;

import app.device2.ThrottleUtil;

import app.util5.StackTraces;

import ym.BaseBridge;

/**
 * JalderelJSApi.java
 *
 * Jalderel 的 JS API 桥接层，将调用转发给 JSApi 并把结果回调给 JS
 *
 */
@Keep
public class JalderelJSApi extends BaseBridge {
    /**
     * Every non-UI bridge entry delegates to this instance, either with a ResultCallback or
     * through a synchronous call.
     */
    private final JSApi jsApi;
    /**
     * Bound to the main looper, so each posted OnUi task runs on the UI thread whichever thread
     * the bridge method is called from. post only queues the task, so the bridge method returns
     * before the task runs.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取本地图片数据
     * 在UI线程中处理
     */
    private Object getLocalImgData(final Map<String, Object> map, final ResultCallback callback) {
        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.isIntervalElapsed("getLocalImgData", 1000L)) {
            // If the 1000 ms interval has not elapsed, the call is dropped without invoking
            // callback, so the JS side gets no reply for that request.
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> getLocalImgDataOnUi(map, callback));
        // The reply arrives later through callback, from the main thread. The null returned here
        // is never the result.
        return null;
    }

    /**
     * 获取位置信息
     */
    private Object getLocation(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getLocation =>", msg);


        try {
            jsApi.getLocation(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    // retcode is read through String.valueOf and parseInt, so it must hold an
                    // integer value. A missing key becomes "null", and a value such as 0.0 fails
                    // to parse. Either case throws NumberFormatException before callback.invoke
                    // runs. The catch below only sees that throw when jsApi calls back on the same
                    // stack.
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        // A negative retcode goes to the timed report and any other value to the
                        // plain one. The callback receives the same map either way.
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getLocation <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getLocation <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    // This cast is unchecked, so a value that is not a Map throws
                    // ClassCastException here and never reaches the JS callback.
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            // Catching Throwable also covers Errors, so a synchronous failure inside the jsApi
            // call still produces a retcode -1 reply instead of propagating to the bridge caller.
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            // The stack trace goes only to the logs. The reply sent to JS below carries just
            // retcode and retmsg.
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            // The failure report puts the method name where the other reports put the "JalderelJs"
            // tag.
            BridgeLogger.reportBridgeLogTimed(2, "getLocation", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            // getMessage() can return null, and then retmsg is null in the reply.
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        // The return value carries nothing. The reply is delivered only through callback, either
        // from jsApi or from the catch above.
        return null;
    }

    /**
     * 获取页面配置
     */
    private Object getPageConfiguration(final Map<String, Object> msg, final ResultCallback callback) {
        // The request is written with Logger3.info rather than reported through BridgeLogger like
        // most other entries.
        Logger3.info("JalderelJs getPageConfiguration=>msg:" + msg);


        try {
            jsApi.getPageData(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getPageConfiguration <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getPageConfiguration <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getPageConfiguration", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取安全键集合
     */
    private Object getSafeKeySet(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSafeKeySet =>", msg);


        try {
            jsApi.isSafeKeySet(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSafeKeySet <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSafeKeySet <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSafeKeySet", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取安全密码
     * 在UI线程中处理
     */
    private Object getSafePassword(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSafePassword =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> getSafePasswordOnUi(msg, callback));
        // This entry has no throttle, so every call is posted to the UI thread, including rapid
        // repeats.
        return null;
    }

    /**
     * 获取安全状态
     */
    private Object getSecurityStatus(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSecurityStatus =>", msg);


        try {
            jsApi.getFontLevel(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSecurityStatus <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSecurityStatus <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSecurityStatus", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取 Talbelor 字符串
     */
    private Object getTalbelorString(final Map<String, Object> msg, final ResultCallback callback) {
        // The request is written with Logger3.info rather than reported through BridgeLogger like
        // most other entries.
        Logger3.info("JalderelJs getTalbelorString=>msg:" + msg);


        try {
            jsApi.getConfigValue(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getTalbelorString <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getTalbelorString <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getTalbelorString", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取快照数据
     * 在UI线程中处理
     */
    private Object getSnapshotData(final Map<String, Object> map, final ResultCallback callback) {
        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.isIntervalElapsed("getSnapshotData", 1000L)) {
            // If the 1000 ms interval has not elapsed, the call is dropped without invoking
            // callback, and nothing is logged for it.
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> getSnapshotDataOnUi(map, callback));
        return null;
    }

    /**
     * 获取存储数据
     */
    private Object getStorage(final Map<String, Object> msg, final ResultCallback callback) {

        // No request log is written for this entry. Only the reply is reported, from inside the
        // callback.
        try {
            jsApi.getStorage(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getStorage <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getStorage <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getStorage", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 同步获取存储数据，直接返回 JSON 结果
     */
    private String getStorageSync(final Map<String, Object> msg) {
        try {
            // The synchronous variant returns the JSON text directly, with retcode 0 and the
            // result under data. Any throw becomes errorJson(e) instead of propagating.
            String result = jsApi.getStorageString(msg);
            Map<String, Object> data = new HashMap<>();
            data.put("retcode", 0);
            // The result is stored as a String, so the reply holds a string value under data, not
            // a nested map.
            data.put("data", result);
            return GsonHelper.toJson2(data);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * 获取多个存储值
     */
    private Object getStorages(final Map<String, Object> msg, final ResultCallback callback) {

        // No request log is written for this entry. Only the reply is reported, from inside the
        // callback.
        try {
            jsApi.getStorageValues(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getStorages <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getStorages <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getStorages", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取系统信息
     */
    private Object getSystemInfo(final Map<String, Object> msg, final ResultCallback callback) {

        // No request log is written for this entry. Only the reply is reported, from inside the
        // callback.
        try {
            jsApi.getDataMap(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSystemInfo <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSystemInfo <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSystemInfo", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 同步获取系统信息，直接返回 JSON 结果
     */
    private String getSystemInfoSync(final Map<String, Object> msg) {
        try {
            // Same shape as getStorageSync: on success retcode 0 with the returned String under
            // data, and errorJson(e) on any throw.
            String result = jsApi.getDataJson(msg);
            Map<String, Object> data = new HashMap<>();
            data.put("retcode", 0);
            data.put("data", result);
            return GsonHelper.toJson2(data);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * 获取系统权限状态
     */
    private Object getSystemPermissionStatus(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSystemPermissionStatus =>", msg);


        try {
            jsApi.hasPermission(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getSystemPermissionStatus <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getSystemPermissionStatus <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getSystemPermissionStatus", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 获取主题颜色
     * 在UI线程中处理
     */
    private Object getThemeColor(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getThemeColor =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> getThemeColorOnUi(msg, callback));
        // This entry has no throttle, so every call is posted, and the reply comes only from the
        // OnUi handler.
        return null;
    }

    /**
     * 获取主题模式
     * 在UI线程中处理
     */
    private Object getThemeMode(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getThemeMode =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> getThemeModeOnUi(msg, callback));
        // This entry has no throttle, so every call is posted, and the reply comes only from the
        // OnUi handler.
        return null;
    }

    /**
     * 获取用户信息
     */
    private Object getUserInfo(final Map<String, Object> msg, final ResultCallback callback) {
        // The request is written with Logger3.info rather than reported through BridgeLogger like
        // most other entries.
        Logger3.info("JalderelJs getUserInfo=>msg:" + msg);


        try {
            jsApi.getUserInfo(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "getUserInfo <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "getUserInfo <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "getUserInfo", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 半屏登录
     * 在UI线程中处理
     */
    private Object halfScreenLogin(final Map<String, Object> msg, final ResultCallback callback) {
        // Logged at level 2 and before the throttle check, so repeat calls that are dropped still
        // appear in the log.
        BridgeLogger.reportBridgeLogPlain(2, "JalderelJs", "halfScreenLogin =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.isIntervalElapsed("halfScreenLogin", 1000L)) {
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> halfScreenLoginOnUi(msg, callback));
        return null;
    }

    /**
     * 处理播放器上下文
     * 在UI线程中处理
     */
    private Object handlePlayerContext(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "handlePlayerContext =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> handlePlayerContextOnUi(msg, callback));
        // This entry has no throttle, so every call is posted, and the reply comes only from the
        // OnUi handler.
        return null;
    }

    /**
     * 隐藏音频面板
     * 在UI线程中处理
     */
    private Object hideAudioPanel(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "hideAudioPanel =>", msg);
        // 在UI线程中调用
        uiHandler.post(() -> hideAudioPanelOnUi(msg, callback));
        // This entry has no throttle, so every call is posted, and the reply comes only from the
        // OnUi handler.
        return null;
    }

    /**
     * 页面跳转
     * 在UI线程中处理
     */
    private Object href(final Map<String, Object> msg, final ResultCallback callback) {
        // The log comes before the throttle check, so dropped calls are still reported.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "href =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.isIntervalElapsed("href", 1000L)) {
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> hrefOnUi(msg, callback));
        return null;
    }

    /**
     * 初始化业务支付流程
     */
    private Object initBusinessPaymentProcess(final Map<String, Object> msg, final ResultCallback callback) {
        // The log comes before the throttle check, so dropped calls are still reported.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "initBusinessPaymentProcess =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.isIntervalElapsed("initBusinessPaymentProcess", 1000L)) {
            return null;
        }


        // This throttled entry calls jsApi directly on the calling thread instead of posting to
        // uiHandler. The throttle check sits outside this try, so a throw from it never becomes a
        // retcode -1 reply.
        try {
            jsApi.openSafeCenterPage(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "initBusinessPaymentProcess <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "initBusinessPaymentProcess <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "initBusinessPaymentProcess", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 初始化安全流程
     * 在UI线程中处理
     */
    private Object initSecurityProcess(final Map<String, Object> msg, final ResultCallback callback) {
        // The log comes before the throttle check, so dropped calls are still reported.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "initSecurityProcess =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.isIntervalElapsed("initSecurityProcess", 1000L)) {
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> initSecurityProcessOnUi(msg, callback));
        return null;
    }

    /**
     * 检查手势密码是否已设置
     */
    private Object isGesturePasswordDidSet(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "isGesturePasswordDidSet =>", msg);


        try {
            jsApi.getGestureStatus(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "isGesturePasswordDidSet <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "isGesturePasswordDidSet <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "isGesturePasswordDidSet", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 检查指纹识别是否启用
     * 同步返回 JSON 结果
     */
    private String isTouchIdEnable(final Map<String, Object> msg) {
        try {
            // The boolean goes under data as is, so this reply holds a boolean where the storage
            // and system-info sync variants hold a String.
            boolean result = jsApi.isFingerprintOpen2(msg);
            Map<String, Object> data = new HashMap<>();
            data.put("retcode", 0);
            data.put("data", result);
            return GsonHelper.toJson2(data);
        } catch (Throwable e) {
            return errorJson(e);
        }
    }

    /**
     * 异步检查指纹识别是否启用
     */
    private Object isTouchIdEnableAsync(final Map<String, Object> msg, final ResultCallback callback) {
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "isTouchIdEnableAsync =>", msg);


        try {
            jsApi.getFingerprintStatus(msg, new ResultCallback() {
                public Unit onResult(Map<String, Object> result) {
                    if (Integer.parseInt(String.valueOf(result.get("retcode"))) < 0) {
                        BridgeLogger.reportBridgeLogTimed(0, "JalderelJs", "isTouchIdEnableAsync <= " + String.valueOf(msg), result);
                    } else {
                        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "isTouchIdEnableAsync <= " + String.valueOf(msg), result);
                    }
                    callback.invoke(result);
                    return null;
                }

                @Override
                public Object invoke(Object value) {
                    return onResult((Map<String, Object>) value);
                }
            });
        } catch (Throwable e) {
            Map<String, Object> error = new HashMap<>();
            error.put("message", e.getMessage());
            error.put("stackTrace", StackTraces.getStackTraceText(e));
            Logger3.error("sync call error: " + error);
            BridgeLogger.reportBridgeLogTimed(2, "isTouchIdEnableAsync", msg, error);

            Map<String, Object> errorResult = new HashMap<>();
            errorResult.put("retcode", -1);
            errorResult.put("retmsg", e.getMessage());
            callback.invoke(errorResult);
        }
        return null;
    }

    /**
     * 跳转到系统设置
     * 在UI线程中处理
     */
    private Object jumpSystemSetting(final Map<String, Object> msg, final ResultCallback callback) {
        // The log comes before the throttle check, so dropped calls are still reported.
        BridgeLogger.reportBridgeLogPlain(0, "JalderelJs", "jumpSystemSetting =>", msg);

        // 防抖，避免短时间内重复调用
        if (!ThrottleUtil.isIntervalElapsed("jumpSystemSetting", 1000L)) {
            return null;
        }

        // 在UI线程中调用
        uiHandler.post(() -> jumpSystemSettingOnUi(msg, callback));
        return null;
    }

}
