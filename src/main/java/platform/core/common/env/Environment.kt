package platform.core.common.env

import app.config.ServerUrls

/** The back end that the API clients (fbp.api) talk to: ServerUrls' base address when asked. */
class Environment(val baseUrl: String) {
    companion object {
        @JvmStatic
        fun current(): Environment = Environment(ServerUrls.getBaseUrl())
    }
}
