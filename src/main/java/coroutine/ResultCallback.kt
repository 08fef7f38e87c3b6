package coroutine

/**
 * The outcome of a [com.cybelio.kmm.thread.KThread] job: its result, or what it threw.
 */
interface ResultCallback<T> {
    fun onSuccess(result: T)

    fun onError(e: Throwable)
}
