/*
 * Property delegate that stores a value and forwards each read and each changed write to a
 * ReactiveListener. Every notification carries this delegate's ownerId and the property name, so
 * an observer can pair a read with later writes.
 */
package reactive

import app.observable.ReactiveListener
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal open class ReactiveDelegate<T>(
    private var value: T,
    private val handler: ReactiveListener?
) : ReadWriteProperty<Any?, T> {
    /**
     * Taken from the shared idCounter at construction and then fixed, so every notification from
     * this delegate carries the same owner.
     */
    private val ownerId: String = (idCounter++).toString()

    protected fun getHandler(): ReactiveListener? = handler

    protected fun getRawValue(): T = value

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        notifyRead(property.name)
        return value
    }

    protected fun notifyRead(propertyName: String) {
        handler?.onRead(ownerId, propertyName)
    }

    protected fun notifyWrite(propertyName: String) {
        handler?.onWrite(ownerId, propertyName)
    }

    protected fun setRawValue(value: T) {
        this.value = value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
        // Assigning a value equal to the current one (by equals) changes nothing and sends no
        // write notification.
        if (value != newValue) {
            value = newValue
            notifyWrite(property.name)
        }
    }

    companion object {
        private var idCounter = 0
    }
}
