/*
 * Sends Aegis info and debug logs tagged KReporter, but only when debugEnabled is true; each
 * message is one JSON string built from the base params plus the app channel and device details.
 */
package reporter

import android.content.Context
import app.sysinfo.AppInfo2
import com.tencent.aegis.core.Aegis
import json.JsonParser

class Reporter(private val context: Context, private val debugEnabled: Boolean) {
	fun logInfo(module: String, business: String, info: Any) {
		if (debugEnabled) {
			Aegis.info("KReporter", buildReportParams(module, business, info))
		}
	}

	fun logDebug(module: String, business: String, info: Any) {
		if (debugEnabled) {
			Aegis.debug("KReporter", buildReportParams(module, business, info))
		}
	}


	private fun buildReportParams(moduleName: String, business: String, info: Any): String {
		return JsonParser().toJson(buildParams(moduleName, business, info).also {
			it["channel"] = AppInfo2.getChannel(context)
			// systemInfo is itself JSON text, so it ends up as an escaped string inside the outer
			// JSON.
			it["systemInfo"] = JsonParser().toJson(
				mapOf(
					Pair("brand", DeviceInfo.brand()),
					Pair("model", DeviceInfo.model()),
					Pair("osVersion", DeviceInfo.osVersion())
				)
			)
		})

	}

	companion object
}
