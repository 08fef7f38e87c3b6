/*
 * Runs for every route and asks SchemaRedirectVisitor whether currentUrl should be rewritten. A
 * non-empty target that differs from the input becomes a Redirect carrying the route's params;
 * everything else continues unchanged. An exception from the lookup is logged and treated as no
 * redirect.
 */
package routing.processors

import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.tencent.fennovex.scheduler_impl.SchemaRedirectVisitor
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import logging.Logger3

/**
 * URL 协议转换处理器
 * 处理 URL 重定向和规范化
 */
class UrlConvertProcessor : RouteProcessor {

    override val name: String = "URLConvert"
    private val scene: ProcessorScene = ProcessorScene.COMMON

    private fun log(message: String) {
        Logger3.info("[$name] $message")
    }

    override fun matches(context: RouteContext): Boolean {
        // 总是执行，检查是否需要协议转换
        return true
    }

    override fun process(context: RouteContext): RouteAction {
        val url = context.currentUrl

        log("Input URL: $url")
        log("  Source: ${context.source}")
        log("  Scheme: ${context.scheme2}")

        // 使用框架的 SchemaRedirectVisitor 检查是否需要重定向
        val redirectResult = try {
            SchemaRedirectVisitor.redirectSchema(url)
        } catch (e: Exception) {
            log("  Failed to check redirect: ${e.message}")
            // Returning from inside the catch exits process directly, so redirectResult is only
            // ever bound to a result that came back normally.
            return RouteAction.RouteActionContinue
        }

        val shouldRedirect = redirectResult.first
        val targetUrl = redirectResult.second

        log("  Redirect check: shouldRedirect=$shouldRedirect")
        if (shouldRedirect) {
            log("  Target URL: $targetUrl")
        }

        // 如果需要重定向，返回 Redirect 动作
        if (shouldRedirect && targetUrl.isNotEmpty() && targetUrl != url) {
            // Reached only for a non-empty target that differs from the input, so a visitor that
            // hands back the same URL yields Continue instead of a redirect.
            log("✓ Redirecting: $url -> $targetUrl")
            return RouteAction.RouteActionRedirect(
                url = targetUrl,
                params = context.params.toMutableMap() // 传递参数
            )
        }

        log("  No redirect needed, continuing")
        return RouteAction.RouteActionContinue
    }
}
