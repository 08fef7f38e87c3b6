package app.common3

import common3.ModuleBase

/** The page-side router module: asks the host to open a page or to close this one. */
class RouterModule : ModuleBase() {
    override fun getModuleName(): String = MODULE_NAME

    fun openPage(pageName: String, params: Map<String, Any?> = emptyMap()) {
        val json = org.json.JSONObject(params).put("pageName", pageName)
        invokeModule(false, "openPage", json.toString(), false, null)
    }

    fun closePage() {
        invokeModule(false, "closePage", null, false, null)
    }

    companion object {
        const val MODULE_NAME = "KRRouterModule"
    }
}
