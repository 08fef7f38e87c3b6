package events

/** Posted on the EventBus when the user has switched the main screen to the tab at index. */
class TabSelectedEvent(val index: Int)
