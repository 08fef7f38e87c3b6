package app.common3

import common3.ModuleBase

/** The page-side key-value store module: reads and writes text values through the host's module. */
class SharedPreferencesModule : ModuleBase() {
    override fun getModuleName(): String = MODULE_NAME

    /** The stored text of [key]; "" when none is stored. */
    fun getItem(key: String): String = invokeModule(false, "getItem", key, false, null) as? String ?: ""

    fun setItem(key: String, value: String) {
        invokeModule(false, "setItem", org.json.JSONObject().put("key", key).put("value", value).toString(), false, null)
    }

    companion object {
        const val MODULE_NAME = "KRSharedPreferencesModule"
    }
}
