/*
 * Routes reports to a single Reporter and queues them while none is set, keeping separate info and
 * debug queues. Once setReporter has run, the next log call of each kind replays that kind's queue
 * in order, clears it, then sends its own entry; setReporter itself sends nothing.
 */
package reporter

import com.cybelio.kmm.kreporter.KModule

object ReporterRegistry {

	private val pendingDebugLogs = mutableListOf<Triple<String, String, Any>>()
	private val pendingInfoLogs = mutableListOf<Triple<String, String, Any>>()


	@JvmStatic
	fun info(module: KModule, business: String, info: Any) {
		logInfo(module.name, business, info)
	}

	@JvmStatic
	fun debug(module: KModule, business: String, info: Any) {
		logDebug(module.name, business, info)
	}

	@JvmStatic
	@Synchronized
	fun logInfo(moduleName: String, business: String, info: Any) {
		// Example: two info logs before setReporter are queued; a third after it sends all three
		// in order.
		if (reporter == null) {
			pendingInfoLogs.add(Triple(moduleName, business, info))
			return
		}
		pendingInfoLogs.forEach {
			reporter?.logInfo(it.first, it.second, it.third)
		}

		pendingInfoLogs.clear()
		reporter?.logInfo(moduleName, business, info)
	}

	@JvmStatic
	@Synchronized
	fun logDebug(moduleName: String, business: String, info: Any) {
		if (reporter == null) {
			pendingDebugLogs.add(Triple(moduleName, business, info))
			return
		}

		pendingDebugLogs.forEach {
			reporter?.logDebug(it.first, it.second, it.third)
		}

		pendingDebugLogs.clear()
		reporter?.logDebug(moduleName, business, info)
	}


	private var reporter: Reporter? = null

	fun setReporter(r: Reporter) {
		this.reporter = r;
	}
}
