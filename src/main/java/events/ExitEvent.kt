package events

/** Posted on the EventBus to close the main screen; reason says why. */
class ExitEvent(val reason: String)
