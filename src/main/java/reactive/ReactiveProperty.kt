/*
 * Delegate for HolderHost values. Each hosted value points to one owning Holder, and other
 * delegates that later hold the same value register as handlers on that owner. notifyChanged on
 * the owner reports a write and then passes the call to each registered handler.
 */
package reactive

import holder.HolderHost
import app.observable.Holder
import app.observable.ReactiveListener
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KProperty

internal class ReactiveProperty<T : HolderHost>(initValue: T, handler: ReactiveListener) : ReactiveDelegate<T>(initValue, handler), Holder {
    private val handlers: MutableSet<Holder> by lazy(LazyThreadSafetyMode.NONE) { hashSetOf() }
    /**
     * Set on each getValue. notifyChanged and setValue report writes under this name, so it stays
     * empty until the property has been read once.
     */
    private var lastPropertyName = ""

    init {
        getRawValue().holder = this
    }

    /**
     * Detaches this delegate from the old value. It leaves the owner's handler set; if it was the
     * owner itself, the first remaining handler is removed from the set and becomes owner, or the
     * holder becomes null when none remain.
     */
    private fun unlink(value: T) {
        value.holder?.removeHandler(this)
        if (value.holder == this) {
            value.holder?.firstHandler()?.let {
                value.holder?.removeHandler(it)
                value.holder = it
            } ?: run { value.holder = null }
        }
    }

    override fun currentObserver() : ClickThrottle? {
        return getHandler()?.currentObserver()
    }

    override fun firstHandler(): Holder? {
        if (handlers.isNotEmpty()) {
            return handlers.first()
        }
        return null
    }

    override fun removeHandler(otherHandler: Holder) {
        handlers.remove(otherHandler)
    }

    override fun notifyChanged() {
        notifyWrite(lastPropertyName)
        if (handlers.isNotEmpty()) {
            // The set is copied first, so a handler that adds or removes handlers while being
            // notified does not disturb the iteration.
            val handlersForNotify = handlers.toList()
            handlersForNotify.forEach {
                it.notifyChanged()
            }
        }
    }

    override fun addHandler(otherHandler: Holder) {
        // Self is never added, which keeps notifyChanged from calling itself.
        if (otherHandler != this) {
            handlers.add(otherHandler)
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        lastPropertyName = property.name
        return super.getValue(thisRef, property)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
        if (getRawValue() == newValue) {
            return
        }
        unlink(getRawValue())
        setRawValue(newValue)
        getRawValue().let {
            // A value with no holder adopts this delegate as owner; otherwise this delegate joins
            // the existing owner's handlers.
            if (it.holder == null) {
                it.holder = this
            } else {
                it.holder?.addHandler(this)
            }
            notifyWrite(lastPropertyName)
        }
    }
}
