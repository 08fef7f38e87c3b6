package coroutine.ext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Returns a view of Dispatchers.IO that runs at most parallelism tasks at once.
 */
fun Dispatchers.limitedDispatcher(parallelism: Int, dispatcherName: String): CoroutineDispatcher {
    return IO.limitedParallelism(parallelism)
}
