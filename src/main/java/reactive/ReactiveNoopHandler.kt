/*
 * Exposes one empty ReactiveNoopHandler object; instance returns that same NO_OP object on every
 * access.
 */
package reactive

abstract class ReactiveNoopHandler {
    companion object {
        internal val NO_OP: ReactiveNoopHandler = object : ReactiveNoopHandler() {}
        internal val instance: ReactiveNoopHandler get() = NO_OP
    }
}
