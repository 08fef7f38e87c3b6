/*
 * Base for a coroutine scope that is both its own completion and a context element; start hands a
 * block to the given CoroutineStart with this scope as completion.
 */
package coroutines

import com.tencent.kuikly.core.coroutines.CoroutineStart
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

abstract class AbstractCoroutineScope(parentContext: CoroutineContext) : Continuation<Any?>,
    ScopeElement,
    ConsoleLogger {
    /**
     * Adding this last makes lookups by ScopeElement.Key find this scope.
     */
    final override val context: CoroutineContext = parentContext + this

    final override val key: CoroutineContext.Key<*>
        get() = ScopeElement.Key

    open fun start(
        start: CoroutineStart, receiver: Any?, block: suspend Any?.() -> Any?
    ) {
        start(block = block, receiver = receiver, completion = this)
    }
}
