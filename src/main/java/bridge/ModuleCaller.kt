/*
 * Looks up the module registered under getModuleName() and forwards the call to it, returning that
 * module's result.
 */
package bridge

import log.Logger

abstract class ModuleCaller {

    abstract fun getModuleName(): String

    protected fun logicCallModule(
        funcName: String,
        args: Map<String, Any?>?,
        callback: ((Map<String, Any?>) -> Unit)?,
    ): Any? {
        val m = ModuleRegistry.getModule(getModuleName()) ?: run {
            Logger.warn("Security warning, module:${getModuleName()} not exist!")
            // The callback still fires with retcode -1, so a waiting caller gets an answer.
            callback?.invoke(mapOf("retcode" to -1))
            return null
        }
        return m.callModule(funcName, args, callback)
    }

    companion object
}
