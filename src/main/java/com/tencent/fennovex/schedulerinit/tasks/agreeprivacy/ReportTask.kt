/*
 * Sets up analytics and diagnostics reporting as a startup scheduler task. doOnCreate installs a
 * DeviceInfoProvider as the shared MTALikeReporter info source and asks for the device id
 * asynchronously. In the main process only, it also starts the event-report SDK and the diagnose
 * facade, then sends launch, display and screen/font events through LctMTAReporter and again as
 * one ReporterHub map. A LifecycleListener, registered in every process, reports hot launches on
 * each return to foreground and stay time on each move to background. Last, cached show and click
 * events are drained and re-sent.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import analytics.ReporterHub
import app.attrs2.TermConfirmManager
import app.bridge2.PermissionBridge
import app.common2.AppContext
import app.config.LaunchStore
import app.config.ServerUrls
import app.diagnose.LoggerAdapterImpl
import app.lifecycle2.ForegroundObserver
import app.res.SettingsInfo
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl
import com.cybelio.kmm.kreporter.KModule
import com.fennovex.system.report.ReportCache
import com.tencent.beacon.event.open.BeaconConfig
import com.tencent.beacon.event.open.BeaconInitException
import com.tencent.beacon.event.open.BeaconReport
import com.tencent.fennovex.foldscreen.FoldScreenConfig
import com.tencent.fennovex.individual_service.fontScale.FontScaleManager
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.statistics.MTALikeReporter
import com.tencent.tddiag.protocol.DeviceInfoAdapter
import app.device2.BuildInfo as DeviceModel
import app.deviceid.DeviceInfo
import diag.core.DiagnoseConfig
import diag.core.DiagnoseFacade
import net.garrobex.ResponseCallback
import netreq.RequestBuilder
import logging.Logger3
import router2.ServiceLocator
import storage.StoreFactory
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class ReportTask : BaseTask() {

    /**
     * initMTALike runs first, before any LctMTAReporter event in this method is built, so every
     * later report here has the provider set.
     */
    override suspend fun doOnCreate(context: Context): Any? {
        initMTALike(context)
        ReporterHub.reportInfo(KModule.business, "OAID", "getOAIDAsync start")
        // The OAID result arrives later through OaidCallback, which reports it under the same
        // "OAID" tag as the start message above.
        DeviceInfo.fetchDeviceId(OaidCallback())

        // The event-report SDK and the diagnose facade are started only in the main process; other
        // processes get only the MTA provider, the device id request and the lifecycle listener.
        if (AppContext.isMainProcess()) {
            initBeaconReport(context)
            initTDosLog(context)
        }

        val schedulerService = ServiceLocator.get(ISchedulerService::class.java)
        schedulerService.activitymanager().addForegroundObserver(LifecycleListener())

        if (AppContext.isMainProcess()) {

            // The same reporter object is reused for three events below, each preceded by its own
            // withVParam calls.
            val mta1 = LctMTAReporter("/app/lct/pages/launch")
            mta1
                .withVParam1(
                    PermissionBridge().checkPermissionStatus(context, "notification").toString()
                )
                .withVParam2(SettingsInfo.getPasswordModeValue())
                .withVParam3(SettingsInfo.getNetworkModeValue())
                .browse("app_native.launch.cold")

            mta1.withVParam1(SettingsInfo.getDisplayModeValue())
                .browse("app_native.setting.display_mode")

            LctMTAReporter("/app/lct/pages/loading").browse("app_native.loading.open_page")

            val configuration = context.resources.configuration
            val densityDpi: Int = context.resources.displayMetrics.densityDpi
            // Masking uiMode keeps only the night bits, so NIGHT_YES gives "1" and both NIGHT_NO
            // and NIGHT_UNDEFINED give "0".
            val currentNightMode: Int = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

            // VParam3 is "1" whenever the system font scale is not exactly 1f. For example, a
            // scale of 1.15 gives VParam3 "1" and VParam4 "1.15", and a 2400x1080 screen gives
            // VParam5 "2400 * 1080" (height first).
            mta1.withVParam1("2")
                .withVParam2("2")
                .withVParam3(if (configuration.fontScale == 1f) "0" else "1")
                .withVParam4(configuration.fontScale.toString())
                .withVParam5(
                    String.format(
                        "%s * %s",
                        DeviceInfo.getScreenHeight(context),
                        DeviceInfo.getScreenWidth(context)
                    )
                )
                .withVParam6(densityDpi.toString())
                .withVParam7(if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) "1" else "0")
                .withVParam8(FontScaleManager.getInstance().getCurrentFontScale().toString())
                .browse("app_native.system.screen_and_font")

            LctMTAReporter("/app/lct/pages/launch").withVParam1(
                FoldScreenConfig.getLargeScreenType(context)
            ).browse("app_native.system.large_screen")

            // Sends the same values again as one named map to the datareport module. The
            // notification permission is checked a second time rather than reused.
            ReporterHub.reportInfo(KModule.datareport, "launch.ReportTask", mutableMapOf<String, String>().apply {
                put(
                    "notification_permission",
                    PermissionBridge().checkPermissionStatus(
                        context,
                        "notification"
                    ).toString()
                )
                put("launch_params_v2", SettingsInfo.getPasswordModeValue())
                put("launch_params_v3", SettingsInfo.getNetworkModeValue())
                put("display_mode", SettingsInfo.getDisplayModeValue())
                put("font_size_modified", if (configuration.fontScale == 1f) "0" else "1")
                put("font_scale", configuration.fontScale.toString())
                put(
                    "screen_resolution",
                    String.format(
                        "%s * %s",
                        DeviceInfo.getScreenHeight(context),
                        DeviceInfo.getScreenWidth(context)
                    )
                )
                put("density_dpi", densityDpi.toString())
                put(
                    "night_mode",
                    if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) "1" else "0"
                )
                put(
                    "app_font_scale",
                    FontScaleManager.getInstance().getCurrentFontScale().toString()
                )
                put("large_screen_type", FoldScreenConfig.getLargeScreenType(context))
            })
        }

        // 转发缓存的曝光和点击事件 (the terms dialog's, recorded before reporting could start)
        ReportCache.drain { _, _, _, entry ->
            val reporter = LctMTAReporter(entry.pagePath)
            // Each cached entry gets a new reporter for its own page path, and its elements are
            // spread as varargs into browse for Show or click for Click.
            when (entry.actionType) {
                ReportCache.Action.Show -> reporter.browse(*entry.elements)
                ReportCache.Action.Click -> reporter.click(*entry.elements)
            }
        }

        return null
    }

    /**
     * false means doOnCreate is not called on the main thread.
     */
    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun isCoreTask(): Boolean {
        return true
    }

    override fun getTaskName(): String {
        return "ReportTask"
    }

    /**
     * All settings on the shared instance are applied before start. A BeaconInitException is only
     * printed, so the task continues without the SDK. start is given the context passed in, not
     * the application context that is logged.
     */
    fun initBeaconReport(context: Context) {
        val model = Build.MODEL
        val beaconConfig: BeaconConfig = BeaconConfig.builder().setModel(model).build()
        val beaconReport = BeaconReport.getInstance()
        beaconReport.setAppVersion("3.7.5")
        beaconReport.setCollectProcessInfo(false)
        beaconReport.setStrictMode(true)
        beaconReport.setLogAble(false)
        try {
            val application = context.applicationContext
            Logger3.debug("initBeaconReport context: $context, application: $application")
            beaconReport.start(context, BEACONREPORT_ID, beaconConfig)
        } catch (e: BeaconInitException) {
            e.printStackTrace()
        }
    }

    /**
     * A null result is still reported, as "getOAIDAsync:null", because of Kotlin string
     * templating.
     */
    private class OaidCallback : DeviceInfo.ResultCallback {
        override fun onResult(result: String?) {
            ReporterHub.reportInfo(
                KModule.business,
                "OAID",
                "getOAIDAsync:$result"
            )
        }
    }

    /**
     * Replaces MTALikeReporter's static reportInfo with a new provider whose getters are read when
     * reports are built.
     */
    private fun initMTALike(context: Context) {
        val reportInfo =
            DeviceInfoProvider(context)
        MTALikeReporter.reportInfo = reportInfo
    }

    private fun initTDosLog(context: Context) {
        // The diagnose facade is configured with this file's logger and DiagDeviceInfo adapters,
        // and its GUID is set to the device id only after start returns.
        DiagnoseFacade.start(
            context,
            DiagnoseConfig.Builder()
                .setAppId("YOUR_TDOS_APP_ID")
                .setAppKey("YOUR_TDOS_APP_KEY")
                .setLoggerAdapter(LoggerAdapterImpl())
                .setDeviceInfoAdapter(DiagDeviceInfo())
                .build()
        )
        DiagnoseFacade.setGuid(DeviceInfo.getDeviceId())
    }

    private class LifecycleListener : ForegroundObserver {
        private val reporter: LctMTAReporter

        init {
            reporter = LctMTAReporter("lct://launch")
        }

        override fun onBecomeForeground() {
            if (AppContext.isMainProcess()) {
                DiagnoseFacade.setEnabled(false)
            }
            reporter.startTiming()
            // The launch mode is compared case-insensitively. A null mode never matches, so no hot
            // launch is reported. Because onBecomeBackground writes "hotLaunch", every foreground
            // that follows a background transition reports a hot launch.
            if (TextUtils.equals(
                    LaunchStore.getLaunchMode()?.lowercase(Locale.ROOT),
                    "hotLaunch".lowercase(Locale.ROOT)
                )
            ) {
                reporter
                    .withVParam1(
                        PermissionBridge().checkPermissionStatus(
                            AppContext.getApplication(),
                            "notification"
                        ).toString()
                    )
                    .withVParam2(SettingsInfo.getPasswordModeValue())
                    .withVParam3(SettingsInfo.getNetworkModeValue())
                    .browse("app_native.launch.hot")

                LctMTAReporter("/app/lct/pages/launch").withVParam1(
                    FoldScreenConfig.getLargeScreenType(AppContext.getApplication())
                ).browse("app_native.system.large_screen")

                reporter.withVParam1(SettingsInfo.getDisplayModeValue())
                    .browse("app_native.setting.display_mode")
            }
        }

        override fun onBecomeBackground() {
            reporter.reportStayTime("lct.page.staytime")
            LaunchStore.setLaunchMode("hotLaunch")
        }
    }

    /**
     * Supplies the common report fields. Most getters read their source on each access; only
     * dlChannel is cached.
     */
    private class DeviceInfoProvider(context: Context) :
        MTALikeReporter.Companion.ReportInfo() {
        private val systemInfo: KmmSystemInfoImpl = KmmSystemInfoImpl(context)
        /**
         * Loaded once from the default store, with "" when absent. channelOrigin fills and
         * persists it lazily.
         */
        private var dlChannel: String? =
            StoreFactory.defaultStore().getString2(KEY_DL_CH_O, "")

        /**
         * Number of resends already made, per URL. An entry is removed once the URL succeeds or
         * gives up.
         */
        private val retryCounts: MutableMap<String, Int> = ConcurrentHashMap()
        private val maxRetries = 3

        override val referrer: String get() {
            val operatingService = ServiceLocator.get(
                IOperatingService::class.java
            )
            // A null out-channel id becomes "".
            var kvs = operatingService.attribution().getOutChannelId() ?: ""
            return kvs
        }

        override val systemVersion: String get() {
            return Build.VERSION.RELEASE.toString()
        }

        override val brand: String get() {
            return Build.BRAND
        }

        override val brandVersion: String get() {
            return DeviceModel.getModel()
        }

        override val deviceId: String get() {
            return DeviceInfo.getDeviceId()
        }

        override val channel: String get() {
            return systemInfo.getChannel()
        }

        override val channelOrigin: String get() {
            // The first non-empty attribution channel is persisted under KEY_DL_CH_O and returned
            // from then on. While attribution stays empty, "" is returned and the lookup is
            // repeated on the next read.
            if (TextUtils.isEmpty(dlChannel)) {
                dlChannel = attributionChannel
                if (!TextUtils.isEmpty(dlChannel)) {
                    StoreFactory.defaultStore().putString2(
                        KEY_DL_CH_O,
                        dlChannel ?: ""
                    )
                }
            }
            return dlChannel ?: ""
        }

        override val fromChannel: String get() {
            val from = LaunchStore.getStatData()
            // Stat data wins when non-empty. Otherwise the attribution channel is read live and is
            // not persisted.
            return if (TextUtils.isEmpty(from))
                attributionChannel else from
        }

        override val from: String get() {
            return LaunchStore.getFrom("")
        }

        private val attributionChannel: String
            get() {
                val operatingService = ServiceLocator.get(
                    IOperatingService::class.java
                )
                return extractChannel(operatingService.attribution().loadCachedAttribution())
            }

        private fun extractChannel(query: String?): String {
            if (TextUtils.isEmpty(query)) {
                return ""
            }

            // The "?" prefix makes Uri treat the cached attribution string as a query. For
            // example, "a=1&attribution=xyz" gives "xyz". An empty input or a missing parameter
            // gives "".
            val uri = Uri.parse("?$query")
            val channel = uri.getQueryParameter("attribution")
            return if (channel != null) channel else ""
        }

        override val os: String get() {
            return "android"
        }

        override val appVersion: String get() {
            return systemInfo.getVersion()
        }

        override val sessionKey: String get() {
            return MTALikeReporter.sessionKey
        }

        override val uin: String get() {
            val iCookieProvider = KCookieHelper.getCookieInfo()

            // Falls back to "<deviceId>@deviceid.com" when the cookie uin is null or empty.
            if (!TextUtils.isEmpty(iCookieProvider.getUin())) {
                return iCookieProvider.getUin()!!
            } else {
                return "${DeviceInfo.getDeviceId()}@deviceid.com"
            }
        }

        override val userId: String get() {
            val iCookieProvider = KCookieHelper.getCookieInfo()

            return iCookieProvider.getUserId()
        }

        override fun send(url: String) {
            // A first send reads 0 from the map. The request is silent while the count is below 3,
            // so only the last resend (count 3) is non-silent.
            val retryTimes = retryCounts.getOrDefault(url, 0)
            RequestBuilder.factory.create()
                .setSilent(retryTimes < maxRetries)
                .setHost(ServerUrls.getBaseUrl())
                .getWithCallback(
                    url,
                    RetryCallback(retryTimes, this, url)
                )
        }

        /**
         * Treats any negative retCode as failure. Tracing one URL that always fails: sends with
         * counts 0, 1 and 2 each fail and resend with 1, 2 and 3. The failure at 3 removes the
         * entry, so at most 4 requests are made. Success removes the entry, so the next send of
         * that URL starts from 0.
         */
        private class RetryCallback(
            private val retryTime: Int,
            private val deviceInfoProvider: DeviceInfoProvider,
            private val url: String
        ) : ResponseCallback {
            override fun onResponse(retCode: Int, headers: MutableMap<String, String>, data: String) {
                if (retCode < 0) {
                    if (retryTime < deviceInfoProvider.maxRetries) {
                        deviceInfoProvider.retryCounts[url] = retryTime + 1
                        deviceInfoProvider.send(url)
                    } else {
                        deviceInfoProvider.retryCounts.remove(url)
                    }
                } else {
                    deviceInfoProvider.retryCounts.remove(url) // 成功就清掉
                }
            }
        }
    }

    /**
     * Brand and model are exposed only after TermConfirmManager reports confirmation. Before that,
     * or if the check throws (a warning is logged), null is returned.
     */
    private class DiagDeviceInfo : DeviceInfoAdapter {
        override val brand: String? get() {
            try {
                if (TermConfirmManager.isConfirmed()) {
                    return Build.BRAND
                }
            } catch (e: Exception) {
                Logger3.warn("TDDiag getBrand: $e")
            }
            return null
        }

        override val model: String? get() {
            try {
                if (TermConfirmManager.isConfirmed()) {
                    return Build.MODEL
                }
            } catch (e: Exception) {
                Logger3.warn("TDDiag getModel: $e")
            }
            return null
        }
    }

    companion object {
        private const val BEACONREPORT_ID = "YOUR_BEACON_APP_KEY"
        /**
         * Store key under which channelOrigin persists the first non-empty attribution channel.
         */
        private const val KEY_DL_CH_O = "dl_ch_o"
    }
}
