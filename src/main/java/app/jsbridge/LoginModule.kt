/*
 * Passes a login request and its parameter map to the native "LoginModule" bridge, whose reply map
 * goes to the callback.
 */
package app.jsbridge

import module.NativeModuleBase

class LoginModule : NativeModuleBase() {

    override val moduleName: String
        get() = "LoginModule"

    fun login(param: Map<String, Any?>?, callback: (Map<String, Any?>?) -> Unit) {
        callNative("login", param, callback)
    }

    companion object
}
