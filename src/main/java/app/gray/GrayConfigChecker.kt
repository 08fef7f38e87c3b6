/*
 * Decides whether this device is in a gray rollout for one business by matching its device id
 * against an id list read from a remote string setting.
 */
package app.gray

import app.jsbridge.DeviceModule
import app.jsbridge.TalbelorModule
import app.json.JsonObject
import com.cybelio.kmm.kjson.seri.KJSONException
import cos.model.ConfigStore
import logging.Logger2
import logging.LoggerFactory

class GrayConfigChecker: ConfigStore {

    /**
     * Lazy, so the logger is only created the first time a parse error is logged.
     */
    private val configService by lazy { createConfigService() }

    private fun createConfigService(): Logger2 {
        return LoggerFactory.getLogger("config.service")
    }

    override fun isBusinessGray(business: String, defBusiConfig: String): Boolean {
        // When the setting is absent, the default is a one-key object built from the caller's
        // value, so that value must itself be a JSON fragment.
        val appBusinessGrayByIds = TalbelorModule().getString(
            "appBusinessGrayByIds",
            "{\"$business\": $defBusiConfig}"
        )
        try {
            val grayConfig = JsonObject(appBusinessGrayByIds)
            val mid = DeviceModule().getDeviceId()
            val grayUserStr = grayConfig.optString(business, "")
            // "*" admits every device; otherwise any non-empty "|"-separated id found
            // case-insensitively inside the device id admits it, e.g. "ab12|cd34" matches
            // "XXCD34YY". A missing key yields "", which matches nothing.
            if (grayUserStr != "*") {
                val matchUser = grayUserStr.split("|").firstOrNull { userId ->
                    userId.isNotEmpty() && mid.contains(userId, true)
                }
                if (matchUser.isNullOrEmpty()) {
                    return false
                }
            }
            return true
        } catch (_: KJSONException) {
            configService.error("json parse error: $appBusinessGrayByIds")
        }
        return false
    }

}
