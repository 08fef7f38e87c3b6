/*
 * Decides from an AppInfo whether the installed app needs upgrading, and to which version, by
 * comparing dot-separated numeric version strings. needsUpgrade takes master_last_ver as the
 * target when isDetailUpgrade holds and master_last_detail_ver otherwise. It rejects a target
 * containing anything other than digits and dots, then compares the target with the device's
 * version name. Decoding and encoding of AppInfo share one lazily built Json codec that ignores
 * unknown keys.
 */
package app.upgrade

import com.cybelio.kmm.kreporter.KModule
import com.cybelio.kmm.upgrader.bean.AppInfo
import analytics.ReporterHub
import app.jsbridge.DeviceModule
import kotlinx.serialization.json.Json

object AppInfoHelper {
    private val jsonCodec: Json by lazy {
        Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
        }
    }

    @JvmStatic
    fun isDetailUpgrade(appInfo: AppInfo): Boolean {
        val minVer = appInfo.master_last_ver
        if (minVer.length == 0) {
            return false
        }

        // master_last_detail_ver 是否取值，如果没有，那么直接升级到minVer
        val bdver = appInfo.master_last_detail_ver.takeIf { it.isNotEmpty() } ?: return true
        if (isInvalidVersion(minVer)) {
            return false
        }

        // True when master_last_ver is at least the detail version: "2.1" against "2.0.5" differs
        // at the second part, 1 minus 0, so it returns true.
        return compareVersion(minVer, bdver) >= 0
    }

    private fun isInvalidVersion(version: String) =
        version.contains("[^.\\d]".toRegex())
            .also {
                if (it) {
                    ReporterHub.reportError(
                        KModule.business,
                        "appUpdate",
                        "后台下发版本号异常: [$version]"
                    )
                }
            }

    /**
     * 比较2个版本号 bd比flw新则返回正数，相同返回0，否则返回负数；版本号无法解析时返回0
     */
    fun compareVersion(bd: String, flw: String): Int {
        try {
            val bdversions = bd.split(".")
            val flwversion = flw.split(".")

            val iterations = minOf(bdversions.size, flwversion.size)

            for (i in 0 until iterations) {
                // An empty part, as in "1..2", counts as 0.
                val vc = if ("" == bdversions[i]) 0 else bdversions[i].toInt()
                val flwc = if ("" == flwversion[i]) 0 else flwversion[i].toInt()
                if (vc != flwc) {
                    return vc - flwc
                }
            }
            // When all shared parts match, the longer version counts as newer, so "1.2.0" against
            // "1.2" gives 1.
            return bdversions.size - flwversion.size
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return 0
        }

    }

    @JvmStatic
    fun decodeAppInfo(appInfoJson: String): AppInfo? {
        return try {
            jsonCodec.decodeFromString(
                AppInfo.serializer(),
                appInfoJson
            )
        } catch (e: Exception) {
            // A failed decode reports the raw JSON and yields null, so callers must handle null.
            ReporterHub.reportError(KModule.upgrade, "decode", appInfoJson)
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun encodeAppInfo(appInfo: AppInfo): String =
        jsonCodec.encodeToString(
            AppInfo.serializer(),
            appInfo
        )

    fun getJson() = jsonCodec

    /**
     * 判断是否需求升级 true=> 需要迭代 false=>不需要
     */
    @JvmStatic
    fun needsUpgrade(appInfo: AppInfo): Boolean {
        val currentVer = DeviceModule().getVersionName()
        if (appInfo.master_last_ver.length == 0 && appInfo.master_last_detail_ver.length == 0) {
            return false
        }
        // takeIf makes master_last_ver the target only when isDetailUpgrade holds. Otherwise
        // master_last_detail_ver is the target.
        val targetVer = appInfo.master_last_ver.takeIf { isDetailUpgrade(appInfo) }
            ?: appInfo.master_last_detail_ver
        if (isInvalidVersion(targetVer)) {
            return false
        }
        // An upgrade is needed only when the installed version is strictly older than the target.
        return compareVersion(currentVer, targetVer) < 0
    }
}
