package registry

import app.gray.GrayConfigChecker
import java.util.concurrent.ConcurrentHashMap
import services.SafeService

/**
 * The KMM services by name ("kmm/tabService", "kmm/loginService" …): each is registered once,
 * by its factory, and made on its first lookup.
 */
object ServiceRegistry {
    private val factories = ConcurrentHashMap<String, () -> Any>()
    private val services = ConcurrentHashMap<String, Any>()

    init {
        // the KMM services that the app holds
        register("kmm/configService") { GrayConfigChecker() }
        register("kmm/loginService") { com.cybelio.kmm.business.service.LoginService() }
    }

    init {
        // the KMM tab bar service (TabServiceProvider picks it unless the V2 switch is on)
        register("kmm/tabService") { com.cybelio.kmm.business.service.TabService() }
    }

    init {
        // the second KMM tab bar service, picked by TabServiceProvider while the V2 switch is on (part "tabv2")
        register("kmm/tabServiceV2") { com.cybelio.kmm.business.service.TabServiceV2() }
    }

    init {
        // the shared module's safety check that the start asks (part "tasks": UserStateTask)
        register("kmm/safeService") { SafeService() }
    }

    init {
        // the KMM file upload as the share sheet's upload-and-open action asks it (part "wxa")
        register("kmm/cosFileService") { cos.CosFileService() }
    }

    /** This registry, for the callers that reach it as ServiceRegistry.instance. */
    @JvmStatic
    val instance: ServiceRegistry
        get() = this

    @JvmStatic
    fun register(name: String, factory: () -> Any) {
        factories[name] = factory
    }

    /** The service registered under the name; throws IllegalStateException if there is none. */
    @JvmStatic
    fun getService(name: String): Any = services.getOrPut(name) {
        (factories[name] ?: throw IllegalStateException("no service registered as $name"))()
    }

    @JvmStatic
    fun get(name: String): Any = getService(name)

    @JvmStatic
    fun lookup(name: String): Any = getService(name)
}
