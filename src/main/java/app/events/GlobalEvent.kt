package app.events

/** An app-wide request that a page posts through the bridge, e.g. "showPushGuideView". */
class GlobalEvent(val type: String)
