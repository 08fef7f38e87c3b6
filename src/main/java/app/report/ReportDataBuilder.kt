/*
 * Assembles JSON report payloads. buildReport fills app, event and launch fields from
 * AppConfigHolder and AppInfo, and embeds a device description from buildDeviceInfo, which reads
 * DeviceInfoSource properties and cleans the OS version with normalizeOsVersion. Errors in either
 * builder are logged, and the partly filled object is still returned.
 */
package app.report

import android.text.TextUtils
import app.config.AppConfigHolder
import app.device.DeviceInfoSource
import app.launch.LaunchIdProvider
import app.util4.Log2
import app.util2.HashUtil
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import com.tencent.qmethod.monitor.base.util.AppInfo
import com.tencent.qmethod.monitor.base.util.NetworkUtil
import org.json.JSONObject
import java.util.UUID
import java.util.regex.Pattern

object ReportDataBuilder {
    /**
     * Matches up to three dot-separated numbers whose last part starts with 1 to 9; for example,
     * "10.0" yields only "10" because a trailing "0" cannot end a match.
     */
    private val VERSION_PATTERN = Pattern.compile("(([1-9]\\d*|0)\\.){0,2}([1-9]\\d*)")

    private fun normalizeOsVersion(originOSVersion: String): String {
        // Trim leading and trailing whitespace
        var start = 0
        var end = originOSVersion.length - 1
        var startFind = false
        while (start <= end) {
            val value = originOSVersion[if (!startFind) start else end] <= ' '
            if (!startFind) {
                if (!value) {
                    startFind = true
                } else {
                    start++
                }
            } else {
                if (!value)
                    break
                end--
            }
        }
        // Blank input arrives here as "" and becomes "unknown".
        val osVersion: String = originOSVersion.subSequence(start, end + 1).toString()
        if (TextUtils.isEmpty(osVersion)) {
            return "unknown"
        }
        val matcher = VERSION_PATTERN.matcher(osVersion)
        var version: String? = null
        if (matcher.find()) {
            version = matcher.group()
        }
        // With no version match, the trimmed text is returned as is; for example, "  abc " gives
        // "abc".
        return if (!TextUtils.isEmpty(version)) {
            version!!
        } else {
            osVersion
        }
    }

    private fun buildDeviceInfo(): JSONObject {
        val deviceInfo = JSONObject()
        try {
            deviceInfo.put("hardware_os", "android")
            val deviceInfoSource = DeviceInfoSource.instance
            var sysVersionInt = deviceInfoSource.getProperty(PMonitorInitParam.Property.SYS_VERSION_INT)
            // OS version and model are skipped when empty or "unknown", while brand and account_id
            // below are skipped only for the literal "unknown".
            if (("unknown" != sysVersionInt) && !TextUtils.isEmpty(sysVersionInt)) {
                sysVersionInt = normalizeOsVersion(sysVersionInt)
                deviceInfo.put("os_version", sysVersionInt)
            }
            val sysModel = deviceInfoSource.getProperty(PMonitorInitParam.Property.SYS_MODEL)
            if (("unknown" != sysModel) && !TextUtils.isEmpty(sysModel)) {
                deviceInfo.put("model", sysModel)
            }
            val appConfig = AppConfigHolder.instance
            deviceInfo.put("unique_id", appConfig.uniqueId())
            val sysBrand = deviceInfoSource.getProperty(PMonitorInitParam.Property.SYS_BRAND)
            if ("unknown" != sysBrand) {
                deviceInfo.put("brand", sysBrand)
            }
            val account_id = appConfig.accountId
            if ("unknown" != account_id) {
                deviceInfo.put("account_id", account_id)
            }
        } catch (e: Throwable) {
            Log2.e("ReportDataBuilder", e.message)
        }
        return deviceInfo
    }

    /**
     * eventTime defaults to the current time in seconds, not milliseconds.
     */
    fun buildReport(baseType: String, subType: String, eventTime: Long = System.currentTimeMillis() / 1000): JSONObject {
        // A missing base or sub type yields an empty object rather than a partial report.
        if (TextUtils.isEmpty(baseType) || TextUtils.isEmpty(subType)) {
            return JSONObject()
        }
        val result = JSONObject()
        try {
            val appConfig = AppConfigHolder.instance
            result.put("product_id", orUnknown(appConfig.productId))
            result.put("app_key", appConfig.appKey)
            result.put("event_time", eventTime)
            result.put("base_type", orUnknown(baseType))
            result.put("sub_type", orUnknown(subType))
            result.put("app_version", orUnknown(appConfig.appVersion))
            result.put("sdk_version", orUnknown(appConfig.sdkVersion))
            result.put("bundle_id", getBundleId())
            result.put("build_number", appConfig.buildNumber)
            // A fresh MD5 of a random UUID plus the current millis, so this value differs on every
            // report, unlike the persisted app id.
            result.put("client_identify", orUnknown(makeUniqueId()))
            result.put("platform", "Android")
            val deviceInfoString: String = buildDeviceInfo().toString()
            // The device JSON is stored as a string after passing through NetworkUtil.c.a, not as
            // a nested object.
            result.put("Resource", NetworkUtil.c.a(deviceInfoString))
            val launchId = LaunchIdProvider.instance.getLaunchId(AppInfo.d.a())
            result.put("launch_id", launchId)
        } catch (e: Throwable) {
            // Fields put before the failure remain in the returned result.
            Log2.error("ReportDataBuilder", e.message)
        }
        return result
    }

    private fun orUnknown(value: String?): String {
        return if (TextUtils.isEmpty(value)) "unknown" else value!!
    }

    private fun getBundleId(): String? {
        return AppInfo.d.a().packageName
    }

    private fun makeUniqueId(): String {
        return HashUtil.md5(UUID.randomUUID().toString() + System.currentTimeMillis())
    }
}
