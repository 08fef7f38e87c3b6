/*
 * Maps each event type to its handlers in registration order. Registering a handler twice adds it
 * twice, and unregister drops one occurrence from every list while leaving emptied lists in place.
 */
package event

import app.event2.BaseEventHandler
import app.event2.EventHandler

class PluginRegistry {

    private val pluginsByEvent: MutableMap<PageTextProvider, MutableList<EventHandler>> =
        LinkedHashMap()

    fun getPlugins(eventType: PageTextProvider): List<EventHandler> {
        // Returns a copy, so callers cannot change the stored list, and an unknown type yields an
        // empty list.
        return pluginsByEvent.get(eventType)?.toList() ?: emptyList()
    }

    fun register(eventType: PageTextProvider, plugin: EventHandler) {
        val plugins = pluginsByEvent.get(eventType) ?: mutableListOf()
        plugins.add(plugin)
        pluginsByEvent[eventType] = plugins
    }

    fun registerAll(eventTypes: List<PageTextProvider>, plugin: EventHandler) {
        for (eventType in eventTypes) {
            val plugins = pluginsByEvent.get(eventType) ?: mutableListOf()
            plugins.add(plugin)
            pluginsByEvent[eventType] = plugins
        }
    }


    fun unregister(plugin: BaseEventHandler) {
        for (pluginMutableEntry in pluginsByEvent) {
            pluginMutableEntry.value.remove(plugin)
        }
    }

}
