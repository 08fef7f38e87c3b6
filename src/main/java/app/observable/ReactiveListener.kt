package app.observable

import reactive.ClickThrottle

/**
 * Hears the reads and writes of a pager's observable properties (by owner id and property name)
 * and hands them to that pager's observer.
 */
interface ReactiveListener {
    fun currentObserver(): ClickThrottle?

    fun onRead(propertyOwner: String, propertyName: String)

    fun onWrite(propertyOwner: String, propertyName: String)
}
