/*
 * Runs the app-upgrade flow. fetchUpgradeInfo gets AppInfo JSON either from a debug-only local key
 * or from the server, caches it under app_update_info and passes the decoded AppInfo to
 * startUpgrade. startUpgrade acts only when AppInfoHelper.needsUpgrade is true and the remind type
 * is 2 or 3. It then opens the upgrade guide directly, or asks PopupRepository first and continues
 * in onRemindConfirmed. Once local debug info is consumed, localTestMode is set and is never
 * cleared here, so later calls also take the direct path.
 */
package app.upgrade

import com.cybelio.kmm.kreporter.KModule
import com.cybelio.kmm.upgrader.bean.AppInfo
import com.cybelio.kmm.upgrader.bean.VersionUpdateRemind
import analytics.PageReporter
import analytics.ReporterHub
import app.jsbridge.UpgraderModule
import app.state.AppState
import app.update.AppUpdateQuery
import app.update.PopupRepository
import storage.ResultFactory
import logging.LogUtil
import logging.Logger
import logging.LoggerFactory

/**
 * 升级管理器 - 管理应用升级流程
 */
object UpgradeManager {

    private val updateLogger: Logger by lazy { LoggerFactory.getLogger("app.update") }
    private val otherPageRoute: PageReporter by lazy { PageReporter.page("/app/lct/pages/other") }

    // 是否使用本地测试模式
    private var localTestMode: Boolean = false

    /**
     * 开始升级流程
     */
    private fun startUpgrade(appInfo: AppInfo) {
        if (AppInfoHelper.needsUpgrade(appInfo)) {
            val remind = appInfo.version_update_remind
            LogUtil.log("start upgrade, remid: $remind")

            // Remind types other than 2 and 3 do nothing, even when an upgrade is needed.
            when (remind.update_remind_type) {
                2, 3 -> {
                    // 根据提醒级别决定是否跳过窗口提醒
                    if (localTestMode || appInfo.version_update_remind.update_remind_level == 10) {
                        LogUtil.log("upgrade by force")
                        UpgraderModule().showUpgradeGuide(AppInfoHelper.encodeAppInfo(appInfo))
                    } else {
                        LogUtil.log("upgrade by popwindow system")
                        // The callback result is cast to Boolean. True continues into the upgrade
                        // path, and false ends the flow.
                        PopupRepository.queryPopup(remind.update_remind_uniq_key) { result ->
                            onRemindConfirmed(appInfo, remind, result as Boolean)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 弹窗提醒确认回调
     */
    private fun onRemindConfirmed(
        appInfo: AppInfo,
        remind: VersionUpdateRemind,
        shouldUpgrade: Boolean
    ) {
        // Only a confirmed popup both opens the guide and records its key via reportPopup, so a
        // declined popup is not recorded here.
        if (shouldUpgrade) {
            updateLogger.i("record upgrade...")
            // 开始升级
            UpgraderModule().showUpgradeGuide(AppInfoHelper.encodeAppInfo(appInfo))
            // 记录提醒
            PopupRepository.reportPopup(remind.update_remind_uniq_key)
        }
    }

    /**
     * 获取并检查应用升级信息
     * @param scCode 升级场景码
     */
    @JvmStatic
    fun fetchUpgradeInfo(scCode: String) {
        updateLogger.i("startFetchAndCheckAppUpgrade")

        // 开发环境优先使用本地升级包测试
        if (AppState.config.isDebug) {
            // 检查是否有本地调试升级信息
            val debugJson = ResultFactory.FACTORY.createEmpty().getString("app_update_debug_info", "")
            // Debug info is used once: it is copied to the formal cache key and removed from the
            // debug key before decoding. The next call therefore goes to the server unless the
            // debug key is written again.
            if (!debugJson.isNullOrEmpty()) {
                updateLogger.i("local app upgrade test")
                updateLogger.i(debugJson)
                localTestMode = true

                // 保存到正式缓存
                ResultFactory.FACTORY.createEmpty()
                    .putString("app_update_info", debugJson)

                // 清除调试缓存
                ResultFactory.FACTORY.createEmpty()
                    .remove("app_update_debug_info")

                // 显示升级信息
                val debugAppInfo = AppInfoHelper.decodeAppInfo(debugJson)
                // If the debug JSON does not decode, the flow falls through to the server query
                // while localTestMode stays set.
                if (debugAppInfo != null) {
                    updateLogger.i("show upgrade info from local")
                    startUpgrade(debugAppInfo)
                    return
                }
            }
        }

        // A cached app_update_sc takes precedence over the scCode argument, which serves only as
        // the default.
        updateLogger.i("get upgrade info from server")

        // 使用传入的 scCode 或缓存中的 sc
        val actualScCode = ResultFactory.FACTORY.createEmpty()
            .getString("app_update_sc", scCode)!!

        // 从服务器查询
        AppUpdateQuery().queryLatestMasterApk(actualScCode) { result ->
            onServerResponse(actualScCode, result as String)
        }
    }

    /**
     * 服务器响应处理
     */
    private fun onServerResponse(sc: String, responseJson: String) {
        // A response that fails to decode is dropped after decodeAppInfo's own error report, and
        // nothing is cached or shown.
        val appInfo = AppInfoHelper.decodeAppInfo(responseJson)

        if (appInfo != null) {
            // 上报升级查询结果
            ReporterHub.reportInfo(
                KModule.upgrade,
                "fetch",
                mapOf(
                    "sc" to sc,
                    "master_apk_addr" to appInfo.master_apk_addr,
                    "master_last_detail_ver" to appInfo.master_last_detail_ver,
                    "update_remind_type" to appInfo.version_update_remind.update_remind_type,
                    "update_remind_level" to appInfo.version_update_remind.update_remind_level
                )
            )

            // 缓存升级信息
            ResultFactory.FACTORY.createEmpty()
                .putString("app_update_info", responseJson)

            // The response is reported and cached before needsUpgrade is checked, so it is stored
            // even when no upgrade follows.
            startUpgrade(appInfo)
        }
    }
}
