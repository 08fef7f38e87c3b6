package coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app-wide coroutine scopes. They live as long as the process, and a failing child does not
 * cancel its siblings. [scope], [get], [getScope] and [defaultScope] run on the main thread (the callers show
 * dialogs and touch views there and switch to other dispatchers for heavy work themselves);
 * [io]/[ioScope] run on the IO pool, [background] on the default pool. The HTTP client answers in
 * [defaultScope], where its callers dismiss dialogs and touch views.
 */
object AppCoroutineScope {
    private val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val ioPool: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val defaultPool: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val scope: CoroutineScope
        @JvmName("appScope") get() = mainScope

    val main: CoroutineScope get() = mainScope

    val io: CoroutineScope get() = ioPool

    val ioScope: CoroutineScope get() = ioPool

    @JvmStatic
    fun scope(): CoroutineScope = mainScope

    @JvmStatic
    fun get(): CoroutineScope = mainScope

    @JvmStatic
    fun getScope(): CoroutineScope = mainScope

    @JvmStatic
    fun mainScope(): CoroutineScope = mainScope

    @JvmStatic
    fun main(): CoroutineScope = mainScope

    @JvmStatic
    fun ioScope(): CoroutineScope = ioPool

    @JvmStatic
    fun background(): CoroutineScope = defaultPool

    @JvmStatic
    fun backgroundScope(): CoroutineScope = defaultPool

    @JvmStatic
    fun defaultScope(): CoroutineScope = mainScope
}
