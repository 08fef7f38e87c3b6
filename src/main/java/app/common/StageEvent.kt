package app.common

/** One startup stage report held back until the terms are confirmed. */
data class StageEvent(val stage: String, val params: Map<String, Any?>)
