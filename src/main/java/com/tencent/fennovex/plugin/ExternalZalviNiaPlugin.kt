package com.tencent.fennovex.plugin

import android.net.Uri
import analytics.ReporterHub
import page.state.NaviBarEventListener
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.container.event.RenderEventType
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import event.PluginEvent
import event.PluginRegistry
import app.event2.EventHandler
import app.hostconfig.HostConfigManager
import kotlinx.serialization.json.Json
import logging.Logger3
import router2.ServiceLocator
import app.lifecycle2.ActivityTracker2
import app.util3.UrlUtils
import java.net.URLEncoder

/**
 * 非app域名 在指定白名单内  生成 external 协议 做业务层面的webview管控
 */
class ExternalZalviNiaPlugin : EventHandler {

    //指定白名单-完整路径
    val whitelistForUseExternalWeb: List<String> by lazy {
        // Lazy, so the config is read and parsed on the first event only. A null config value
        // gives an empty list, which means nothing is intercepted.
        ServiceLocator.getService(IConfigService::class.java)
            .getString(
                "whitelistForUseExternalWeb",
                "[\"www.wealth-portal.example/help/chat.html\"]"
            )?.let { json ->
                Json.decodeFromString<List<String>>(json)
            } ?: emptyList()
    }

    override fun onEvent(
        eventInfo: PluginEvent,
        invokeHandler: NaviBarEventListener,
        resultCallback: ((Any?) -> Unit)?,
    ): Boolean? {

        val ext = eventInfo.scheme
        // If extra is missing or is not a map, the event goes straight to the base handler.
        val extra = eventInfo.extra as? Map<*, *>
        if (extra != null) {
            // A missing "to" becomes the empty string, and it is still used for the host lookup
            // and the rewrite.
            val to = extra["to"]?.toString() ?: ""
            if (whitelistForUseExternalWeb.any { ext != null && ext.contains(it) }) {
                //检查cookie前缀 检查是否存在cookie
                //不存,使用web
                //有,使用cookie 无须做拦截
                val needForWeb = !HostConfigManager.isCookieEnabled(UrlUtils.getHost2(to))
                if (needForWeb) {
                    //业务监控
                    ReporterHub.dispatchInfo(
                        "externalWeb",
                        "init",
                        mapOf("info" to "访问外部链接", "ext" to ext)
                    )

                    // URLEncoder percent-encodes the target, and appendQueryParameter encodes it
                    // again. For example, ':' in the target reaches the query as %253A.
                    try {
                        //生成新的放行协议从
                        var uri = Uri.parse("lct://externalWeb").buildUpon()
                            .appendQueryParameter("url", URLEncoder.encode(to))
                            .build()
                        // Navigation starts from the bottom activity tracked by ActivityTracker2.
                        ServiceLocator.getService(ISchedulerService::class.java)
                            .navigateTo(
                                ActivityTracker2.getInstance().bottomActivity,
                                uri.toString()
                            )
                        // Returning true here, instead of the base result, marks the event as
                        // handled by this plugin.
                        return true
                    } catch (e: Exception) {
                        // Any exception is only logged, and control falls through to the base
                        // handler.
                        Logger3.error("Transform url to external scheme error: " + e)
                    }
                }
            }
        }
        return super.onEvent(eventInfo, invokeHandler, resultCallback)
    }

    override fun onEventDispatch(
        eventInfo: PluginEvent,
        invokeHandler: NaviBarEventListener
    ): Boolean? {
        return super.onEventDispatch(eventInfo, invokeHandler)
    }

    override fun registerEvents(eventRegistry: PluginRegistry) {
        super.registerEvents(eventRegistry)
        // The plugin registers only for SHOULD_LOAD, so onEvent is reached through this
        // registration for that type alone.
        eventRegistry.register(RenderEventType.SHOULD_LOAD, this)
    }
}
