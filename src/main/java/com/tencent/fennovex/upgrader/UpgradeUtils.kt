/*
 * Decides whether the server-described app version is newer than the installed one, and helps the
 * user get it. A single lazy Json instance decodes the AppInfo payload and the nested APK
 * descriptor. isUpdateAvailable and getTargetVersion both go through shouldUseMasterVersion to
 * choose between master_last_ver and master_last_detail_ver. isVersionInvalid reports any chosen
 * string that contains characters other than digits and dots. Remote config, read through
 * ServiceLocator, maps the lowercased device manufacturer to a code and to a list of market
 * packages, each with a built-in default, and jumpToMarket tries those packages in order.
 */
package com.tencent.fennovex.upgrader

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import analytics.ReporterHub
import app.common2.AppContext
import app.device2.AppVersion
import app.json.JsonObject
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.upgrader.bean.ApkAbiFile
import com.tencent.fennovex.upgrader.bean.ApkFile
import com.tencent.fennovex.upgrader.bean.AppInfo
import app.system.EnvironmentFlags
import kotlinx.serialization.json.Json
import router2.ServiceLocator
import app.upgrade.AppInfoHelper
import java.net.URLDecoder

object UpgradeUtils {

    /**
     * Built once on first use; ignoreUnknownKeys lets server payloads carry fields that AppInfo
     * does not declare.
     */
    private val json: Lazy<Json> = lazy {
        Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
        }
    }

    fun getJson() = json.value

    @JvmStatic
    fun isUpdateAvailable(appInfo: AppInfo): Boolean {
        // A missing version name becomes an empty string and is compared as is.
        val curVersion = AppVersion.helper.getVersionName(AppContext.getApplication()) ?: ""
        var targetVersion = appInfo.master_last_ver
        val detailVersion = appInfo.master_last_detail_ver
        // When both versions are empty, the method returns false without reporting anything.
        if (targetVersion.isEmpty() && detailVersion.isEmpty()) {
            return false
        }
        // Example: master "2.3.0" and detail "2.3.1" give 2.3.0 >= 2.3.1 false, so the detail
        // version is the target.
        if (!shouldUseMasterVersion(appInfo)) {
            targetVersion = detailVersion
        }

        if (isVersionInvalid(targetVersion)) return false

        // Only a strictly lower installed version counts as an update; equal versions return
        // false.
        return AppInfoHelper.compareVersion(curVersion, targetVersion) < 0
    }

    /**
     * Example: "1.2.3" is valid, while "1.2.3-beta" is invalid because of the hyphen and letters;
     * an empty string is valid. Each invalid value is reported.
     */
    private fun isVersionInvalid(ver: String) =
        ver.contains(Regex("[^.\\d]")).also {
            if (it) ReporterHub.reportError(KModule.business, "appUpdate", "后台下发版本号异常: [$ver]")
        }

    @JvmStatic
    fun decodeAppInfo(appInfoJson: String): AppInfo? {
        return try {
            getJson().decodeFromString<AppInfo>(appInfoJson)
        } catch (e: Exception) {
            ReporterHub.reportError(KModule.upgrade, "decode", appInfoJson)
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun getTargetVersion(appInfo: AppInfo): String {
        return if (shouldUseMasterVersion(appInfo)) appInfo.master_last_ver else appInfo.master_last_detail_ver
    }

    @JvmStatic
    fun getScCode(defultSc: String): String {

        // The lowercased manufacturer is looked up in this JSON object; a missing key yields
        // defultSc rather than the "default" entry.
        val cfgGson = ServiceLocator.getService(IConfigService::class.java).getString(
            "updateSCCode",
            """{"ios": "100","huawei": "101","oppo": "102","vivo": "103","xiaomi": "104","yyb": "105","dy": "106","default": "107"}"""
        )

        val cfg = JsonObject(cfgGson)

        return cfg.optString(Build.MANUFACTURER.lowercase(), defultSc)
    }

    // 如果master_last_ver不符合版本号要求，则不使用， master_last_detail_ver可以比master_last_ver高
    @JvmStatic
    fun shouldUseMasterVersion(appInfo: AppInfo): Boolean {
        val masterLatestVer = appInfo.master_last_ver
        if (masterLatestVer.isEmpty()) {
            return false
        }
        val detailLatestVer = appInfo.master_last_detail_ver
        if (detailLatestVer.isEmpty()) {
            return true
        }
        if (isVersionInvalid(masterLatestVer)) {
            return false
        }
        return AppInfoHelper.compareVersion(masterLatestVer, detailLatestVer) >= 0
    }

    @JvmStatic
    fun shouldRemindUpdate(appInfo: AppInfo): Boolean {
        val updateRemindType = appInfo.version_update_remind.update_remind_type
        // Only types 1 and 3 return true; every other value returns false.
        return updateRemindType == 1 || updateRemindType == 3
    }

    private fun openMarket(activity: Activity, pkgName: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        // A null or "*" package leaves the intent unrestricted, so any installed market can handle
        // it.
        if (pkgName != null && pkgName != "*") {
            intent.setPackage(pkgName)
        }
        intent.data = Uri.parse("market://details?id=${activity.packageName}")
        // Checking resolution first avoids the ActivityNotFoundException that startActivity throws
        // when no app can handle the intent.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
            return true
        }
        return false
    }

    fun jumpToMarket(activity: Activity): Boolean {

        val defCfg = """{"huawei": ["com.huawei.appmarket","*"],"xiaomi": ["com.xiaomi.market","*"],"oppo": ["com.oppo.market", "com.heytap.market","*"],"vivo": ["com.bbk.appstore","*"],"honor": ["com.hihonor.appmarket","*"],"default": ["*"]}"""

        val cfgJsonStr = ServiceLocator.getService(IConfigService::class.java)
            .getString("updateMarketPackage", defCfg)

        val cfg = JsonObject(cfgJsonStr)

        // If the manufacturer has no list, the "default" list is used; if that is also missing,
        // nothing is tried and the method returns false.
        val pkgNameArray = cfg.getJsonArray(Build.MANUFACTURER.lowercase())
            ?: cfg.getJsonArray("default")

        // Packages are tried in order and the first that resolves is launched. For oppo, that
        // means com.oppo.market, then com.heytap.market, then any market.
        pkgNameArray?.toList()?.forEach {
            if (openMarket(activity, it.toString())) {
                ReporterHub.reportInfo(KModule.business, "appUpdate", "jump market")
                return true
            }
        }


        return false
    }

    fun getApkFile(appInfo: AppInfo): ApkFile {
        // master_apk_addr holds URL-encoded JSON of an ApkAbiFile; decode errors propagate to the
        // caller.
        val masterApkAddr = URLDecoder.decode(appInfo.master_apk_addr)
        val json = getJson()
        val apkAbiFile = json.decodeFromString<ApkAbiFile>(masterApkAddr)
        return if (android.os.Process.is64Bit()) apkAbiFile.abi64 else apkAbiFile.abi32
    }
}
