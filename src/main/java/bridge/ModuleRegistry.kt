/*
 * Shared map from module name to module; registering a name again replaces the earlier module.
 */
package bridge

object ModuleRegistry {
    private val modules = mutableMapOf<String, BridgeModule>()

    fun getModule(moduleName: String): BridgeModule? = modules[moduleName]

    fun registerModule(moduleName: String, module: BridgeModule) {
        modules[moduleName] = module
    }

}
