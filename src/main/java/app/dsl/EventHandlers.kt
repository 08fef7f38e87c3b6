/*
 * Holds three optional callbacks that take a Float, stored on a BaseState subclass; callers
 * register them through infix setters and read them back through getters.
 */
package app.dsl

import app.fensavio.BaseState

class EventHandlers : BaseState() {

    /**
     * Each handler stays null until its setter runs, so callers must null-check a getter's result
     * before invoking it.
     */
    private var onOpen: ((Float) -> Unit)? = null
    private var onMessage: ((Float) -> Unit)? = null
    private var onClose: ((Float) -> Unit)? = null

    fun getOnOpen(): ((Float) -> Unit)? { return this.onOpen }
    fun getOnMessage(): ((Float) -> Unit)? { return this.onMessage }
    fun getOnClose(): ((Float) -> Unit)? { return this.onClose }

    /**
     * Infix form allows `handlers setOnMessage { value -> ... }`, and a later call replaces any
     * earlier handler.
     */
    infix fun setOnMessage(handlerFn: (Float) -> Unit) { onMessage = handlerFn }
    infix fun setOnClose(handlerFn: (Float) -> Unit) { onClose = handlerFn }
    infix fun setOnOpen(handlerFn: (Float) -> Unit) { onOpen = handlerFn }

}
