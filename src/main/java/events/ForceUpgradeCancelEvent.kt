package events

/** Posted on the event bus when the user turns down a forced update (the app then exits). */
data class ForceUpgradeCancelEvent(val reason: String)
