/*
 * Turns an App Links URL into a redirect when its path starts with a whitelisted prefix and it
 * carries a non-empty "url" query parameter; every other case continues routing unchanged. matches
 * accepts only contexts whose source is APP_LINKS. process then reads context.currentUrl, takes
 * the whitelist from whitelistProvider or falls back to whitelistPaths, and scans the prefixes in
 * order.
 */
package applinks

import android.net.Uri
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import com.tencent.fennovex.scheduler_impl.routing.api.RouteSource
import logging.Logger3
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor

/**
 * App Links 处理器
 */
class AppLinksProcessor : RouteProcessor {
    private val scene: ProcessorScene = ProcessorScene.NATIVE

    /** 白名单路径提供者，未设置或返回 null 时使用默认白名单 */
    private var whitelistProvider: (() -> Any?)? = null

    override val name: String = "AppLinks"
    /**
     * Default prefix list, used when whitelistProvider is unset or yields null. Matching uses
     * startsWith, so any deeper path under this prefix also hits.
     */
    private var whitelistPaths = listOf("/h5/v6/pages/action/app/out/app-open-and-download/index")

    private fun log(s: String) {
        Logger3.log("[$name] $s")
    }

    override fun matches(context: RouteContext): Boolean {
        return context.source == RouteSource.APP_LINKS
    }

    override fun process(context: RouteContext): RouteAction {
        val url = context.currentUrl
        log("Processing App Links: $url")

        val uri = Uri.parse(url)
        val path = uri.path

        // A URL without a path, such as a bare host, cannot match any prefix, so routing continues
        // at once.
        if (path.isNullOrEmpty()) {
            log("No path found, continuing")
            return RouteAction.RouteActionContinue.CONTINUE
        }

        // 加载白名单
        val whitelist = @Suppress("UNCHECKED_CAST")
        (whitelistProvider?.invoke() as List<String>?) ?: whitelistPaths

        log("Whitelist paths: ${whitelist.joinToString()}")

        // 检查白名单
        for (whitelistPath in whitelist) {
            // If a prefix matches but "url" is missing or empty, the loop moves on to the next
            // prefix instead of returning, so a later prefix can still redirect.
            if (path.startsWith(whitelistPath)) {
                // 从 url 参数中提取实际要跳转的 URL
                val extractedUrl = uri.getQueryParameter("url")

                if (!extractedUrl.isNullOrEmpty()) {
                    log("Hit whitelist path: $whitelistPath, extracted URL: $extractedUrl")
                    // toMutableMap builds a new map, so later changes to the redirect's params do
                    // not alter context.params.
                    return RouteAction.RouteActionRedirect(
                        url = extractedUrl,
                        params = context.params.toMutableMap()
                    )
                }
            }
        }

        log("No whitelist match, continuing")
        return RouteAction.RouteActionContinue.CONTINUE
    }
}
