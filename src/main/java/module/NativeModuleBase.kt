/*
 * Lets a subclass call the handler registered under its moduleName in ModuleRegistry, with a
 * function name, optional parameters and an optional callback.
 */
package module

import log.Logger
import platform.ModuleSwitch

/**
 * 定义抽象类 NativeModuleBase
 */
abstract class NativeModuleBase {
    /**
     * 声明模块名称
     */
    abstract val moduleName: String

    /**
     * 提供通用的 callNative 方法
     */
    protected fun callNative(funcName: String, jsonParam: Map<String, *>? = null, callback: ((Map<String, Any?>?) -> Unit)? = null): Any? {
        // 从 ModuleRegistry 中获取模块
        val module = if (ModuleSwitch.isRunning) ModuleRegistry.getModule(moduleName) else null
        // If ModuleSwitch is not running or no module is registered, the callback gets retcode -1,
        // null is returned and handle is not called.
        if (module == null) {
            Logger.debug("Security warning, module:$moduleName not exist!")
            callback?.invoke(mapOf("retcode" to -1))
            return null
        }
        // The callback is wrapped to match handle's parameter type.
        @Suppress("UNCHECKED_CAST")
        return module.handle(funcName, jsonParam as Map<Any, Any?>?, callback?.let { cb -> { result: Map<String, Any> -> cb(result) } })
    }

    companion object
}
