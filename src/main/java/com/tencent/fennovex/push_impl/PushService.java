/*
 * Implements IPushService on top of the push SDK and is registered with ARouter at
 * /push/service/push. initializePush reports whether notifications are enabled, configures the SDK
 * once per instance with the debug flag, access credentials and vendor channels, and then
 * registers. A successful registration stores the token, reports it, and links it to login state
 * through updateCookie. That method uploads the token when the user is logged in or has a valid
 * session, and unregisters otherwise. A foreground observer, added once, registers again whenever
 * the notification permission has changed. The channel, notification, account-upsert and tag
 * methods forward to XGPushManager with the service's context.
 */
package com.tencent.fennovex.push_impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.business.helper.KAppUtils;
import com.cybelio.kmm.business.helper.KCookieHelper;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.baseservice_impl.BaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.CookieInfo;

import analytics.ReporterHub;

import app.lifecycle2.ActivityTracker2;
import app.lifecycle2.ForegroundObserver;

import app.common2.AppContext;

import app.util5.ProcessUtils;

import app.push.report.PushTokenReporter;

@Route(path = "/push/service/push")
public class PushService extends BaseService implements IPushService {
    private static final String TAG = "PushService";

    /**
     * Holds the token from the last successful registration and is used by updateCookie. getToken
     * ignores this field and asks the SDK instead.
     */
    private String token;
    /**
     * The notification permission as last observed. It is compared on each return to the
     * foreground to detect a change.
     */
    private boolean hasPermission;
    /**
     * These two flags make the SDK configuration and the foreground-observer registration happen
     * once per instance.
     */
    private boolean isInited = false;
    private boolean foregroundObserverAdded = false;

    @Override
    public void initializePush(boolean debug) {
        Context ctx = AppContext.getApplication();
        // The permission is read and reported on every call, before the one-time setup, so each
        // call emits an authStatus event with the value 1 or 0.
        hasPermission = NotificationManagerCompat.from(ctx).areNotificationsEnabled();

        int permission = hasPermission ? 1 : 0;

        ReporterHub.reportInfo(KModule.push, "authStatus", permission);

        if (!isInited) {
            isInited = true;
            /**
             * debug开关,出现问题可以通过 XGPushConfig.enableDebug 打开日志
             */
            XGPushConfig.enableDebug(getContext(), debug);
            //获取 accessId
            long accessId = XGPushConfig.getAccessId(getContext());
            // The access credentials and vendor channel settings below are all written before
            // registerPush is first reached at the end of this method.
            XGPushConfig.setAccessId(getContext(), 0L);
            XGPushConfig.setAccessKey(getContext(), "YOUR_ACCESS_KEY");
            //配置小米通道
            XGPushConfig.setMiPushAppId(getContext(), "YOUR_MIPUSH_APP_ID");
            XGPushConfig.setMiPushAppKey(getContext(), "YOUR_MIPUSH_APP_KEY");
            //配置Oppo通道
            XGPushConfig.setOppoPushAppId(getContext(), "YOUR_OPPO_PUSH_APP_ID");
            XGPushConfig.setOppoPushAppKey(getContext(), "YOUR_OPPO_PUSH_APP_KEY");

            // 开启厂商推送通道，在XGPushManager.registerPush(***)之前调用
            XGPushConfig.enableOtherPush(getContext(), true);
        }

        // Registration runs on every call, not only the first, so calling initializePush again
        // registers again and reports the token again.
        registerPush();
    }

    private void registerPush() {
        XGPushManager.registerPush(getContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // Falls back to the SDK's stored token when data is null or converts to an empty string.
                token = data == null || TextUtils.isEmpty(String.valueOf(data)) ? XGPushConfig.getToken(getContext()) : String.valueOf(data);
                Map<String, Object> params = new HashMap<>();
                params.put("token", token);
                params.put("OtherPushErrCode", XGPushConfig.getOtherPushErrCode(getContext()));
                params.put("OtherPushToken", XGPushConfig.getOtherPushToken(getContext()));

                // A token that is still empty after the fallback counts as a failure. The raw data
                // is added to the params, an error is reported, and the cookie step is skipped.
                if (TextUtils.isEmpty(token)) {
                    params.put("data", data);
                    ReporterHub.reportError(KModule.push, "register", params);
                } else {
                    // Only a non-empty token reaches updateCookie, which then decides whether to
                    // upload the token or unregister.
                    ReporterHub.reportInfo(KModule.push, "register", params);
                    // 更新上报服务器cookie
                    updateCookie(KCookieHelper.getCookieInfo());
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Map<String, Object> params = new HashMap<>();
                params.put("msg", msg);
                params.put("errCode", errCode);
                params.put("data", data);
                ReporterHub.reportError(KModule.push, "register", params);
            }
        });

        // Only the first registerPush call adds the observer. Later calls skip this block,
        // including the re-registration the observer triggers itself.
        if (!foregroundObserverAdded) {
            foregroundObserverAdded = true;
            ActivityTracker2.getInstance().addForegroundObserver(new ForegroundObserver() {
                @Override
                public void onBecomeForeground() {

                    Context ctx = AppContext.getApplication();
                    boolean p = NotificationManagerCompat.from(ctx).areNotificationsEnabled();
                    // For example, if the permission was off at initialization and the user turns
                    // it on and comes back, the observer sees true, stores it and registers again.
                    // A change in either direction triggers this.
                    if (hasPermission != p) {
                        hasPermission = p;
                        registerPush();
                    }
                }

                @Override
                public void onBecomeBackground() {
                }
            });
        }
        // Unlike the foreground observer, this login observer is added on every registerPush call,
        // including each permission-triggered re-registration.
        KAppUtils.registerLoginObserver(PushService.this, cookie -> {
            updateCookie((CookieInfo) cookie);
            return false;
        });
    }

    private void updateCookie(CookieInfo cookie) {
        // A logged-in user or a valid session causes the token to be uploaded, unless the token is
        // empty. Any other cookie state unregisters from push.
        if (cookie.isLoggedIn() || cookie.hasValidSession()) {
            if (!TextUtils.isEmpty(token)) {
                PushTokenReporter.reportPushToken(getContext(), token);
            }
        } else {
            unregisterPush();
        }
    }

    @Override
    public String getToken() {
        return XGPushConfig.getToken(getContext());
    }

    @Override
    public void unregisterPush() {
        // Unregistering is skipped with no report unless ProcessUtils.hasService returns true for
        // the SDK's push service class name.
        if (!ProcessUtils.hasService(getContext(), "com.tencent.android.tpush.service.XGVipPushService")) {
            return;
        }

        XGPushManager.unregisterPush(getContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Map<String, Object> params = new HashMap<>();
                // Success reports the data as a string. Failure reports the params map's text as a
                // single message string rather than passing the map itself.
                params.put("data", "" + data);
                ReporterHub.reportInfo(KModule.push, "unregister", params);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Map<String, Object> params = new HashMap<>();
                params.put("errCode", "" + errCode);
                params.put("msg", msg);
                ReporterHub.reportError(KModule.push, "unregister", "unregister fail: " + params);
            }
        });
    }

    @Override
    public void createNotificationChannel(String id, String name, boolean enableVibrate, boolean enableLights, boolean enableBadge, Uri sound) {
        XGPushManager.createNotificationChannel(getContext(), id, name, enableVibrate, enableLights, enableBadge, sound);
    }

    @Override
    public void cancelAllNotifaction() {
        XGPushManager.cancelAllNotifaction(getContext());
    }

    @Override
    public void upsertAccounts(List<XGPushManager.AccountInfo> accounts, XGIOperateCallback callback) {
        XGPushManager.upsertAccounts(getContext(), accounts, callback);
    }

    @Override
    public void clearAccounts(XGIOperateCallback callback) {

    }

    @Override
    public void delAccount(String account, XGIOperateCallback callback) {

    }

    @Override
    public void clearAndAppendTags(String operateName, Set<String> tags, XGIOperateCallback callback) {
        // Each tag method logs the operation name and tags, then forwards them to the SDK, which
        // reports the outcome through the given callback.
        TLogger.i(TAG, "clearAndAppendTags operateName: " + operateName + ", tags: " + tags);
        XGPushManager.clearAndAppendTags(getContext(), operateName, tags, callback);
    }

    @Override
    public void appendTags(String operateName, Set<String> tags, XGIOperateCallback callback) {
        TLogger.i(TAG, "appendTags operateName: " + operateName + ", tags: " + tags);
        XGPushManager.appendTags(getContext(), operateName, tags, callback);
    }

    @Override
    public void delTags(String operateName, Set<String> tags, XGIOperateCallback callback) {
        TLogger.i(TAG, "delTags operateName: " + operateName + ", tags: " + tags);
        XGPushManager.delTags(getContext(), operateName, tags, callback);
    }
}
