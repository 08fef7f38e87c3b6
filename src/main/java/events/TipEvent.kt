package events

/** Posted on the EventBus when a developer-page switch needs a restart; tip is the text shown. */
class TipEvent(val tip: String)
