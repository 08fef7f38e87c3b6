/*
 * Describes an audio event by type and tag; errMsg defaults to empty.
 */
package app.events

data class SubAudioEvent(val type: String, val tag: String, val errMsg: String = "") {
    companion object

}
