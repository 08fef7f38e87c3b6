/*
 * Turns http and https URLs that the external URL router recognizes into a redirect. The redirect
 * carries the route's params along and sets forceNewActivity on the context. Every other URL
 * passes through unchanged with Continue.
 */
package routing.processors

import app.hostconfig.ExternalUrlRouter
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import logging.Logger3

/**
 * 外部链接处理器
 * 检查并处理外部链接白名单
 */
class ExternalLinkProcessor : RouteProcessor {
    override val name: String = "ExternalLink"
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

        log("Checking external whitelist: $url")

        // transformUrl gives back a pair: whether the URL matched, and the URL to redirect to.
        val (isMatch, redirectUrl) = ExternalUrlRouter.transformUrl(url)

        log("External match result: isMatch=$isMatch, redirectUrl=$redirectUrl")

        // A match alone is not enough: a null or empty redirect target also falls through to
        // Continue, and forceNewActivity is left as it was.
        if (isMatch && !redirectUrl.isNullOrEmpty()) {
            log("Matched external whitelist, redirecting to: $redirectUrl")
            context.forceNewActivity = true
            return RouteAction.RouteActionRedirect(
                url = redirectUrl,
                params = context.params.toMutableMap() // 传递参数
            )
        }

        log("No match, continuing")
        return RouteAction.RouteActionContinue
    }
}
