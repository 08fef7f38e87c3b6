/*
 * Keeps NativeModule instances by name in one process-wide map; registering an existing name
 * replaces the earlier module.
 */
package module

object ModuleRegistry {
    private val modules = mutableMapOf<String, NativeModule>()

    fun getModule(moduleName: String): NativeModule? {
        return modules[moduleName]
    }

    fun registerModule(moduleName: String, module: NativeModule) {
        return modules.set(moduleName, module)
    }
}
