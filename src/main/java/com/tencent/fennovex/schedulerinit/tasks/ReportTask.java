/*
 * Wires app-wide analytics during startup. doOnCreate installs the StatisticsConfig provider in
 * every process, but starts BeaconReport and TDosLogger only in the main process. It also
 * registers a LaunchStateListener on the scheduler's activity manager, sends cold-launch and
 * loading-page show events from the main process, and forwards ReportCache changes to
 * LctMTAReporter. The provider answers device, account and attribution queries on demand from
 * shared singletons such as DeviceIdProvider, LaunchParams and the operating service.
 * LaunchParams' launch type is shared state: the listener sets it to hotLaunch when the app goes
 * to the background and reads it on the next foreground.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import notification.NotificationPermissionChecker;

import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl;
import com.fennovex.system.report.ReportCache;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconInitException;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.fennovex.PrivacyPolicy;
import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.password.PasswordManager;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.statistics.StatisticsConfig;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.tddiag.protocol.DeviceInfoAdapter;

import router2.ServiceLocator;

import log.Logger2;

import launch.AppInfoProvider;
import launch.LaunchParams;

import device.DeviceInfo;

import login.LoginStateProvider;

import account.LoginState;

import lifecycle.LaunchObserver;

import tdos.TDosConfig;
import tdos.TDosLogger;

import upload.UploadManager;

import app.common2.AppContext;
import app.ProcessHelper;

import codec.UrlEncoder;

import diag.TDosCallback;

import core.DeviceIdProvider;

public class ReportTask extends BaseTask {

    /**
     * Static, so it can run without a task instance. It builds the config with the model from
     * DeviceInfoMonitor, then sets the app version, turns off process-info collection and logging,
     * and turns on strict mode before start. A BeaconInitException from start is printed and
     * swallowed, so startup carries on.
     */
    public static void initBeaconReport(Context context) {
        BeaconConfig config = BeaconConfig.builder()
                .setModel(DeviceInfoMonitor.getModel())
                .build();
        BeaconReport beaconReport = BeaconReport.getInstance();
        beaconReport.setAppVersion("2.10.0");
        beaconReport.setCollectProcessInfo(false);
        beaconReport.setStrictMode(true);
        beaconReport.setLogAble(false);
        try {
            Logger2.info("initBeaconReport: " + context);
            Logger2.info("initBeaconReport getApplicationContext: " + context.getApplicationContext());
            beaconReport.start(context, BEACONREPORT_ID, config);
        } catch (BeaconInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises TDosLogger with a device-info adapter that gives out brand and model only once
     * the privacy policy is agreed, then tags the logger with an id.
     */
    private void initTDosLog(Context context) {
        TDosConfig tDosConfig = new TDosConfig.Builder()
                .setAppId("YOUR_TDOS_APP_ID")
                .setSecretKey("YOUR_TDOS_APP_KEY")
                .setCallback(new TDosCallback())
                .setDeviceInfoAdapter(new DeviceInfoAdapter() {
                    @Override
                    public String getBrand() {
                        // Returns null both before privacy consent and when the consent check or
                        // the read throws; the exception is only logged at debug level.
                        try {
                            if (PrivacyPolicy.instance.isAgreed()) {
                                return Build.BRAND;
                            }
                        } catch (Exception e) {
                            Logger2.debug("TDDiag getBrand: " + e);
                        }

                        return null;
                    }

                    @Override
                    public String getModel() {
                        // Same consent gate as getBrand, but the model is read from
                        // DeviceInfoMonitor.
                        try {
                            if (PrivacyPolicy.instance.isAgreed()) {
                                return DeviceInfoMonitor.getModel();
                            }
                        } catch (Exception e) {
                            Logger2.debug("TDDiag getModel: " + e);
                        }

                        return null;
                    }
                })
                .build();
        TDosLogger.init(context, tDosConfig);
        // The user id given to TDosLogger is the device id, not an account id, so its logs are
        // keyed per device.
        TDosLogger.setUserId(DeviceIdProvider.getDeviceId());
    }

    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context context) {
        // The statistics provider is installed first, before any LctMTAReporter later in this
        // method is created.
        initMTALike(context);

        // Beacon and TDos are set up only in the main process; other processes get only the
        // provider and the listeners.
        if (AppContext.isMainProcess()) {
            initBeaconReport(context);
            initTDosLog(context);
        }

        // Registered in every process, unlike the launch reports; the listener checks the process
        // itself before touching TDosLogger.
        ServiceLocator.get(ISchedulerService.class).activitymanager().addListener(new LaunchStateListener());

        if (AppContext.isMainProcess()) {
            // The cold-launch show event carries the notification-permission check result as a
            // string, plus the session uid and token.
            new LctMTAReporter("/app/lct/pages/launch")
                    .setNotificationState("" + new NotificationPermissionChecker().check(context, "notification"))
                    .setUid(PasswordManager.session.getUid())
                    .setToken(PasswordManager.session.getToken())
                    .reportShow("app_native.launch.cold");

            // 上报loading页面上报
            new LctMTAReporter("/app/lct/pages/loading").reportShow("app_native.loading.open_page");
        }

        // cacheAccessor变化回调，用于上报
        ReportCache.accessor.addListener((f, i, s, e) -> {
            // A new reporter is built for each change event, using the event's page path. Show
            // events go to reportShow, Click events to reportClick, and any other action type is
            // dropped.
            LctMTAReporter reporter = new LctMTAReporter(e.getPagePath());
            switch (e.getActionType()) {
                case Show:
                    reporter.reportShow(e.getElements());
                    break;
                case Click:
                    reporter.reportClick(e.getElements());
                    break;
                default:
                    break;
            }
        });

        return null;
    }

    /**
     * Registers an anonymous provider on the StatisticsConfig singleton. Each getter reads its
     * source again on every call, except getDeviceUid, which caches its value.
     */
    private void initMTALike(Context c) {
        StatisticsConfig.instance.setProvider(new StatisticsConfig.Provider.DefaultProvider() {

            // Filled lazily by getDeviceUid, then kept for the life of this provider.
            private String uuid;
            // Built once from the task's context and reused by getSystemName and getSystemType.
            KmmSystemInfoImpl systemInfo = new KmmSystemInfoImpl(c);

            @Override
            @Nullable
            public String getAttribution() {
                // When attribution is enabled, the campaign from the operating service is used;
                // otherwise the launch channel from LaunchParams.
                if (ProcessHelper.isAttributionEnabled()) {
                    return getOperatingAttribution();
                }
                return LaunchParams.getChannel();
            }

            @Override
            @Nullable
            public String getDeviceUid() {
                // Computed only while uuid is empty: the device id joined with the current time in
                // milliseconds, then URL-encoded. For device id abc at time 1000 the input is
                // abc1000, and later calls return that same value even as time moves on.
                if (TextUtils.isEmpty(uuid))
                    uuid = UrlEncoder.encode(DeviceIdProvider.getDeviceId() + System.currentTimeMillis());
                return uuid;
            }

            @Override
            public String getAccount() {
                LoginState loginState = LoginStateProvider.getLoginState();
                // Falls back to the device id with a fixed suffix when the login state has no
                // account, so the result is never empty.
                return !TextUtils.isEmpty(loginState.getAccount()) ? loginState.getAccount() : getDeviceId() + "@deviceid.com";
            }

            @Override
            public void setUserId(@NonNull String uid) {
                // Passes the uid to UploadManager together with the current app token; the
                // completion callback takes no action on code, map or tag.
                UploadManager.Companion.getInstance()
                        .setToken(AppInfoProvider.getToken())
                        .upload(uid, (code, map, tag) -> {
                        });
            }

            @Override
            @Nullable
            public String getSystemName() {
                return systemInfo.getSystemName();
            }

            @Override
            @Nullable
            public String getOperatingAttribution() {
                // Looked up through ServiceLocator on each call, so it reflects the campaign at
                // the time of the query.
                return ServiceLocator.get(IOperatingService.class).attribution().getCampaign();
            }

            @Override
            @Nullable
            public String getBrand() {
                return Build.BRAND;
            }

            @Override
            @Nullable
            public String getModel() {
                return DeviceInfo.getModel();
            }

            @Override
            @Nullable
            public String getDeviceId() {
                return DeviceIdProvider.getDeviceId();
            }

            @Override
            @Nullable
            public String getSystemType() {
                return systemInfo.getSystemType();
            }

            @Override
            @Nullable
            public String getAttributionParam() {
                return parseAttribution();
            }

            @Override
            @Nullable
            public String getLaunchId() {
                return LaunchParams.getLaunchId();
            }

            @Override
            @Nullable
            public String getPlatform() {
                return "android";
            }

            @Override
            @Nullable
            public String getOsVersion() {
                return "" + Build.VERSION.RELEASE;
            }

            // Treats the raw attribution as a query string: the leading ? lets Uri.parse read its
            // parameters. For attribution=abc&src=x the result is abc. An empty raw value gives an
            // empty string, and a raw value without an attribution key gives null.
            private String parseAttribution() {
                String rawAttribution = ServiceLocator.get(IOperatingService.class)
                        .attribution()
                        .getRawAttribution();
                if (!TextUtils.isEmpty(rawAttribution)) {
                    Uri uri = Uri.parse("?" + rawAttribution);
                    return uri.getQueryParameter("attribution");
                }
                return "";
            }
        });
    }

    @Override
    public boolean callCreateOnMainThread() {
        // False means doOnCreate is not required to run on the main thread.
        return false;
    }

    /**
     * Tracks foreground stay time on one long-lived reporter and decides hot launches from
     * LaunchParams' launch type.
     */
    private static class LaunchStateListener implements LaunchObserver {
        /**
         * Shared by onForeground and onBackground, so the stay time started in one is reported by
         * the other.
         */
        private LctMTAReporter reporter = new LctMTAReporter("lct://launch");

        @Override
        public void onForeground() {
            if (AppContext.isMainProcess()) {
                // TDosLogger is initialised only in the main process, so it is only switched off
                // there.
                TDosLogger.setEnabled(false);
            }
            reporter.startStayTime();

            // The match ignores case, so hotLaunch, HOTLAUNCH and hotlaunch all count. Since
            // onBackground sets the type to hotLaunch, a return to the foreground after it reports
            // app_native.launch.hot.
            if (TextUtils.equals(LaunchParams.getLaunchType().toLowerCase(), "hotLaunch".toLowerCase())) {
                reporter.setNotificationState("" + new NotificationPermissionChecker().check(AppContext.getContext(), "notification"))
                        .setUid(PasswordManager.session.getUid())
                        .setToken(PasswordManager.session.getToken())
                        .reportShow("app_native.launch.hot");
            }
        }

        @Override
        public void onBackground() {
            // Closes the interval that startStayTime opened in onForeground; the launch-type
            // change that follows is what the hot-launch check reads.
            reporter.reportStayTime("lct.page.staytime");

            // 在应用处于后台时把启动类型修改为热启动
            LaunchParams.setLaunchType("hotLaunch");
        }
    }

    @Override
    public String getTaskName() {
        return "ReportTask";
    }

    private static final String BEACONREPORT_ID = "YOUR_BEACON_APP_KEY";
}
