package app.page3

import com.tencent.kuikly.core.base.event.EventName
import app.fensavio.a0_2
import nl.q_2

/**
 * Manages touch-down / touch-up event handler lists.
 */
class TouchEventBinder : a0_2() {

    /**
     * Each list shares one event listener; the list being empty means that listener has not been
     * registered yet.
     */
    private val touchDownHandlers = mutableListOf<(q_2) -> Unit>()
    private val touchUpHandlers = mutableListOf<(q_2) -> Unit>()

    /** adds a touch-down callback, registering the event listener on first add */
    fun addTouchDownHandler(handler: (q_2) -> Unit) {
        // Registering only on the first add gives one listener per event, which passes each event
        // to every handler added later.
        if (touchDownHandlers.isEmpty()) {
            d0(EventName.TOUCH_DOWN.m()) { event ->
                val parsed = q_2.Companion.a(event)
                touchDownHandlers.forEach { it(parsed) }
            }
        }
        touchDownHandlers.add(handler)
    }

    /** adds a touch-up callback, registering the event listener on first add */
    fun addTouchUpHandler(handler: (q_2) -> Unit) {
        if (touchUpHandlers.isEmpty()) {
            d0(EventName.TOUCH_UP.m()) { event ->
                val parsed = q_2.Companion.a(event)
                touchUpHandlers.forEach { it(parsed) }
            }
        }
        touchUpHandlers.add(handler)
    }
}
