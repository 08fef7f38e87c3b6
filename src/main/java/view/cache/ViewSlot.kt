package view.cache

import android.view.View
import logging.Logger3

/**
 * A null view is accepted and only logged, at construction and on each getView call; it is never
 * rejected.
 */
open class ViewSlot(private val view: Any?) {

    /** Last data passed to [deliver]. */
    var data: Any? = null
        private set
    private var delivered = false

    private var pending = false
    private var active = false
    private var ready = false

    init{
        checkViewValid("init")
    }

    private fun checkViewValid(extra: String) {
        if (view == null) {
            Logger3.error("checkViewValid:$extra")
        }
    }

    internal fun isActive() = active
    internal fun setActive(active: Boolean) {
        this.active = active
    }

    internal fun isReady() = ready
    internal fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun getView(): View? {
        checkViewValid("getView")
        return this.view as View?
    }

    /**
     * Returns `true` if this view has already received the given data.
     */
    fun wasDeliveredTo(value: Any): Boolean {
        // Compares with equals against the last data stored, then requires that delivery actually
        // happened.
        if (this.data != value) return false
        return delivered
    }

    /**
     * Stores [data] and delivers it to the view if it is an [ItemCallback]; returns this slot's hash code.
     */
    fun deliver(data: Any): Int {
        this.data = data
        // Reset before delivery, so a view that is not an ItemCallback leaves delivered false and
        // wasDeliveredTo returns false.
        delivered = false
        if (view is ItemCallback) {
            view.accept(hashCode(), data)
            delivered = true
        }
        return hashCode()
    }

    fun getPending(): Boolean {
        return pending
    }

    fun setPending(pending: Boolean) {
        this.pending = pending
    }


}
