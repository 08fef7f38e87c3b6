/*
 * Queries the latest master APK using a stored or default sc code, reports and saves the raw
 * response, and may show an upgrade dialog. The dialog's results drive one of three things: a
 * market jump, an in-app download through the external upgrader builder, or process exit when a
 * forced upgrade is cancelled. Mutable object state is shared across calls: guideShown,
 * forceUpgradeCount, and the loading dialog that startInAppUpdate creates and DownloadListener
 * updates and clears. The saved response lets getSavedAppInfo and getAppInfoIfNeedUpgrade work
 * later without a network call.
 */
package com.tencent.fennovex.upgrader

import android.app.Activity
import analytics.ReporterHub
import app.update.AppUpdateQuery
import app.update.PopupRepository as PopupApi
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.statistics.LctMTAReporter
import com.tencent.fennovex.upgrader.bean.AppInfo
import com.tencent.fennovex.upgrader.dlg.AppUpgradeDialog
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading
import app.common2.AppContext
import coroutine.AppCoroutineScope
import app.dialog.DialogResult
import app.download2.DownloadListener as DownloadListenerBase
import org.greenrobot.eventbus.EventBus
import events.ForceUpgradeCancelEvent
import installer.DefaultInstallMode
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import app.lifecycle2.ActivityTracker2
import logging.Logger2
import logging.LoggerFactory
import storage.ResultFactory
import app.toast.ToastHelper
import java.io.File
import java.nio.file.Paths
import kotlin.system.exitProcess

object AppUpgrader {

    private val logger: Logger2 by lazy { LoggerFactory.create("app.update") }

    @JvmStatic
    fun checkUpdate() {
        // The sc code is read from the "app_update_sc" key, defaulting to
        // UpgradeUtils.getScCode("107") when nothing is stored.
        val sc = ResultFactory.FACTORY.create()
            .getString("app_update_sc", UpgradeUtils.getScCode("107"))!!
        AppUpdateQuery().queryLatestMasterApk(sc) { data ->
            val appInfo = UpgradeUtils.decodeAppInfo(data)
            // Responses that fail to decode are dropped: nothing is reported, saved or shown.
            if (appInfo != null) {
                ReporterHub.reportInfo(
                    module = KModule.upgrade,
                    business = "fetch",
                    info = mapOf(
                        "sc" to sc,
                        "master_apk_addr" to appInfo.master_apk_addr,
                        "master_last_detail_ver" to appInfo.master_last_detail_ver,
                        "update_remind_type" to appInfo.version_update_remind.update_remind_type,
                        "update_remind_level" to appInfo.version_update_remind.update_remind_level
                    )
                )
                // Only successfully decoded responses are stored, so getSavedAppInfo decodes the
                // same data that was shown here.
                ResultFactory.FACTORY.create().putString("app_update_info", data)
                showUpgradeGuideIfNeed(appInfo)
            }
        }
    }

    private fun getUpdateDir(): String {
        // externalCacheDir is null when external storage is unavailable, so the internal cache is
        // used and downloads land in "<cache>/appUpdate".
        val cacheDir = AppContext.application.externalCacheDir
            ?: AppContext.application.cacheDir
        return Paths.get(cacheDir.path, "appUpdate").toString()
    }

    @JvmStatic
    fun getSavedAppInfo(): AppInfo? {
        val info = ResultFactory.FACTORY.create().getString("app_update_info", "")!!
        // An empty string is the default for a missing key, meaning no update info has been saved
        // yet.
        if (info.isEmpty()) {
            return null
        }
        return UpgradeUtils.decodeAppInfo(info)
    }

    /** The saved update info when it offers a newer version, else null. */
    @JvmStatic
    fun getAppInfoIfNeedUpgrade(): AppInfo? = getSavedAppInfo()?.takeIf { UpgradeUtils.isUpdateAvailable(it) }

    private val reporter = LctMTAReporter("/app/lct/pages/other")

    /**
     * Returns at once if no activity is on top; otherwise a coroutine reports the popup view and
     * then handles every result the dialog's channel emits, reporting each one before acting on Ok
     * or Cancel.
     */
    fun showUpgradeGuide(appInfo: AppInfo) {
        val act = ActivityTracker2.instance.topActivity ?: return
        AppCoroutineScope.scope.launch {
            val remindInfo = appInfo.version_update_remind
            reporter.browse(
                "app_native.popup.version_update",
                "app_native.popup.update",
                "app_native.popup.cancel"
            )
            AppUpgradeDialog.showAppUpgradeGuider(act, appInfo).consumeEach { r ->
                ReporterHub.reportInfo(
                    module = KModule.upgrade,
                    business = "fetch",
                    info = mapOf(
                        "dialog_result" to r,
                        "update_remind_uniq_key" to remindInfo.update_remind_uniq_key,
                        "master_last_detail_ver" to appInfo.master_last_detail_ver
                    )
                )
                when (r) {
                    is DialogResult.Ok -> {
                        reporter.click("app_native.popup.update")
                        // Level 10 is the forced case. Each Ok where tryStartInAppUpdate returns
                        // true increments the count from 0, so on the fourth such Ok the count is
                        // 3 and startInAppUpdate runs directly, skipping the market check.
                        if (appInfo.version_update_remind.update_remind_level == 10
                            && forceUpgradeCount >= 3
                        ) {
                            startInAppUpdate(act, appInfo)
                        } else if (tryStartInAppUpdate(appInfo)) {
                            forceUpgradeCount++
                        }
                    }
                    is DialogResult.Cancel -> {
                        reporter.click("app_native.popup.cancel")
                        // Only level 10 turns a cancel into an event post followed by process
                        // exit; other levels just record the click.
                        if (appInfo.version_update_remind.update_remind_level == 10) {
                            // 取消
                            EventBus.getDefault().post(
                                ForceUpgradeCancelEvent("user cancel by force upgrade")
                            )
                            exitProcess(0)
                        }
                    }
                }
            }
        }
    }

    private var guideShown = false
    /**
     * Only remind types 2 and 3 lead to a dialog. When guideShown is set or the level is 10, the
     * dialog skips the per-key popup query that otherwise gates it.
     */
    private fun showUpgradeGuideIfNeed(appInfo: AppInfo) {
        if (!UpgradeUtils.isUpdateAvailable(appInfo)) {
            return
        }
        val remind = appInfo.version_update_remind
        if (remind.update_remind_type == 2 || remind.update_remind_type == 3) {
            if (guideShown || appInfo.version_update_remind.update_remind_level == 10) {
                showUpgradeGuide(appInfo)
                return
            }
            PopupApi.queryPopup(remind.update_remind_uniq_key) {
                // show the guide only when the popup query allows it, then record it for this key
                if (it) {
                    showUpgradeGuide(appInfo)
                    logger.info("record upgrade...")
                    PopupApi.reportPopup(remind.update_remind_uniq_key)
                }
            }
        }
    }

    private var forceUpgradeCount = 0
    /**
     * Returns false when the task has no URL, leaving the loading dialog untouched. Otherwise it
     * starts a Wi-Fi-only forced download into getUpdateDir with the task's md5, an install
     * condition that is always true, and DownloadListener attached.
     */
    private fun startInAppUpdate(act: Activity, appInfo: AppInfo): Boolean {
        val task = UpgradeUtils.getApkFile(appInfo)
        if (task.url.isEmpty()) {
            return false
        }
        // Dismisses any earlier dialog so that loading refers to a single dialog that the listener
        // can update.
        loading?.dismiss()
        loading = KLoading(act).setLoadingText("下载中")
        loading?.setCancelable(true)
        com.cybelio.appupgrader.AppUpgrader.Builder(act).apply {
            setUrl(task.url)
            setFileName(task.fileName)
            setInstallMode(DefaultInstallMode)
            setWifiOnly(true)
            setForceDownload(true)
            setSavePath(getUpdateDir())
            setMd5(task.md5)
            setShowGuide(guideShown)
            setInstallCondition {
                return@setInstallCondition true
            }
            setListener(DownloadListener())
        }.build().start(act)
        return true
    }

    @JvmStatic
    fun tryStartInAppUpdate(appInfo: AppInfo): Boolean {
        // The checks run in order: top activity, update availability, then version source. A
        // market jump that fails falls back to the in-app download; true here means the market
        // opened.
        val act = ActivityTracker2.instance.topActivity ?: return false
        if (!UpgradeUtils.isUpdateAvailable(appInfo)) {
            return false
        }
        if (!UpgradeUtils.shouldUseMasterVersion(appInfo)) {
            return startInAppUpdate(act, appInfo)
        }
        if (!UpgradeUtils.jumpToMarket(act)) {
            return startInAppUpdate(act, appInfo)
        }
        return true
    }

    /**
     * Written by startInAppUpdate and read or cleared by DownloadListener callbacks, which reach
     * it because the listener is nested in this object.
     */
    private var loading: KLoading? = null

    class DownloadListener : DownloadListenerBase {
        override fun onError(throwable: Boolean, msg: String) {
            loading?.dismiss()
            loading = null
            ReporterHub.reportError(KModule.business, "appUpdate", "download apk error: $msg")
            ToastHelper.showText(msg)
        }

        override fun onProgress(total: Int, transit: Int) {
            // With total 2000 and transit 500 the result is 25, and "%02d" pads single digits such
            // as 5 to "05". When total is 0 the float division gives NaN or Infinity, which toInt
            // turns into 0 or Int.MAX_VALUE.
            val pct = (transit.toFloat() / total * 100).toInt()
            loading?.setLoadingText("下载中 ${String.format("%02d", pct)}%")
        }

        override fun onComplete(f: File) {
            loading?.dismiss()
            loading = null
            ReporterHub.reportInfo(KModule.business, "appUpdate", "download apk done")
        }

        override fun onStart() {
            // The dialog is created hidden in startInAppUpdate and only shown once the download
            // actually begins.
            loading?.show()
        }
    }
}
