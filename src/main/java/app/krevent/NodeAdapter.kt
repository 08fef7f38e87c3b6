package app.krevent

/**
 * The event set of a page node: handlers by event name, which the host fires with the event's
 * data (for most events a JSON object). A handler set again replaces the earlier one.
 */
open class NodeAdapter {
    private val handlers = HashMap<String, (Any?) -> Unit>()

    fun addEventHandler(eventName: String, handler: (Any?) -> Unit) {
        handlers[eventName] = handler
    }

    fun click(handler: (Any?) -> Unit) {
        addEventHandler(CLICK, handler)
    }

    /** Runs the handler of [eventName]; false when there is none. */
    fun fireEvent(eventName: String, data: Any?): Boolean {
        val handler = handlers[eventName] ?: return false
        handler(data)
        return true
    }

    fun hasHandler(eventName: String): Boolean = handlers.containsKey(eventName)

    companion object {
        const val CLICK = "click"
    }
}
