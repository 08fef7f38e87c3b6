/*
 * Forwards gesture calls under the module name "GuestureModule" through logicCallModule, passing
 * message and callback unchanged; notifyLevelDowngrade is sent as "onLevelDowngrade".
 */
package app.bridge.module

import bridge.ModuleCaller

class GestureModule : ModuleCaller() {
    override fun getModuleName(): String {
        return "GuestureModule"
    }
    fun login(msg:Map<String,Any?>?,callback: (Map<String, Any?>) -> Unit) {
        logicCallModule("login",msg, callback)
    }

    fun notifyLevelDowngrade(msg:Map<String,Any?>?,callback: (Map<String, Any?>) -> Unit) {
        logicCallModule("onLevelDowngrade", msg, callback)
    }

    fun unlock(msg:Map<String,Any?>?,callback: (Map<String, Any?>) -> Unit) {
        logicCallModule("unlock", msg, callback)
    }


    companion object
}
