// Stand-in for the Kuikly render engine's own native module KRRouterModule (the maker's SDK, not in the tree): called members only.
package com.tencent.jalderel.core.render.android.expand.module

import android.content.Context
import contracts.ServiceLocator
import jsbridge.BaseBridge
import org.json.JSONObject

/**
 * The native router module that pages call as "KRRouterModule": openPage opens the named page
 * through the app's page router (the rest of the parameters are its page data, a hot-reload host
 * goes along when given), closePage closes the calling page's screen.
 */
class KRRouterModule(private val context: Context) : BaseBridge() {
    companion object {
        const val MODULE_NAME = "KRRouterModule"
    }

    override fun call(method: String, params: String?, callback: ((Any?) -> Unit)?): Any? {
        val router = ServiceLocator.instance.eventReporter ?: return null
        when (method) {
            "openPage" -> {
                val pageData = JSONObject(params ?: "{}")
                val pageName = pageData.remove("pageName") as? String ?: return null
                val hotReloadHost = pageData.remove("hotReloadHost") as? String ?: ""
                router.report(context, pageName, pageData, hotReloadHost)
            }
            "closePage" -> router.init(context)
        }
        return null
    }
}
