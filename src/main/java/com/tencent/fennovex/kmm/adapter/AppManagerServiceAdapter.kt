/*
 * Implements AppManagerService by delegating to AppUpgrader, UpgradeUtils, the ImeWatcherModern
 * popup repository and a service locator. Most queries first fetch the pending upgrade info from
 * AppUpgrader.getAppInfoIfNeedUpgrade. When there is none, they fall back to false, an empty
 * string or a default object. Popup calls pass the caller's unique key to the repository and
 * answer through the supplied callback. Remind data arrives as a JSON string and is decoded with a
 * lenient Json instance that is built on first use.
 */
package com.tencent.fennovex.kmm.adapter

import com.cybelio.kmm.service.appmanager.AppUpdateInfo
import com.cybelio.kmm.service.appmanager.PopupRespItem
import com.cybelio.kmm.service.appmanager.QueryPopupReq
import com.cybelio.kmm.service.appmanager.QueryPopupRsp
import com.cybelio.kmm.service.appmanager.ReportPopupReq
import com.cybelio.kmm.service.appmanager.UpdateRemindData
import com.cybelio.kmm.service.appmanager.VersionUpdateRemind
import com.tencent.fennovex.api.IAppUpgradeService
import com.tencent.fennovex.upgrader.AppUpgrader
import com.tencent.fennovex.upgrader.UpgradeUtils
import com.tencent.fennovex.upgrader.bean.AppInfo
import appmanager.AppManagerService
import router2.ServiceLocator
import app.lifecycle2.ActivityTracker2
import kotlinx.serialization.json.Json
import logging.Logger3
import app.update.PopupRepository as ImeWatcherModern

class AppManagerServiceAdapter: AppManagerService {
    /**
     * The Json instance is created only on the first decode. Lenient parsing and ignoring unknown
     * keys let remind payloads with extra fields still decode.
     */
    private val jsonLazy = lazy {
        Json {
            isLenient = true
            ignoreUnknownKeys = true
        }
    }
    
    private val json by jsonLazy

    /**
     * Copies the four remind fields of the upgrader bean one to one into the service's
     * AppUpdateInfo. The new version is computed by UpgradeUtils rather than read from a field.
     */
    private fun AppInfo.toAppUpdateInfo(): AppUpdateInfo {
        return AppUpdateInfo(
            newVersion = UpgradeUtils.getTargetVersion(this),
            updateRemind = this.update_remind,
            versionUpdateRemind = VersionUpdateRemind(
                updateRemindType = this.version_update_remind.update_remind_type,
                updateRemindLevel = this.version_update_remind.update_remind_level,
                updateRemindData = this.version_update_remind.update_remind_data,
                updateRemindUniqKey = this.version_update_remind.update_remind_uniq_key
            )
        )
    }
    
    override fun reportPopup(
        req: ReportPopupReq,
        callback: (Any?) -> Unit
    ) {
        ImeWatcherModern.reportPopup(req.uniqueKey)
        // The callback receives true once the report call returns; nothing from the repository is
        // passed on.
        callback.invoke(true)
    }

    override fun isForceUpgrade(): Boolean {
        val upgradeInfo = AppUpgrader.getAppInfoIfNeedUpgrade() ?: return false
        // Only remind level 10 counts as forced; any other level, or no pending upgrade, gives
        // false.
        return upgradeInfo.version_update_remind.update_remind_level == 10
    }

    override fun showUpgradeDialog() {
        // Returns without showing anything when the tracker reports no top activity.
        ActivityTracker2.instance.topActivity ?: return
        AppUpgrader.getAppInfoIfNeedUpgrade()?.let { AppUpgrader.showUpgradeGuide(it) }
    }

    override fun needUpgradeRemind(): Boolean {
        val upgradeInfo = AppUpgrader.getAppInfoIfNeedUpgrade() ?: return false
        // The availability check runs first, so types 2 or 3 still return false when it declines.
        if (!UpgradeUtils.isUpdateAvailable(upgradeInfo)) {
            return false
        }
        val upgradeRemindType = upgradeInfo.version_update_remind.update_remind_type
        // Only remind types 2 and 3 ask for a reminder, so type 1 returns false even when an
        // update is available.
        return upgradeRemindType == 2 || upgradeRemindType == 3
    }

    override fun checkAppUpgrade() {
        AppUpgrader.checkUpdate()
    }

    override fun queryPopupInfo(
        req: QueryPopupReq,
        callback: (Any?) -> Unit
    ) {
        // Only the first request item is consulted. An empty list and an empty key both become ""
        // and are rejected with retcode -1 before the repository is queried.
        val uniqueKey = req.popupReq.firstOrNull()?.uniqueKey ?: ""
        if (uniqueKey.isEmpty()) {
            callback.invoke(QueryPopupRsp(retcode = "-1", retmsg = "empty uniqueKey"))
            return
        }

        // The repository's result becomes needPop of a single item with the fixed scene key, under
        // retcode 0.
        ImeWatcherModern.queryPopup(uniqueKey) { result ->
            callback.invoke(
                QueryPopupRsp(
                    retcode = "0",
                    popupResp = listOf(
                        PopupRespItem(sceneKey = "app_version_update_remind", needPop = result)
                    )
                )
            )
        }
    }

    override fun forceAppUpgradeIfConfiged() {
        try {
            // Exceptions from locating or running the service are logged and swallowed, so callers
            // never see them.
            ServiceLocator.get(IAppUpgradeService::class.java).forceAppUpgradeIfConfiged()
        } catch (e: Exception) {
            Logger3.e("AppManagerServiceAdapter forceAppUpgradeIfConfiged error: ${e.message}")
        }
    }

    override fun getUpdateRemindUniqueKey(): String {
        // Returns "" when no upgrade is pending.
        val upgradeInfo = AppUpgrader.getAppInfoIfNeedUpgrade() ?: return ""
        return upgradeInfo.version_update_remind.update_remind_uniq_key
    }

    override fun getAppUpdateInfo(): AppUpdateInfo {
        // With no pending upgrade, the caller gets a default AppUpdateInfo.
        val upgradeInfo = AppUpgrader.getAppInfoIfNeedUpgrade() ?: return AppUpdateInfo()
        return upgradeInfo.toAppUpdateInfo()
    }

    override fun getUpdateRemindData(): UpdateRemindData {
        val upgradeInfo = AppUpgrader.getAppInfoIfNeedUpgrade() ?: return UpdateRemindData()
        val remindData = upgradeInfo.version_update_remind.update_remind_data
        // An empty payload skips decoding and yields the default object.
        if (remindData.isEmpty()) {
            return UpdateRemindData()
        }

        return try {
            // Decodes into the upgrader's own UpdateRemindData bean, whose content field maps to
            // contentItems.
            val parsedRemindData = json.decodeFromString<com.tencent.fennovex.upgrader.bean.UpdateRemindData>(remindData)
            UpdateRemindData(
                title = parsedRemindData.title,
                subTitle = parsedRemindData.subTitle,
                contentSummary = parsedRemindData.contentSummary,
                contentItems = parsedRemindData.content
            )
        } catch (e: Exception) {
            // Any decoding failure is logged and a default UpdateRemindData is returned, so
            // malformed JSON never reaches the caller as an exception.
            Logger3.e("AppManagerServiceAdapter getUpdateRemindData error: ${e.message}")
            UpdateRemindData()
        }
    }
}
