package registry

import java.util.concurrent.ConcurrentHashMap

/**
 * The shared module's services by name ("kmm/loginService", "kmm/tabService" …): each is
 * registered once by whoever creates it and looked up by its name.
 */
object ServiceRegistry {
    private val services = ConcurrentHashMap<String, Any>()

    /** This registry, for the callers that reach it as ServiceRegistry.instance. */
    @JvmStatic
    val instance: ServiceRegistry
        get() = this

    @JvmStatic
    fun register(name: String, service: Any) {
        services[name] = service
    }

    /** The service registered under [name], or null when none is. */
    @JvmStatic
    fun get(name: String): Any? = services[name]

    @JvmStatic
    fun getService(name: String): Any? = get(name)

    @JvmStatic
    fun lookup(name: String): Any? = get(name)
}
