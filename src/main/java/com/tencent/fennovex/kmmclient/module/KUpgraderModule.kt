package com.tencent.fennovex.kmmclient.module

import com.tencent.fennovex.upgrader.AppUpgrader
import com.tencent.fennovex.upgrader.UpgradeUtils
import module.ErrorMappedModule

/**
 * The native side of the KMM "UpgraderModule": the KMM upgrade check (app.upgrade.UpgradeManager)
 * hands over the encoded app info, and the app's own upgrader shows its upgrade guide.
 */
class KUpgraderModule : ErrorMappedModule() {

    override fun handle(
        funcName: String, params: Map<Any, Any?>?,
        callback: ((Map<String, Any>) -> Unit)?
    ): Any? {
        when (funcName) {
            "showUpgradeGuide" -> {
                val appInfo = (params?.get("appInfo") as? String)?.let { UpgradeUtils.decodeAppInfo(it) }
                if (appInfo == null) {
                    callback?.invoke(mapOf("retcode" to -1, "msg" to "bad appInfo"))
                } else {
                    AppUpgrader.showUpgradeGuide(appInfo)
                    callback?.invoke(mapOf("retcode" to 0))
                }
            }
            else -> callback?.invoke(mapOf("retcode" to -1, "msg" to "no function found: $funcName"))
        }
        return null
    }
}
