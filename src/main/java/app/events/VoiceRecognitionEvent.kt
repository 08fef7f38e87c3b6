/*
 * Carries a string type with a required, untyped map of data.
 */
package app.events

data class VoiceRecognitionEvent(val type: String, val data: Map<*, *>)
