/*
 * Decides whether a URI may be opened. lct links to any host except webview pass at once. Others
 * pass only when their resolved host has an entry in HostConfigManager, and a refusal can be
 * reported and shown as a warning toast.
 */
package taldaza

import android.net.Uri
import com.cybelio.kmm.kreporter.KModule
import app.hostconfig.HostConfigManager
import lang.util.getLocalizedString
import lct.uri.LctSchemeResolver
import analytics.ReporterHub
import app.toast.ToastHelper

object TaldaZa {
    @JvmStatic
    fun isAllowed(uri: Uri): Boolean {
        return checkAllowed(uri, true)
    }

    @JvmStatic
    fun checkAllowed(uri: Uri, report: Boolean): Boolean {
        var allowed: Boolean
        if (uri.scheme == "lct" && uri.host != "webview") {
            return true
        }

        val url = uri.toString()
        // Any URL containing "javascript" anywhere is refused without its host being checked.
        if (url.contains("javascript")) {
            allowed = false
        } else {
            val resolver = LctSchemeResolver(url)
            val host = resolver.host
            allowed = host != null && HostConfigManager.hasConfig(host)
        }
        // isAllowed always reports a refusal, while checkAllowed with report set to false only
        // returns the answer.
        if (!allowed && report) {
            val msg = StringBuilder(
                "该页面无法被访问".getLocalizedString(
                    "inAppGuideTips",
                    "urlBlockTip"
                )
            )
            ReporterHub.reportError(
                KModule.webview, "invalidHost",
                url
            )
            ToastHelper.showWarning(msg.toString())
        }
        return allowed
    }
}
