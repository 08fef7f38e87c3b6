/*
 * Connects the plugin center's container lifecycle to PreloadManager so web pages can be preloaded
 * and reused. preloadWithArguments adds a preload flag to container arguments. Registered host and
 * render events are passed to PreloadManager before the default handling runs. For web containers,
 * a preloaded wrapper is handed out and tracked in getPreloadedView, and recycleView returns it to
 * PreloadManager.
 */
package preload

import android.content.Context
import android.os.Bundle
import android.util.Pair

import app.event2.ContainerArgsHandler
import app.event2.EventHandler

import com.tencent.fennovex.container.ContainerType
import com.tencent.fennovex.container.event.HostEventType
import com.tencent.fennovex.container.event.RenderEventType
import com.tencent.fennovex.plugin.perload.PreloadManager
import com.tencent.fennovex.webview.widget.cwebview.LctWebView

import event.PluginEvent
import event.PluginRegistry


import page.state.NaviBarEventListener

import view.cache.ViewSlot

/**
 * 插件中心的预加载插件
 * 通过该插件来实现预加载功能
 */
class PreloadPlugin : ContainerArgsHandler, EventHandler {

    override fun preloadWithArguments(arguments: Bundle) {
        PreloadManager.appendPreloadFlag(arguments)
    }

    override fun onEvent(
            eventInfo: PluginEvent,
            invokeHandler: NaviBarEventListener,
            callback: ((Any?) -> Unit)?
    ): Boolean? {
        PreloadManager.onContainerEvent(eventInfo, invokeHandler)
        // PreloadManager always sees the event first, while the return value comes from the
        // default EventHandler implementation.
        return super.onEvent(eventInfo, invokeHandler, callback)
    }

    override fun registerEvents(eventRegistry: PluginRegistry) {
        // Registers this plugin as the handler for these host and render lifecycle events.
        eventRegistry.registerAll(
                arrayListOf(
                        HostEventType.DID_INIT,
                        HostEventType.DID_LOAD,
                        HostEventType.DID_APPEAR,
                        HostEventType.DID_DISAPPEAR,
                        HostEventType.DESTROY,
                        RenderEventType.INIT,
                        RenderEventType.LOAD_URL,
                        RenderEventType.SHOULD_LOAD,
                        RenderEventType.WILL_LOAD,
                        RenderEventType.DID_COMMIT,
                        RenderEventType.DID_FINISH
                ),
                this
        )
    }

    override fun getPreloadedView(
            type: ContainerType,
            context: Context,
            key: Any
    ): Pair<ViewSlot, Boolean>? {
        // Only web containers are served; any other type, or no wrapper for this key, yields null.
        if (type == ContainerType.WEB) {
            PreloadManager.obtainWrapper(context, key.toString())?.let { wrapper ->
                PreloadTracker.trackEvent("getPage", key.toString())
                return Pair(wrapper, false)
            }
        }
        return null
    }

    override fun recycleView(type: ContainerType, viewToRecycle: Any?): Boolean {
        if (type == ContainerType.WEB) {
            // Web callers must pass a ViewSlot, because the unchecked cast throws for any other
            // value, including null.
            return PreloadManager.recycleWrapper(viewToRecycle as ViewSlot)
        }
        return false
    }


}
