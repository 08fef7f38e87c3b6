package module

/**
 * A native module that KMM code calls by name through ModuleRegistry; it answers through the
 * callback with a result map (retcode and data).
 */
interface NativeModule {
    fun handle(funcName: String, params: Map<Any, Any?>?, callback: ((Map<String, Any>) -> Unit)?): Any?
}
