// Stand-in for the Kuikly render engine's export registry (the maker's SDK): the native modules a
// page may call by name. The host registers a factory per module name; a module is built on the
// page's first call and then reused, and the page's calls reach its BaseBridge.call.
package export

import jsbridge.BaseBridge

class KuiklyRenderExport {
    private val factories = LinkedHashMap<String, () -> BaseBridge>()
    private val modules = HashMap<String, BaseBridge>()

    fun registerModule(name: String, factory: () -> BaseBridge) {
        factories[name] = factory
        modules.remove(name)
    }

    fun moduleNames(): Set<String> = factories.keys

    /** What a page's call to a native module does; throws if no module of that name is registered. */
    fun callModule(name: String, method: String, params: String?, callback: ((Any?) -> Unit)?): Any? {
        val module = modules.getOrPut(name) {
            (factories[name] ?: throw IllegalStateException("module $name not registered")).invoke()
        }
        return module.call(method, params, callback)
    }
}
