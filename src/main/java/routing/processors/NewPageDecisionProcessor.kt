/*
 * Decides, for every route, whether forceNewActivity must be set; it never redirects or stops.
 * Three checks run in order, and the first that holds sets the flag and returns. The checks are
 * newPage=1 on currentUrl, a differing pageOrientation between currentUrl and targetUrl, and a
 * web-view route while MainActivity is the top activity. If none hold, the flag is left as it was.
 */
package routing.processors

import android.net.Uri
import app.lifecycle2.ActivityTracker2
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import logging.Logger3

/**
 * 新页面决策处理器
 * 处理 newPage=1 参数和横屏竖屏切换
 */
class NewPageDecisionProcessor : RouteProcessor {
    override val name: String = "NewPageDecision"
    private val scene: ProcessorScene = ProcessorScene.COMMON

    /**
     * 将屏幕方向字符串转换为方向标识
     */
    private fun toOrientation(orientation: String?): Int = when (orientation) {
        "landscape" -> 1
        "auto" -> 16
        else -> 256
    }

    private fun hasNewPageParam(url: String): Boolean {
        // An empty URL is treated as having no newPage parameter and is never parsed.
        if (url.isEmpty()) {
            return false
        }
        val uri = Uri.parse(url)
        return "1" == uri.getQueryParameter("newPage")
    }

    /**
     * 检查是否来自 MainActivity
     */
    private fun isFromMainActivity(): Boolean {
        val topActivity = app.lifecycle2.ActivityTracker2.getInstance().getTopActivity()
        // Compared by fully qualified class name; a null top activity gives false.
        return topActivity?.javaClass?.name == "com.tencent.fennovex.ui.MainActivity"
    }

    private fun log(message: String) {
        Logger3.info("[$name] $message")
    }

    /**
     * 检查方向是否改变
     */
    private fun isOrientationChanged(toUrl: String, entryUrl: String): Boolean {
        // An empty targetUrl means there is no previous page to compare, so no orientation change
        // is reported.
        if (entryUrl.isEmpty()) {
            return false
        }
        val toUri = Uri.parse(toUrl)
        val entryUri = Uri.parse(entryUrl)

        // toOrientation maps landscape to 1, auto to 16, and anything else, including a missing
        // parameter, to 256. Example: portrait on one URL and no parameter on the other both give
        // 256 and count as unchanged.
        val toOrientation = toOrientation(toUri.getQueryParameter("pageOrientation"))
        val entryOrientation = toOrientation(entryUri.getQueryParameter("pageOrientation"))

        log("Orientation check: new=$toOrientation, old=$entryOrientation")

        return toOrientation != entryOrientation
    }

    override fun matches(context: RouteContext): Boolean {
        // 总是处理
        return true
    }

    override fun process(context: RouteContext): RouteAction {
        val toUrl = context.currentUrl
        val entryUrl = context.targetUrl

        log("Checking new page decision: toUrl=$toUrl")

        // 1. 检查 newPage=1 参数
        if (hasNewPageParam(toUrl)) {
            log("Has newPage=1 param, marking forceNewActivity")
            context.forceNewActivity = true
            return RouteAction.RouteActionContinue
        }

        // 2. 检查横屏竖屏切换
        if (isOrientationChanged(toUrl, entryUrl)) {
            log("Orientation changed, marking forceNewActivity")
            context.forceNewActivity = true
            return RouteAction.RouteActionContinue
        }

        // 3. Webview 从首页进入的 URL 需要强制新页面
        if (context.isWebView && isFromMainActivity()) {
            log("WebView source from MainActivity, marking forceNewActivity")
            context.forceNewActivity = true
            return RouteAction.RouteActionContinue
        }

        return RouteAction.RouteActionContinue
    }

    companion object
}
