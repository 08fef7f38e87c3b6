/*
 * Startup task that turns on reporting and monitoring off the main thread: it configures Aegis and
 * enables Reporter, sets up Bugly crash reporting, then configures and starts RMonitor. The Aegis
 * and RMonitor setups both read the login cookie and use its qluin as the user id, or "0" when the
 * cookie is not valid. Both of those setups are public static, so they can also be called outside
 * this task. The listeners declared in this file only write to Logger2.
 */
package com.tencent.fortune.schedulerinit.tasks;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.aegis.core.Aegis;
import com.tencent.aegis.core.AegisUserConfig;
import com.tencent.fennovex.login_api.ILoginService;
import com.tencent.fennovex.login_api.LCTCookie;
import com.tencent.fennovex.report.Reporter;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.fennovex.storage_impl.IStorageService;
import com.tencent.fennovex.storage_impl.manager.file.Folder;
import com.tencent.rmonitor.RMonitor;
import com.tencent.rmonitor.base.meta.DropFrameResultMeta;
import com.tencent.rmonitor.base.meta.LooperMeta;
import com.tencent.rmonitor.base.plugin.listener.IDropFrameListener;
import com.tencent.rmonitor.base.plugin.listener.ILooperListener;
import com.tencent.rmonitor.common.logger.LogState;
import com.tencent.rmonitor.common.logger.Logger;

import router2.ServiceLocator;
import app.privacy.hook.DeviceInfoHooks;
import shared.platform.crash.extra.BuglyExtras;
import shared.platform.crash.report.BuglyApi;
import shared.platform.crash.report.BuglyConfig;
import shared.platform.perf.plugin.MonitorPlugin;
import shared.platform.perf.plugin.crash.BuglyCrashCallback;
import common.Logger2;
import shared.platform.foundation.common.CarrierInfo;
import shared.platform.foundation.common.ChannelInfo;
import shared.platform.identity.provider.DeviceIdProvider;
import shared.platform.monitor.MonitorConfig;
import shared.platform.monitor.log.listener.LogListener;
import shared.platform.monitor.callback.MonitorListener;

import java.util.HashMap;
import java.util.Map;

public class ReportTask extends BaseTask {

    private final static String HOST = "https://vellevel.qq.com";

    /**
     * Set as Bugly's package name before BuglyApi.init runs.
     */
    private final static String PKG_NAME = "com.tencent.fennovex";
    private static final String TAG = "ReportTask";

    /**
     * Runs Aegis setup first, then Bugly, then RMonitor, one after another on the same thread, and
     * returns null.
     */
    @Nullable
    @Override
    public Object create(@NonNull Context context) {
        initegis(context);
        initBugly(context);
        initVellevel(context);
        return null;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    /**
     * setPackageName comes before init, while the tomb file path and the extras are applied only
     * after init has run.
     */
    private void initBugly(Context context) {
        Logger2.info(TAG, "BuglyTask init...");

        BuglyApi.setPackageName(context, PKG_NAME);

        BuglyConfig config = new BuglyConfig();
        config.setLogLevel(Log.ERROR);
        config.setDebugMode(false);
        config.setAutoInit(true);

        BuglyApi.init(context,
                new BuglyCrashCallback(),
                null,
                true,
                config);

        IStorageService storage = ServiceLocator.getService(IStorageService.class);
        // The tomb file path comes from the storage service, so its location follows that
        // service's BUGLY_TOMB folder.
        BuglyApi.setTombFile(context, storage.file(Folder.BUGLY_TOMB).getPath(), true);

        // 安装扩展
        BuglyExtras.install(context);
    }

    /**
     * All RMonitor properties and listeners are set before the first startMonitors call at the
     * end.
     */
    public static void initVellevel(Context context) {
        LCTCookie cookie = ServiceLocator.getService(ILoginService.class)
                .loginKey()
                .getCookie();
        // "0" stands in for the user whenever the cookie is not valid.
        String qlUin;
        if (cookie.isvalide()) {
            qlUin = cookie.qluin();
        } else {
            qlUin = "0";
        }
        // 设置Context
        RMonitor.setProperty(107, context);
        // 相关SDK的版本
        RMonitor.setProperty(104, MonitorConfig.sdkVersion);
        // 设置appId
        RMonitor.setProperty(100, "YOUR_VELLEVEL_APP_ID");
        // 设置appKey
        RMonitor.setProperty(101, "YOUR_VELLEVEL_APP_KEY");
        // 设置用户唯一标识
        RMonitor.setProperty(102, qlUin);
        // 设置业务打的包渠道号
        RMonitor.setProperty(110, "v7");
        // 业务App版本
        RMonitor.setProperty(103, ChannelInfo.getVersionName());
        // 设置RMonitor服务的地址
        RMonitor.setProperty(105, HOST);
        // 主key，一般用于标识安装包唯一，或者设备唯一
        RMonitor.setProperty(109, DeviceIdProvider.getDeviceId(context));
        // 副key
        RMonitor.setProperty(106, DeviceIdProvider.getSecondaryId(context));
        LogListener LogListener = new LogListener() {
            @Override
            public void onLog(LogState level, String... args) {
                // Formats each argument as "argN: value, "; args ("a", "b") give "arg0: a, arg1:
                // b, " with the trailing separator kept, and no args log an empty message.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < args.length; i++) {
                    sb.append(String.format("arg%s: %s, ", i, args[i]));
                }
                Logger2.info(TAG, sb.toString());
            }
        };
        Logger.f_4.l(LogListener);
        RMonitor.addProperty(200, new MonitorPlugin());
        RMonitor.addProperty(203, new IDropFrameListener() {
            @Override
            public void onBeforeReport(DropFrameResultMeta meta) {
                Logger2.debug(TAG, "onBeforeReport, : " + meta);
            }
        });
        RMonitor.addProperty(205, new ILooperListener() {
            @Override
            public void onBeforeReport(LooperMeta meta) {
                // A null meta is skipped, so getLooperParams is never called on null.
                if (meta == null) {
                    return;
                }
                Logger2.info(TAG, "onBeforeReport: " + meta.getLooperParams());
            }
        });
        RMonitor.addProperty(209, new MonitorListener() {
            @Override
            public void onFail(int errCode) {
                Logger2.info(TAG, "onFail , errCode: " + errCode);
            }

            @Override
            public void onNativeMemoryCeil(String reportDir, int memorySize) {
                Logger2.debug(TAG, "onNativeMemoryCeil, path : " + reportDir + " ,type: " + memorySize);
            }

            @Override
            public void onSuccess() {
                Logger2.info(TAG, "onSuccess.");
            }
        });
        // Each of the four start calls passes a numeric monitor id, and all of them run after the
        // listeners above are added.
        RMonitor.startMonitors(4);
        RMonitor.startMonitors(64);
        RMonitor.startMonitors(131072);
        RMonitor.startMonitors(16);
    }

    /**
     * Builds the AegisUserConfig from the device id, the cookie's qluin or "0", and the app
     * version name, hands it to Aegis, then enables Reporter.
     */
    public static void initegis(Context context) {
        LCTCookie cookie = ServiceLocator.getService(ILoginService.class)
                .loginKey()
                .getCookie();
        String qlUin;
        if (cookie.isvalide()) {
            qlUin = cookie.qluin();
        } else {
            qlUin = "0";
        }
        String uuid = DeviceIdProvider.getDeviceId(context);
        AegisUserConfig config = new AegisUserConfig(
                "YOUR_AEGIS_APP_ID",
                uuid,
                qlUin,
                ChannelInfo.getVersionName(),
                false);
        Aegis.e(config);
        // Enabled before the cold-launch event just below is logged.
        Reporter.INSTANCE.setEnabled(true);

        // The launch event carries four fields: OS release, app version name, device model and
        // carrier. Because the map is a raw type, the compiler does not check its entries.
        Map reportMap = new HashMap<>();
        reportMap.put("osVersion", Build.VERSION.RELEASE);
        reportMap.put("appVersion", ChannelInfo.getVersionName());
        reportMap.put("model", DeviceInfoHooks.getModel());
        reportMap.put("carrier", CarrierInfo.getCarrier(context));
        Reporter.logWarn("ReportTask", Reporter.Module.launch, "cold", reportMap);
    }

}
