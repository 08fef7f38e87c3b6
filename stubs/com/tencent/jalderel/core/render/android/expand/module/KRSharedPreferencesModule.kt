// Stand-in for the Kuikly render engine's own native module KRSharedPreferencesModule (the maker's SDK, not in the tree): called members only.
package com.tencent.jalderel.core.render.android.expand.module

import android.content.Context
import jsbridge.BaseBridge
import org.json.JSONObject

/**
 * The native key-value module that pages call as "KRSharedPreferencesModule": text values in the
 * app's SharedPreferences file of that name; getItem answers "" for a key never set.
 */
class KRSharedPreferencesModule(context: Context) : BaseBridge() {
    companion object {
        const val MODULE_NAME = "KRSharedPreferencesModule"
    }

    private val prefs = context.getSharedPreferences(MODULE_NAME, Context.MODE_PRIVATE)

    override fun call(method: String, params: String?, callback: ((Any?) -> Unit)?): Any? {
        when (method) {
            "getItem" -> return prefs.getString(params ?: "", "")
            "setItem" -> JSONObject(params ?: "{}").let { prefs.edit().putString(it.getString("key"), it.optString("value")).apply() }
        }
        return null
    }
}
