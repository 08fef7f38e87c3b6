/*
 * Startup task that ties business behavior to the app and login lifecycle. It forwards background
 * and foreground switches to the shared business entry, and on each login change it refreshes
 * launcher state and webview cookies. It also initializes push, checks a stored login for
 * validity, and schedules two timer callbacks. Webview cookie handling always runs on the main
 * thread. The heartbeat callback posts a time-stamped label only while the app is in front and a
 * session exists. The red-point callback mirrors the unread message count onto the launcher badge
 * and reports one result at most once.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cybelio.kmm.KBusinessEntry;
import com.cybelio.kmm.business.helper.KAppUtils;
import com.cybelio.kmm.business.redux.login.ReduxLogin;
import com.cybelio.kmm.kjson.seri.KJSONException;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.login_api.ILoginService;
import com.tencent.fennovex.push_impl.IPushService;
import com.tencent.fennovex.safecenter.SafeCenterReqHelper;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.timer.ObserverTimer;
import com.tencent.fennovex.webview.IWebViewService;

import d2.BusinessLauncher;

import router2.ServiceLocator;

import h2.ResponseJson;

import i1.AppContextHolder;

import log.Logger2;

import j1.RequestContext;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import report.ReportLogger;

import l1.LoginChecker;
import l1.LoginState;

import l2.LctUtils;

import m1.LoginInfo;

import m9.ActivityStateListener;

import o1.RpcClient;

import o3.MainThread;

import o7.ProcessScope;

import rs.Function0;

import wd.EventTracker;

import gc.FeatureGate;

@ProcessScope(process = "")
public class BusiInitTask extends BaseTask {

    /**
     * Formats a time as 14 digits, year through second, for the heartbeat label value.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    public Object doOnCreate(@NonNull Context context) {

        // Background and foreground changes come from the scheduler's activity manager. Going to
        // the background is also logged under the launch report module.
        ServiceLocator.get(ISchedulerService.class).activitymanager().addStateListener(new ActivityStateListener() {
            @Override
            public void onBackground() {
                ReportLogger.log(KModule.launch, "background", ""); //application go back to background
                KBusinessEntry.onEnterBackground();
            }

            @Override
            public void onForeground() {
                KBusinessEntry.onEnterForeground();
            }
        });

        // On a login state change, the launcher is refreshed, cookies are re-synced and a tracking
        // event is sent. Only a logged-in state also reloads auth info and syncs the password
        // service's last go-back time; guest or logged-out states skip these two steps.
        KAppUtils.observeLogin(this, t -> {
            BusinessLauncher.INSTANCE.refresh();
            setupCookieManager();
            if (t.isLogin()) {
                requestUserAuthInfo();
                ServiceLocator.get(IPasswordService.class).syncLastgoBackTime();
            }
            Logger2.info("BusiInitTask" + String.format("lct channel: %s, attr: %s", LctUtils.getChannel(context), LctUtils.getAttribute(context, "attribution")));
            EventTracker.INSTANCE.track("change");
            return false;
        });

        // Sets cookies for the login state present at startup, whenever the observer above first
        // fires.
        setupCookieManager();

        ServiceLocator.get(IPushService.class).initializePush(false);

        doAppStartUp();

        // 常驻心跳
        startAppHeartBeat();

        //退后台消息触达
        startAppMessageRedPointShow();
        return null;
    }

    /**
     * Acts only for a stored login. It reloads auth info, then reads login_expire with a default
     * of "0". Any nonzero value, such as "1700", triggers a server login check, and a nonzero
     * check result logs the user out with an empty callback. A value of "0" skips the check.
     */
    private void doAppStartUp() {
        if (LoginChecker.hasLoggedIn()) {
            requestUserAuthInfo();
            // 异常用户重登录
            String loginExpireStr = LoginState.getInfo().getString("login_expire", "0");
            long loginExpire = Long.parseLong(loginExpireStr);
            Logger2.info("loginExpire: " + loginExpire);
            if (loginExpire != 0) {
                ReduxLogin.Companion.checkLogin((res) -> {
                    if (res != 0) {
                        ServiceLocator.get(ILoginService.class).logout((isSuccess, errCode, errMsg, data) -> {
                        });
                    }
                });
            }
        }
    }

    /**
     * The social account query is skipped when feature gate 11 is enabled. The authentication
     * channel load runs in both cases.
     */
    private void requestUserAuthInfo() {
        SafeCenterReqHelper SafeCenterReqHelper = new SafeCenterReqHelper();
        if (!FeatureGate.isEnabled(11)) {
            SafeCenterReqHelper.querySocialAccountInfo();
        }
        SafeCenterReqHelper.loadAuthenChannels();
    }

    @Override
    public String getTaskName() {
        return "BusiInitTask";
    }

    /**
     * Runs inline when already on the main thread and is posted otherwise. Logged-in and guest
     * sessions get the cookie refreshed; any other state clears it.
     */
    private static void setupCookieManager() {
        Runnable runnable = () -> {
            final LoginInfo loginState = LoginState.getInfo();

            if (loginState.isLogin() || loginState.isGuestLogin()) {
                ServiceLocator.get(IWebViewService.class).refreshLctCookie(true);
            } else {
                ServiceLocator.get(IWebViewService.class).clearLctCookie();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThread.post(runnable);
        }
    }

    /**
     * -2 means the first-result report has not been sent; it becomes 1 once that report goes out.
     */
    private int recordReportRedNumber = -2;

    /**
     * 定时查询未读消息数并设置桌面角标，首次查询结果上报一次。
     * hasRed:0/1 是否存在消息红点（也即消息弹窗中是否有消息）。
     * noReadNum:数字。消息个数
     */
    private void startAppMessageRedPointShow() {
        // For a logged-out user the badge is cleared with no request. Otherwise the unread count
        // is queried with error display off. A nonzero status code or a nonzero retcode leaves the
        // badge untouched.
        Function0<Boolean> showAppActionTask = () -> {
            Logger2.info("redpoint request action invoked...");
            if (!LoginState.isLogin()) {
                XGPushConfig.resetBadgeNum(AppContextHolder.context);
                return false;
            }
            final LctMTAReporter reporter = new LctMTAReporter("/app/lct/pages/launch");
            RpcClient.Companion.getInstance().setContext(RequestContext.getDefault())
                    .setShowError(false)
                    .setAccount(LoginState.getInfo().getAccountId())
                    .post("/fbp/fund/v1/trpc.com.tencent.fit.fuapl.app.aggregate.ao.facade.FuaplAppAggregateAoService.QryUnreadMsgNumber", new HashMap<>(), (statusCode, headers, data) -> {
                        if (statusCode != 0) {
                            return;
                        }
                        try {
                            ResponseJson responseJson = new ResponseJson(data);
                            if (responseJson.getInt("retcode") == 0) {
                                int num = 0;
                                // The badge shows unread_number only when the switch state is 1
                                // and the number is positive. For example, switch 1 with 3 unread
                                // sets the badge to 3. Switch 1 with 0 unread, or any other switch
                                // value, resets it, and num stays 0 when the switch is not 1.
                                if (responseJson.getInt("unread_notification_switch_state") == 1) {
                                    num = responseJson.getInt("unread_number");
                                    if (num > 0) {
                                        XGPushConfig.setBadgeNum(AppContextHolder.context, num);
                                    } else {
                                        XGPushConfig.resetBadgeNum(AppContextHolder.context);
                                    }
                                } else {
                                    XGPushConfig.resetBadgeNum(AppContextHolder.context);
                                }
                                // Reports a status of 1 for a positive count and 0 otherwise, with
                                // the count as text. A launch from a notification skips the report
                                // but leaves the marker at -2, so a later run of this callback can
                                // still report.
                                if (recordReportRedNumber == -2) {
                                    if (!com.tencent.fennovex.LaunchSource.INSTANCE.getSource().equals("notification")) {
                                        recordReportRedNumber = 1;
                                        reporter.setStatus(num > 0 ? "1" : "0")
                                                .setStatusDesc(String.valueOf(num))
                                                .report(new String[]{"app_native.desktop.redpoint"}, null);
                                    }
                                }
                            }
                        } catch (KJSONException e) {
                            // A parse failure of the response is rethrown unchecked from inside
                            // the response callback.
                            throw new RuntimeException(e);
                        }
                    });
            return false;
        };
        long requestDelay = 5L;
        ObserverTimer.INSTANCE.schedule(showAppActionTask, requestDelay);
    }

    private void startAppHeartBeat() {
        // When the config switch heartBeatSwitch, which defaults to true, is false, no heartbeat
        // is scheduled. heartBeatTimeSpan defaults to 30 and is passed to the timer as its
        // schedule value.
        boolean heartBeatSwitch = ServiceLocator.get(IConfigService.class).getBoolean("heartBeatSwitch", true);
        if (!heartBeatSwitch) {
            return;
        }
        long heartBeatSpan = ServiceLocator.get(IConfigService.class).getLong("heartBeatTimeSpan", 30L);
        Function0<Boolean> callback = () -> {
            Logger2.info("heart beat action invoked...");
            // A tick does nothing while the app is in the background or when there is neither a
            // logged-in nor a guest session.
            boolean isFront = ServiceLocator.get(ISchedulerService.class).activitymanager().isForeground();
            if (!isFront) {
                return false;
            }
            LoginInfo loginState = LoginState.getInfo();
            if (!loginState.isLogin() && !loginState.isGuestLogin()) {
                return false;
            }
            // Label 48583 carries the user key and the current time formatted by the shared
            // formatter. The response is ignored.
            Map map = new HashMap();
            map.put("label_key", loginState.getUserKey());
            map.put("label_id", 48583);
            map.put("label_value", formatter.format(System.currentTimeMillis()));
            RpcClient rpcClient = RpcClient.Companion.getInstance();
            rpcClient
                    .setShowError(false)
                    .setContext(RequestContext.getDefault())
                    .setAccount(loginState.getAccountId())
                    .post("/fbp/dp/v1/trpc.com.tencent.fit.fudata.sync.ao.FudataLabelFairyService.AddFairyUserBusiLabel",
                            map, (statusCode, headers, response) -> {

                            });
            return false;
        };
        ObserverTimer.INSTANCE.schedule(callback, heartBeatSpan);
    }
}
