package pager

import reactive.ClickThrottle

/**
 * The reactive observer of each pager, by pager id: made when the pager is created, dropped with it.
 */
class ObserverRegistry private constructor() {
    private val observers = HashMap<String, ClickThrottle>()

    fun get(pagerId: String): ClickThrottle? = observers[pagerId]

    fun create(pagerId: String): ClickThrottle = observers.getOrPut(pagerId) { ClickThrottle() }

    fun remove(pagerId: String) {
        observers.remove(pagerId)?.clear()
    }

    companion object {
        val instance = ObserverRegistry()
    }
}
