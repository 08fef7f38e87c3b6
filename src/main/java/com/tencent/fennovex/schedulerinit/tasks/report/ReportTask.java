/*
 * Startup task that sets up reporting for the app. It initializes the crash reporter with an
 * upload listener and crash handler, starts the beacon reporter, and installs the info provider
 * the statistics center uses for session, user, device and channel fields. It also registers a
 * listener that pairs foreground marks with background stay-time reports and sends hot-launch
 * exposures. In the main process it sends cold-launch and loading exposures, and it replays cached
 * show and click events through new reporters.
 */
package com.tencent.fennovex.schedulerinit.tasks.report;

import account.Account;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppInfo;
import app.ServerConfig;

import business.BusinessManager;

import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl;
import com.fennovex.system.report.ReportCache;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconInitException;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.password.PasswordReportInfo;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.statistics.StatisticsCenter;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import crypto.HashUtils;

import device.DeviceIdHelper;

import e9.a_2;

import lifecycle.AppStateListener;

import log.Logger;

import network.NetworkUtils;

import permission.PermissionChecker;

import request.RequestBuilder;

import runtime.AppRuntime;
import runtime.RuntimeFlags;

import router2.ServiceLocator;

public class ReportTask extends BaseTask {

  /**
   * App id passed to CrashReport.initCrashReport in initOA.
   */
  private static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";
  /**
   * App key passed to BeaconReport.start in initBeaconReport.
   */
  private static final String BEACONREPORT_ID = "YOUR_BEACON_APP_KEY";

  /**
   * Order of work: crash reporting, beacon reporting and the statistics info provider are set up
   * first. Then the foreground and background listener is added, the cold-launch exposures are
   * sent only in the main process, and last the cache forwarding listener is registered.
   */
  @Nullable
  @Override
  public Object doOnCreate(@NonNull Context context) {
    initOA(context);
    initBeaconReport(context);
    initMTALike(context);
    // 前后台切换时上报热启动和停留时长
    ServiceLocator.get(ISchedulerService.class)
        .activitymanager()
        .addAppStateListener(new LaunchTracker());
    // 冷启动上报
    if (AppRuntime.isMainProcess()) {
      new LctMTAReporter("/app/lct/pages/launch")
          .setNotificationStatus(new PermissionChecker().check(context, "notification") + "")
          .setPasswordStatus(PasswordReportInfo.Companion.getStatus())
          .setPasswordType(PasswordReportInfo.Companion.getType())
          .exposure("app_native.launch.cold");
      new LctMTAReporter("/app/lct/pages/loading")
          .exposure("app_native.loading.open_page");
    }
    // 转发缓存的曝光和点击事件
    com.fennovex.system.report.ReportCache.Companion.addListener((success, code, msg, info) -> {
      LctMTAReporter reporter = new LctMTAReporter(info.getPagePath());
      switch (info.getType()) {
        case Show:
          reporter.exposure(info.getEventId());
          break;
        case Click:
          reporter.click(info.getEventId());
          break;
      }

    });
    return null;
  }

  @Override
  public boolean callCreateOnMainThread() {
    return false;
  }

  @Override
  public String getTaskName() {
    return "ReportTask";
  }


  /**
   * A single reporter instance serves both callbacks, so the start marked in onForeground pairs
   * with the stay time reported in the next onBackground.
   */
  private static class LaunchTracker implements AppStateListener {

    private LctMTAReporter reporter = new LctMTAReporter("lct://launch");

    @Override
    public void onForeground() {
      reporter.markStart();
      // Both sides are lowercased, so "HotLaunch" also matches. onBackground sets the type to
      // hotLaunch, so every return to foreground after the first background sends the hot
      // exposure.
      if (TextUtils.equals(AppInfo.getLaunchType().toLowerCase(), "hotLaunch".toLowerCase())) {
        reporter.setNotificationStatus(new PermissionChecker().check(AppRuntime.getContext(), "notification")
                + "")
            .setPasswordStatus(PasswordReportInfo.Companion.getStatus())
            .setPasswordType(PasswordReportInfo.Companion.getType())
            .exposure("app_native.launch.hot");
      }
    }

    @Override
    public void onBackground() {
      reporter.reportStayTime("lct.page.staytime");
      AppInfo
          .setLaunchType("hotLaunch");
    }
  }

  /**
   * The provider is anonymous and installed once; its systemInfo is built from the given context a
   * single time and reused for app version and screen size.
   */
  private void initMTALike(Context context) {
    StatisticsCenter.Companion.setInfoProvider(
        new StatisticsCenter.Companion.InfoProvider() {
          KmmSystemInfoImpl systemInfo =
              new KmmSystemInfoImpl(context);

          // A "?" is prefixed so Uri can parse the bare query. For example "attribution=abc&x=1"
          // yields "abc"; an empty query yields "", and a query without that key yields null from
          // getQueryParameter.
          private String attribution() {
            // 渠道号
            String attributionQuery =
                ServiceLocator.get(
                    IOperatingService.class)
                    .attribution()
                    .getAttributionQuery();
            String attribution = "";
            if (!TextUtils.isEmpty(attributionQuery)) {
              attribution =
                  Uri.parse("?" + attributionQuery)
                      .getQueryParameter("attribution");
            }
            return attribution;
          }

          // Session id computed on first request from the device id plus the current millis, then
          // reused for the provider's whole life.
          private String cachedId;

          @Nullable
          @Override
          public String getSessionId() {
            // 由设备号和当前时间生成一次后缓存
            if (TextUtils.isEmpty(cachedId)) {
              cachedId =
                  HashUtils.hash(
                      DeviceIdHelper.getDeviceId()
                          + System.currentTimeMillis());
            }
            return cachedId;
          }

          @Override
          public String getOpenId() {
            // 获取本地 OpenId
            Account business = BusinessManager.current();
            if (!TextUtils.isEmpty(business.getOpenId())) {
              return business.getOpenId();
            } else {
              return getDeviceId() + "@deviceid.com";
            }
          }

          @Nullable
          @Override
          public String getAppVersion() {
            return systemInfo.getAppVersion();
          }

          @Nullable
          @Override
          public String getAttributionId() {
            return ServiceLocator
                .get(IOperatingService.class)
                .attribution()
                .getAttributionId();
          }

          @Nullable
          @Override
          public String getBrand() {
            return Build.BRAND;
          }

          @Nullable
          @Override
          public String getNetworkType() {
            return NetworkUtils.getNetworkType();
          }

          @Nullable
          @Override
          public String getDeviceId() {
            return DeviceIdHelper.getDeviceId();
          }

          @Nullable
          @Override
          public String getScreenSize() {
            return systemInfo.getScreenSize();
          }

          @Nullable
          @Override
          public String getAttribution() {
            return attribution();
          }

          @Nullable
          @Override
          public String getChannel() {
            // A runtime flag switches the channel from the app's own channel to the attribution
            // id.
            if (RuntimeFlags.useAttributionChannel()) {
              return getAttributionId();
            }
            return AppInfo.getChannel();
          }

          @Nullable
          @Override
          public String getLaunchScene() {
            return AppInfo.getLaunchScene();
          }

          @Nullable
          @Override
          public String getPlatform() {
            return "android";
          }

          @Nullable
          @Override
          public String getOsVersion() {
            return Build.VERSION.RELEASE + "";
          }

          // Issues a GET to the server host with type as the path; the response is ignored.
          @Override
          public void sendRequest(@NonNull String type) {
            RequestBuilder.Companion.create()
                .withHost(ServerConfig.getHost())
                .get(type, (code, reportData, response) -> {
                });
          }
        });
  }

  /**
   * Tags crash reports with the current business open id, then fills the crash config with the
   * upload logger and the crash handle listener before handing it to initCrashReport, since the
   * config is read at init.
   */
  public static void initOA(Context context) {
    CrashReport.setUserId(context, BusinessManager.current().getOpenId());
    CrashReport.setAllThreadStackEnable(context, true, true);
    a_2 uploadListener =
        new a_2() {
          @Override
          public void a(int requestType) {
            Logger.info("onUploadStart, requestKey = " + requestType);
          }

          @Override
          public void onUploadEnd(
              int requestType, int reason, long upSize, long totalSize,
              boolean success, String msg) {
            Logger.info("onUploadEnd, requestKey = " + requestType);
          }
        };

    com.tencent.feedback.eup.b_2 crashConfig =
        new com.tencent.feedback.eup.b_2();

    crashConfig.v(true);
    crashConfig.t(true);
    crashConfig.u(true);
    crashConfig.s(new LCTCrashHandleListener(context));
    crashConfig.w(uploadListener);
    CrashReport.initCrashReport(context, BUGLY_ID, false, crashConfig);
  }

  /**
   * Device model and the reporter settings are applied before start. An init failure is printed
   * and swallowed, so startup continues without beacon reporting.
   */
  public static void initBeaconReport(Context context) {
    BeaconConfig config = BeaconConfig.builder()
        .setModel(DeviceInfoMonitor.getModel())//上传手机型号
        .build();

    BeaconReport beaconReport = BeaconReport.getInstance();
    beaconReport.setAppVersion("2.9.6");//上传版本号
    beaconReport.setCollectProcessInfo(false);//是否上传进程名
    beaconReport.setStrictMode(true);//严格模式
    beaconReport.setLogAble(false);
    try {
      beaconReport.start(context, BEACONREPORT_ID, config);
    } catch (BeaconInitException e) {
      e.printStackTrace();
    }
  }

  /**
   * Re-applies the crash report user id from the current business open id, the same value initOA
   * sets.
   */
  public static void updateBulgyUid(Context context) {
    CrashReport.setUserId(context, BusinessManager.current().getOpenId());
  }
}
