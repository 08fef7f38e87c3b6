/*
 * Sets up Aegis once and returns the reporter that feeds it. The first call installs a logcat
 * bridge that sends info and error lines to Logger and drops debug lines. It then builds the
 * config from the app version, the network type and the given ids, and registers both reporters.
 * Every later call only replaces the stored uin and returns null, so only the first caller
 * receives an AegisReporter.
 */
package analytics

import android.content.Context
import app.device2.AppInfoFacade
import com.tencent.aegis.core.Aegis
import com.tencent.aegis.core.AegisUserConfig
import com.tencent.aegis.core.ILogcat
import log.Logger
import reporter.Reporter
import reporter.ReporterRegistry

private var aegisConfig: AegisUserConfig? = null
private var appIdentity = AppIdentity("", "")

fun init(context: Any, appid: String, uin: String, aid: String): AegisReporter? {
    // appIdentity is replaced on every call, even when Aegis is already set up.
    appIdentity = AppIdentity(appid, aid)
    Logger.info("initReporter uin: $uin, aid: $aid")
    if (aegisConfig == null) {
        Aegis.logcat = (object : ILogcat {
            override fun d(tag: String, msg: String) {
                // no use
            }

            override fun i(tag: String, msg: String) {
                Logger.info("$tag, $msg")
            }

            override fun e(tag: String, msg: String) {
                Logger.error("$tag, $msg")
            }

        })

        val version = AppInfoFacade.getVersionName(context) + "." + AppInfoFacade.getVersionCode(context)
        val config = AegisUserConfig(appid, aid, uin, version, false, NetTypes.netType(context as Context))
        aegisConfig = config
        Aegis.init(config)
        // The older registry's callers log through Aegis too, from the same first init.
        ReporterRegistry.setReporter(Reporter(context, true))
        return AegisReporter(context, true)
    } else {
        aegisConfig?.uin = uin
    }
    return null
}
