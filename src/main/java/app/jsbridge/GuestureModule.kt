/*
 * Forwards login, unlock and level-downgrade requests, with parameters supplied by the caller, to
 * the native "GuestureModule" bridge. The native reply map is handed to the caller's callback.
 */
package app.jsbridge

import module.NativeModuleBase

class GuestureModule : NativeModuleBase() {
    override val moduleName: String
        get() = "GuestureModule"

    fun login(params: Map<String, Any?>?, callback: (Map<String, Any?>?) -> Unit) {
        callNative(
            "login",
            params,
            callback
        )
    }

    fun unlock(params: Map<String, Any?>?, callback: (Map<String, Any?>?) -> Unit) {
        callNative(
            "unlock",
            params,
            callback
        )
    }

    fun levelDowngrade(params: Map<String, Any?>?, callback: (Map<String, Any?>?) -> Unit) {
        // The native method name differs from the Kotlin one: it is "onLevelDowngrade".
        callNative(
            "onLevelDowngrade",
            params,
            callback
        )
    }

    companion object
}
