/*
 * Carries a string type and an optional untyped map as event data.
 */
package app.events

data class BackgroundPlayEvent(val type: String, val data: Map<*, *>?) {

    companion object
}
