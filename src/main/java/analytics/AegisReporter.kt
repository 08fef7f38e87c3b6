/*
 * Turns a module, business and info value into a JSON string through toPayload, adds channel and
 * device fields, and passes it to Aegis under the "KReporter" tag at info or error level. Nothing
 * is built or sent when shouldUpload is false. Any exception thrown while building or sending is
 * logged, not rethrown.
 */
package analytics

import android.content.Context
import app.device2.AppVersion
import com.cybelio.kmm.kjson.JsonUtils
import com.cybelio.kmm.kreporter.ReportLevel
import com.tencent.aegis.core.Aegis
import log.Logger
import reporter.DeviceInfo

class AegisReporter(private val context: Context, private val shouldUpload: Boolean)  {

    private fun buildPayload(module: String, business: String, info: Any, level: ReportLevel, isImmediate: Boolean): String? {
        val map = toPayload(module,business,info,level,isImmediate,null)
        if (map == null) {
            return null
        }
        // These keys overwrite same-named keys copied from a map info value, e.g. an info map
        // holding "brand" ends up with the device brand instead.
        map["channel"] = AppVersion.getChannel(context) // 填充渠道
        map["brand"] = DeviceInfo.brand() // 品牌
        map["model"] = DeviceInfo.model() // 型号
        map["osVersion"] = DeviceInfo.osVersion() // 版本
        // Map values were already turned into strings by toPayload, so the JSON carries string
        // values apart from the four fields set here.
        return JsonUtils.toJsonString(map) // 先转成 json
    }

    fun info(module: String, business: String, info: Any) {
        if (shouldUpload) {
            try {
                buildPayload(module, business, info, ReportLevel.INFO, false)?.let {
                    Aegis.info("KReporter", it)
                }
            } catch (e: Throwable) {
                Logger.error("KReporter > Aegis info error: $e")
            }
        }
    }

    fun error(module: String, business: String, info: Any) {
        if (shouldUpload) {
            try {
                buildPayload(module, business, info, ReportLevel.ERROR, false)?.let {
                    Aegis.error("KReporter", it)
                }
            } catch (e: Throwable) {
                Logger.error("KReporter > Aegis error error: $e")
            }
        }
    }

    companion object AegisCompanion
}
