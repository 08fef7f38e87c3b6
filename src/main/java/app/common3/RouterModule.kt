package app.common3

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import common3.ModuleBase

/** The page-side router module: asks the host to open a page or to close this one. */
class RouterModule : ModuleBase() {
    override fun getModuleName(): String = MODULE_NAME

    fun openPage(pageName: String, params: Map<String, Any?> = emptyMap()) {
        val json = org.json.JSONObject(params).put("pageName", pageName)
        invokeModule(false, "openPage", json.toString(), false, null)
    }

    /** Opens a page with its page data; a hot-reload host (JS/dex debug mode) goes along when set. */
    fun openPage(pageName: String?, pageData: JSONObject, hotReloadHost: String?) {
        val json = org.json.JSONObject(pageData.toString()).put("pageName", pageName)
        if (hotReloadHost != null) json.put("hotReloadHost", hotReloadHost)
        invokeModule(false, "openPage", json.toString(), false, null)
    }

    fun closePage() {
        invokeModule(false, "closePage", null, false, null)
    }

    companion object {
        const val MODULE_NAME = "KRRouterModule"
    }
}
