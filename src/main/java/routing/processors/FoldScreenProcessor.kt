/*
 * Acts only while the fold screen manager reports the device as expanded, and its only effect is
 * to set forceNewActivity on the context. It never redirects or stops, so every path returns
 * Continue. The flag is set when targetUrl is non-empty, is on the main-screen whitelist, and
 * differs from currentUrl.
 */
package routing.processors

import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.tencent.fennovex.foldscreen.FoldScreenConfig
import com.tencent.fennovex.foldscreen.FoldScreenManager
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import logging.Logger3

/**
 * 折叠屏处理器
 * 处理折叠屏特殊行为
 */
class FoldScreenProcessor : RouteProcessor {
    override val name: String = "FoldScreen"
    private val scene: ProcessorScene = ProcessorScene.COMMON

    private fun log(message: String) {
        Logger3.info("[$name] $message")
    }

    override fun matches(context: RouteContext): Boolean {
        // 检查设备是否处于展开状态
        val isExpand = FoldScreenManager.isExpanded()
        if (isExpand) {
            log("Device is in expand mode, will process")
        }
        return isExpand
    }

    override fun process(context: RouteContext): RouteAction {
        val currentUrl = context.currentUrl
        // targetUrl is the URL checked against the whitelist; currentUrl is used only for the
        // same-URL comparison below.
        val entryUrl = context.targetUrl

        log("Checking fold screen behavior")
        log("  Current URL: $entryUrl")
        log("  Target URL: $currentUrl")

        // 如果 entryUrl 为空，不处理
        if (entryUrl.isEmpty()) {
            log("  No current URL, skipping")
            return RouteAction.RouteActionContinue
        }

        // 检查当前页面是否在折叠屏白名单中
        val shouldOpenInNewPage = FoldScreenConfig.isInMainScreenWhiteList(entryUrl)
        log("  Current URL in whitelist: ${if (shouldOpenInNewPage) "✓ Yes" else "✗ No"}")

        if (!shouldOpenInNewPage) {
            return RouteAction.RouteActionContinue
        }

        // 如果是同一个 URL，不需要新容器
        if (entryUrl == currentUrl) {
            // Reached when a whitelisted targetUrl equals currentUrl. Example: both set to the
            // same whitelisted page leave the flag untouched and return Continue.
            log("  Same URL, skipping")
            return RouteAction.RouteActionContinue
        }

        // 应用折叠屏逻辑：强制新容器
        log("  ✓ Fold screen whitelist matched, forcing new activity")
        // The flag is only ever written as true here, so a value already set on the context is
        // never cleared by this processor.
        context.forceNewActivity = true

        return RouteAction.RouteActionContinue
    }
}
