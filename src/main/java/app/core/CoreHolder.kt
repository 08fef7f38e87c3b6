/*
 * Keeps an EventHandler for subclasses; initCore must run before core is read.
 */
package app.core

abstract class CoreHolder : CoreProvider {
    internal lateinit var core: EventHandler

    fun initCore(core: EventHandler) {
        this.core = core
    }
}
