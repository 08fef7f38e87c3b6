package bridge

/**
 * A native module of the bridge registry (bridge.ModuleRegistry): answers a call by function name,
 * returning a value at once or handing a result map (retcode, retmsg, data) to the callback.
 */
interface BridgeModule {
    fun callModule(funcName: String, map: Map<String, Any?>?, callback: ((Map<String, Any?>) -> Unit)?): Any?
}
