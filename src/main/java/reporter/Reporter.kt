package reporter

import android.content.Context
import app.sysinfo.AppInfo2
import com.tencent.aegis.core.Aegis
import g2.JsonParser
import vp.PairUtil

/**
 * Both log methods do nothing unless debugEnabled is true.
 */
class Reporter(private val context: Context, private val debugEnabled: Boolean) {
	fun logInfo(module: String, business: String, info: Any) {
		if (debugEnabled) {
			Aegis.b("KReporter", buildReportParams(module, business, info))
		}
	}

	fun logDebug(module: String, business: String, info: Any) {
		if (debugEnabled) {
			Aegis.d("KReporter", buildReportParams(module, business, info))
		}
	}


	private fun buildReportParams(moduleName: String, business: String, info: Any): String {
		// The params map holds only strings, so systemInfo is nested JSON stored as a string
		// value.
		return JsonParser().toJson(buildParams(moduleName, business, info).also {
			it["channel"] = AppInfo2.channel(context)
			it["systemInfo"] = JsonParser().toJson(
				mapOf(
					PairUtil.pair("brand", DeviceInfo.brand()),
					PairUtil.pair("model", DeviceInfo.model()),
					PairUtil.pair("osVersion", DeviceInfo.osVersion())
				)
			)
		})

	}

	companion object
}
