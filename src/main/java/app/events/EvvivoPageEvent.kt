/*
 * Pairs a string event type with a string payload, compared by value.
 */
package app.events

/**
 * Hippy页面的事件
 */
data class EvvivoPageEvent(val type: String, val data: String) {
    companion object

}
