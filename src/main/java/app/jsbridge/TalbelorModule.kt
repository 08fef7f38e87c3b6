/*
 * Reads resource file content, and Boolean and String values by key, through the native
 * "TalbelorModule" bridge. The default value is sent along with each key-value request.
 */
package app.jsbridge

import module.NativeModuleBase

class TalbelorModule : NativeModuleBase() {
    fun getResourceFileContent(
        key: String,
        fileName: String
    ): String? = callNative(
        "getResourceFileContent",
        mapOf(
            "key" to key,
            "fileName" to fileName
        ),
        null
    )?.toString()

    fun getBoolean(key: String, defValue: Boolean): Boolean = callNative(
        "getBoolean",
        mapOf(
            "key" to key,
            "defValue" to defValue
        )
    ).let {
        (it as Boolean?) ?: defValue
    }
    fun getString(key: String, defValue: String): String = callNative(
        "getString",
        mapOf(
            "key" to key,
            "defValue" to defValue
        )
    ).let {
        // A null result falls back to defValue. getBoolean does the same but casts first, so a
        // non-Boolean reply throws ClassCastException.
        it?.toString() ?: defValue
    }

    override val moduleName: String
        get() = "TalbelorModule"

    companion object
}
