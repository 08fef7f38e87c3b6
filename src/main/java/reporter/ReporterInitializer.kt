/*
 * Sets up Aegis reporting once: the first init routes Aegis logs into Logger, builds the user
 * config and registers a Reporter with debug enabled. Later calls only replace the identity, log,
 * and use the existing config with the new uin.
 */
package reporter

import android.content.Context
import app.sysinfo.SystemInfo
import com.tencent.aegis.core.Aegis
import com.tencent.aegis.core.AegisUserConfig
import com.tencent.aegis.core.ILogcat
import log.Logger

private var aegisConfig: AegisUserConfig? = null
private var appIdentity = AppIdentity("", "")

fun init(context: Any, appid: String, uin: String, aid: String) {
	appIdentity = AppIdentity(appid, aid)
	Logger.info("initReporter uin: $uin, aid: $aid")
	if (null != aegisConfig) {
		aegisConfig?.f(uin)
	} else {
		Aegis.g(object : ILogcat {
			override fun d(tag: String, msg: String) {
				Logger.debug("$tag, $msg")
			}

			override fun e(tag: String, msg: String) {
				Logger.error("$tag, $msg")
			}

			override fun i(tag: String, msg: String) {
				Logger.info("$tag, $msg")
			}
		})
		// For version name 1.2 and code 45 this gives 1.2.45.
		val version =
			"${SystemInfo.getVersionName(context)}.${SystemInfo.getVersionCode(context)}"
		aegisConfig = AegisUserConfig(
			appid,
			aid,
			uin,
			version,
			false,
			NetTypeResolver.getNetType(context as Context)
		).apply {
			Aegis.e(this)
		}
		ReporterRegistry.setReporter(Reporter(context, true))
	}
}
