package common3

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import jsbridge.BaseBridge

/**
 * A page-side module: its calls go to the host's native module of the same name (handed in when
 * the page is created) with their JSON parameters; the native answer (a map or JSON text) comes
 * back to the page as a JSON object, as the bridge between the two sides carries it.
 */
abstract class ModuleBase {
    private var native: BaseBridge? = null

    abstract fun getModuleName(): String

    fun attachNative(native: BaseBridge?) {
        this.native = native
    }

    fun invokeModule(
        sync: Boolean,
        method: String,
        params: String?,
        useNewModuleRule: Boolean,
        fastCall: ((Any?) -> Unit)?,
    ): Any? {
        val module = native
        if (module == null) {
            fastCall?.invoke(null)
            return null
        }
        val answer = module.call(method, params, fastCall?.let { cb -> { result: Any? -> cb(toJson(result)) } })
        return if (sync) toJson(answer) else answer
    }

    private fun toJson(value: Any?): JSONObject? = when (value) {
        null -> null
        is JSONObject -> value
        is Map<*, *> -> JSONObject(org.json.JSONObject(value))
        is String -> runCatching { JSONObject(value) }.getOrNull()
        else -> null
    }
}
