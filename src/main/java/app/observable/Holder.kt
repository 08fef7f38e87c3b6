package app.observable

import android.os.Handler
import reactive.ClickThrottle

/**
 * The owner of an observable value (a list or an object kept in an observable property): the
 * value tells it when it changed, and it passes that on to the pager's observer and to the other
 * owners that hold the same value.
 */
interface Holder {
    fun currentObserver(): ClickThrottle?

    fun firstHandler(): Holder?

    fun addHandler(otherHandler: Holder)

    fun removeHandler(otherHandler: Holder)

    fun notifyChanged()

    /** Where a changed value posts its clean-up; null runs it at once. */
    fun getDispatcher(): Handler? = null
}
