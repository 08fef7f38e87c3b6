/*
 * Resolves the server base URL. The preview host is returned only when preview is enabled in the
 * AppState config and the config center's "env_preview" string is exactly "true"; every other case
 * returns the production host.
 */
package app.config2

import app.config.ConfigCenter
import app.state.AppState

object ServerUrls {
    @JvmStatic
    fun getServerUrl(): String {
        return holder.getServerUrl()
    }

    @JvmField
    val holder = ServerUrlsHolder()

    class ServerUrlsHolder {
        fun getServerUrl(): String {
            return if (AppState.config.isPreviewEnabled) {
                if (ConfigCenter.getInstance().getString("env_preview", "false") == "true") {
                    "https://preview.fund-app.example"
                } else {
                    "https://www.fund-app.example"
                }
            } else {
                "https://www.fund-app.example"
            }
        }
    }
}
