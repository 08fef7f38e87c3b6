/*
 * Walks past CancellationException causes to the first other cause; a null end or a self-cause
 * yields the receiver.
 */
package coroutine.ext

import java.util.concurrent.CancellationException

fun Throwable.unwrapCancellation(): Throwable {
    var cause: Throwable? = this
    while (cause is CancellationException) {
        if (cause == cause.cause) return this
        cause = cause.cause
    }
    return cause ?: this
}
