/*
 * Keeps plugins and routes events to them by type. addPlugin records every plugin, additionally
 * tracks container-aware plugins for argument preloading and view reuse, and lets EventHandler
 * plugins register their event types in a PluginRegistry. removePlugin undoes all three steps.
 * postEvent asks each registered plugin first to intercept and then to handle the event, stopping
 * at the first non-null answer. Adding, removing and posting are synchronized on this instance,
 * while the copy-on-write lists let the container queries iterate without that lock.
 */
package event.dispatch

import android.content.Context
import android.os.Bundle
import android.util.Pair
import app.event2.BaseEventHandler
import app.event2.ContainerArgsHandler as ContainerAwarePlugin
import app.event2.EventHandler
import app.event2.PluginManager
import com.tencent.fennovex.container.ContainerType
import event.PluginEvent
import event.PluginRegistry
import logging.Logger3
import page.state.NaviBarEventListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 插件管理器：登记插件，并按事件类型分发事件
 */
class EventDispatcher2: PluginManager {

    private val registry = PluginRegistry()
    private val plugins = CopyOnWriteArrayList<BaseEventHandler>()
    /**
     * The container-aware subset of plugins; only these receive arguments and container queries.
     */
    private val bundleListeners = CopyOnWriteArrayList<ContainerAwarePlugin>()

    @Synchronized
    override fun removePlugin(plugin: BaseEventHandler) {
        plugins.remove(plugin)
        if (plugin is ContainerAwarePlugin) {
            bundleListeners.remove(plugin)
        }
        registry.unregister(plugin)
    }

    override fun dispatchArguments(arguments: Bundle) {
        for (listener in bundleListeners) {
            listener.preloadWithArguments(arguments)
        }
    }

    @Synchronized
    override fun addPlugin(plugin: BaseEventHandler) {
        plugins.add(plugin)
        if (plugin is ContainerAwarePlugin) {
            bundleListeners.add(plugin)
        }
        // Plugins that are not EventHandler are stored but never receive events, because postEvent
        // consults only the registry.
        if (plugin is EventHandler) {
            plugin.registerEvents(registry)
        }
    }

    /**
     * 先让插件拦截（onEventDispatch），再依次处理（onEvent），返回第一个非空结果
     */
    @Synchronized
    override fun postEvent(eventInfo: PluginEvent, invokeHandler: NaviBarEventListener?): Boolean? {
        Logger3.debug("post event: $eventInfo")
        val eventPlugins = registry.getPlugins(eventInfo.eventType)
        // With no invoke handler, nothing is dispatched even when plugins are registered.
        if (invokeHandler == null || eventPlugins.isEmpty()) {
            Logger3.info("Event is not handled by any plugin: $eventInfo")
            return null
        }
        // 先进行拦截
        for (plugin in eventPlugins) {
            // A non-null result from onEventDispatch ends the event before any onEvent runs. For
            // example, CloseButtonPlugin returns true after reporting a close click.
            val handleRes = plugin.onEventDispatch(eventInfo, invokeHandler)
            if (handleRes != null) {
                Logger3.info("Event intercepted by: $plugin")
                return handleRes
            }
        }

        // 再依次处理
        for (plugin in eventPlugins) {
            // Follows the registry's order for the event type; the first non-null onEvent result
            // is returned and later plugins are skipped.
            val handleRes = plugin.onEvent(eventInfo, invokeHandler)
            if (handleRes != null) {
                Logger3.info("Event handle by: $plugin")
                return handleRes
            }
        }
        Logger3.info("Event is not handled by any plugin: $eventInfo")
        return null
    }

    override fun findContainerPair(
        type: ContainerType,
        context: Context,
        key: Any
    ): Pair<*, *>? {
        // Container-aware plugins are asked in the order they were added, and the first non-null
        // pair wins.
        for (plugin in bundleListeners) {
            val res: Pair<*, *>? = plugin.getPreloadedView(type, context, key)
            if (res != null) {
                return res
            }
        }
        return null
    }

    override fun shouldIntercept(type: ContainerType, url: Any?): Boolean {
        for (plugin in bundleListeners) {
            // Returns true as soon as one plugin's recycleView accepts the url; the remaining
            // plugins are not asked.
            if (plugin.recycleView(type, url)) {
                return true
            }
        }
        return false
    }
}
