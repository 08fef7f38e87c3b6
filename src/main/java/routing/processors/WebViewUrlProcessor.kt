/*
 * Checks http and https URLs with TaldaZa.checkAllowed and stops the route when the check fails.
 * Allowed URLs continue, and the context is not changed either way.
 */
package routing.processors

import android.net.Uri
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import logging.Logger3
import taldaza.TaldaZa

/**
 * WebView URL 校验处理器
 */
class WebViewUrlProcessor : RouteProcessor {
    override val name: String = "WebViewURL"
    private val scene: ProcessorScene = ProcessorScene.COMMON

    private fun log(message: String) {
        Logger3.info("[$name] $message")
    }

    override fun matches(context: RouteContext): Boolean {
        // 只处理 HTTP/HTTPS
        return context.scheme2 == "http" || context.scheme2 == "https"
    }

    override fun process(context: RouteContext): RouteAction {
        val url = context.currentUrl

        log("Validating URL: $url")

        // 使用 TaldaZa 校验白名单
        val uri = Uri.parse(url)
        log("  Host: ${uri.host}")
        log("  Scheme: ${uri.scheme}")

        // An exception from the check counts as not allowed, so the route ends in Stop rather than
        // continuing.
        val isValid = try {
            TaldaZa.checkAllowed(uri, true)
        } catch (e: Exception) {
            Logger3.error("[$name] URL validation error: ${e.message}")
            false
        }

        log("  Validation result: ${if (isValid) "✓ Valid" else "✗ Invalid"}")

        if (!isValid) {
            // 不在白名单，返回 Stop
            log("  ✗ URL not in whitelist, stopping route")
            return RouteAction.RouteActionStop
        }

        return RouteAction.RouteActionContinue
    }
}
