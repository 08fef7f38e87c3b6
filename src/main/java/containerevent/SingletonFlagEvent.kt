package containerevent

import page.PageHost

/**
 * Posted on the EventBus by a page opened as a singleton: every other host whose container flag
 * for [key] equals the sender's flag closes itself.
 */
class SingletonFlagEvent(val key: String, val source: PageHost)
