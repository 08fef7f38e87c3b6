/*
 * Chooses the server base address. It gives the default host unless preview is enabled in
 * AppState.config, in which case the env_preview storage value selects the host.
 */
package app.config

import app.state.AppState
import storage.ResultFactory

abstract class ServerUrls {
    companion object {

        /** The address of getBaseUrl(), for the callers that read it as a property. */
        val baseUrl: String
            /**
             * JvmName keeps this getter from clashing with getBaseUrl() on the JVM; each read
             * recomputes the address.
             */
            @JvmName("baseUrlProperty") get() = getBaseUrl()

        @JvmStatic
        fun getBaseUrl(): String {
            return if (!AppState.config.isPreviewEnabled) {
                "https://www.tencentwm.com"
            } else {
                val spStorage = ResultFactory.FACTORY.getStorage()
                val baseUrl = spStorage.getString("env_preview", "0") ?: "0"
                // A value starting with http is used whole, and 1 and 2 pick fixed preview hosts.
                // Anything else, including the default 0 or a null read, gives the default host.
                when {
                    baseUrl.startsWith("http") -> baseUrl
                    baseUrl == "1" -> "https://pre.tencentwm.com"
                    baseUrl == "2" -> "https://uat.tencentwm.com"
                    else -> "https://www.tencentwm.com"
                }
            }
        }
    }
}
