/*
 * Forwards a login call, with its message and callback, through logicCallModule under the module
 * name "LoginModule".
 */
package app.bridge.module

import bridge.ModuleCaller

class LoginModule : ModuleCaller() {
    override fun getModuleName(): String {
        return "LoginModule"
    }
    fun login(msg:Map<String,Any?>?,callback: (Map<String, Any?>) -> Unit) {
        logicCallModule("login",msg, callback)
    }


    companion object
}
