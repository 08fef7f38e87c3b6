/*
 * Gives event handlers no-op defaults: registering does nothing and both event methods return
 * null, so an implementer overrides only what it handles.
 */
package app.event2

import event.PluginEvent
import event.PluginRegistry
import page.state.NaviBarEventListener

interface EventHandler : BaseEventHandler {
    fun registerEvents(eventRegistry: PluginRegistry) {
    }

    fun onEvent(
        eventInfo: PluginEvent,
        invokeHandler: NaviBarEventListener,
        callback: ((Any?) -> Unit)? = null
    ): Boolean? {
        return null
    }

    fun onEventDispatch(
        eventInfo: PluginEvent,
        invokeHandler: NaviBarEventListener
    ): Boolean? {
        return null
    }
}
