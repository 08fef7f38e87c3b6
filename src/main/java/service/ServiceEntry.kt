package service

import com.cybelio.kmm.engine.ServiceMode

/**
 * One service slot of KServiceEngine: the native provider, the KMM factory, and the one of the
 * two that activate chose. An instance made without parameters is kept and handed out again.
 */
class ServiceEntry(val key: String) {
    var nativeProvider: ((Map<String, Any>?) -> Any)? = null
    var kmmFactory: ((Map<String, Any>?) -> Any)? = null
    var mode: ServiceMode = ServiceMode.UNSET

    private var active: ((Map<String, Any>?) -> Any)? = null
    private var instance: Any? = null

    fun activate(provider: (Map<String, Any>?) -> Any) {
        active = provider
        instance = null
    }

    fun isAvailable(): Boolean = active != null

    @Synchronized
    fun create(parameters: Map<String, Any>?): Any? {
        val provider = active ?: return null
        if (parameters != null) return provider(parameters)
        return instance ?: provider(null).also { instance = it }
    }
}
