package coroutines

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine scope that ignores the completion result
 */
class NoopContinuation(parentContext: CoroutineContext) : AbstractCoroutineScope(parentContext) {

    /**
     * Success and failure are both dropped, so exceptions from the block are not reported here.
     */
    override fun resumeWith(result: Result<Any?>) {

    }
}
