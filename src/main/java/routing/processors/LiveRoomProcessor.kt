/*
 * Handles URLs whose query has liveRoom=1. If H5 live is enabled in config and the web-view
 * service reports isX5, the route continues with forceNewActivity set. Otherwise, the part of the
 * URL from the configured H5 live page path onward is encoded into a miniprogram redirect, built
 * with the stored appId and carrying the route's params. When that path does not occur in the URL,
 * the route continues with forceNewActivity set. Each config and service lookup catches exceptions
 * and falls back to a fixed default, so a failing service does not abort the route.
 */
package routing.processors

import android.net.Uri
import app.route2.RouteAction
import app.route2.RouteContext
import app.route2.RouteProcessor
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import com.tencent.fennovex.webview.IWebViewService
import logging.Logger3
import router2.ServiceLocator

/**
 * 直播间特殊处理器
 */
class LiveRoomProcessor : RouteProcessor {
    override val name: String = "LiveRoom"
    private val scene: ProcessorScene = ProcessorScene.COMMON

    /**
     * Inserted as it is into the appId query value of the mini program URL, without encoding.
     */
    private var appId: String = "YOUR_WECHAT_APP_ID"
    
    /**
     * 获取 H5 直播页路径
     * 从配置服务获取，如果配置不可用则使用默认值
     */
    private fun getH5LivePagePath(): String {
        return try {
            val configService = ServiceLocator.get(IConfigService::class.java)
            configService.getString("h5LivePagePath", "/pages/live/player/index")
        } catch (e: Exception) {
            Logger3.error("[$name] Failed to get H5 live page path, using default: ${e.message}")
            "/pages/live/player/index"
        }
    }
    
    /**
     * 检查 H5 直播功能是否启用
     * 从配置服务获取，如果配置不可用则默认启用
     */
    private fun isH5LiveEnabled(): Boolean {
        return try {
            val configService = ServiceLocator.get(IConfigService::class.java)
            // Any value above zero counts as enabled, while zero or a negative value disables it;
            // 1 is passed as the default.
            configService.getInt("enableH5LiveJump", 1) > 0
        } catch (e: Exception) {
            Logger3.error("[$name] Failed to get H5 live config, using default: ${e.message}")
            true // 默认启用
        }
    }
    
    /**
     * 检查 X5 内核是否已加载
     * 从 WebView 服务获取
     */
    private fun isX52(): Boolean {
        return try {
            val webViewService = ServiceLocator.get(IWebViewService::class.java)
            webViewService.isX5()
        } catch (e: Exception) {
            Logger3.error("[$name] Failed to get X5 status, using default: ${e.message}")
            false // 默认未加载
        }
    }

    private fun log(message: String) {
        Logger3.info("[$name] $message")
    }

    override fun matches(context: RouteContext): Boolean {
        // 检查是否有 liveRoom=1 参数
        val uri = Uri.parse(context.currentUrl)
        // The Uri query lookup compares the value as a string, so only an exact "1" matches; a
        // missing parameter gives null and no match.
        return uri.getQueryParameter("liveRoom") == "1"
    }

    override fun process(context: RouteContext): RouteAction {
        val currentUrl = context.currentUrl

        log("Processing live room: $currentUrl")

        val enableH5Live = isH5LiveEnabled()
        val isX5 = isX52()

        log("Live room check: enableH5Live=$enableH5Live, isX5=$isX5")

        // 判断是否使用 H5
        if (enableH5Live && isX5) {
            log("H5 live enabled with X5, marking forceNewActivity")
            // 使用 H5，标记强制新页面
            context.forceNewActivity = true
            return RouteAction.RouteActionContinue
        }

        // 使用 mini program
        // 截取 H5 live 路径之后的部分作为 pagePath
        val i = currentUrl.indexOf(getH5LivePagePath())
        if (i >= 0) {
            val pagePath = currentUrl.substring(i)
            val miniProgramUrl =
                "lct://miniprogram?appId=${appId}&pagePath=${Uri.encode(pagePath)}"

            log("Redirecting to mini program: $miniProgramUrl")

            return RouteAction.RouteActionRedirect(
                url = miniProgramUrl,
                params = context.params.toMutableMap()
            )
        }

        // 找不到 live 功能，使用原始页面
        log("No live feature found, marking forceNewActivity")
        context.forceNewActivity = true
        return RouteAction.RouteActionContinue
    }
}
