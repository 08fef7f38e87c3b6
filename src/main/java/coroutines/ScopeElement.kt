/*
 * Context element for coroutine scopes; each override only defers to the default
 * CoroutineContext.Element behaviour, so plus, fold, get and minusKey act as for any single
 * element.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

interface ScopeElement : CoroutineContext.Element {
    open override fun plus(context: CoroutineContext): CoroutineContext {
        return super.plus(context)
    }

    open override fun <R> fold(initial: R, operation: ((R, CoroutineContext.Element) -> R)): R {
        return super.fold(initial, operation)
    }

    open override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return super.get(key)
    }

    /**
     * Shared key, so a context holds at most one scope element.
     */
    companion object Key : CoroutineContext.Key<ScopeElement>

    open override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return super.minusKey(key)
    }
}
