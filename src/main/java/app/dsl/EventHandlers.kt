package app.dsl

import app.fensavio.BaseState
import app.callbacks.ResultCallback

class EventHandlers : BaseState() {

    /**
     * Each handler stays null until its setter runs; setting it again replaces the earlier handler
     * instead of adding another.
     */
    private var onOpen: ResultCallback? = null
    private var onMessage: ResultCallback? = null
    private var onClose: ResultCallback? = null

    fun getOnOpen(): ResultCallback? { return this.onOpen }
    fun getOnMessage(): ResultCallback? { return this.onMessage }
    fun getOnClose(): ResultCallback? { return this.onClose }

    infix fun setOnMessage(handlerFn: ResultCallback) { onMessage = handlerFn }
    infix fun setOnClose(handlerFn: ResultCallback) { onClose = handlerFn }
    infix fun setOnOpen(handlerFn: ResultCallback) { onOpen = handlerFn }

}
