/*
 * Logs, at info level and tagged with a scene, the login cookie, the cookies that the system
 * WebView and the X5 WebView store for one fixed host, and whether the X5 core is active.
 */
package app.cookie

import account.LoginInfoHolder
import log.Logger
import com.tencent.smtt.sdk.QbSdk

class CookieLogger {
    companion object {
        val TAG = "CookieLogger"

        /**
         * Logs the login cookie together with the system and X5 WebView cookies for the given scene.
         */
        fun logCookies(scene: String, logCookie: Boolean) {
            val kCookieVal = LoginInfoHolder.loginInfo.getCookie()

            val sysCookie = android.webkit.CookieManager.getInstance()
            // Both WebView cookie stores are read for the same host, so their values sit side by
            // side in one entry.
            val sysCookieVal = sysCookie.getCookie("www.wealth.example")

            val x5Cookie = com.tencent.smtt.sdk.CookieManager.getInstance()
            val x5CookieVal = x5Cookie.getCookie("www.wealth.example")

            val isX5Core = QbSdk.isX5Core()


            Logger.info(
                "$TAG $scene" +
                        "\nkCookieVal:$kCookieVal" +
                        "\nsysCookieVal:$sysCookieVal" +
                        "\nx5CookieVal:$x5CookieVal" +
                        "\nisX5Core:$isX5Core" +
                        "\n"
            )

            // When set, only the scene text is logged again at debug level; the cookies are not
            // repeated.
            if (logCookie) {
                logMessage(scene)
            }
        }

        fun logScene(scene: String) {
            logCookies(scene, false)
        }


        fun logMessage(msg: String) {
            Logger.debug("$TAG $msg")
        }

    }


}
