package common

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * What the diagnose core does with its own errors: a debuggable app (or one not yet registered)
 * gets them thrown, a release app gets them printed and goes on.
 */
object CrashPolicy {
    @Volatile
    private var debug: Boolean? = null

    @JvmStatic
    fun register(context: Context) {
        debug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /** null until register runs. */
    @JvmStatic
    fun isDebug(): Boolean? = debug

    @JvmStatic
    fun shouldRethrow(): Boolean? = isDebug()

    /** Runs the block; an error is rethrown or printed as the policy says, and then gives null. */
    inline fun <R> run(block: () -> R): R? {
        return try {
            block()
        } catch (t: Throwable) {
            if (shouldRethrow() != false) throw t
            t.printStackTrace()
            null
        }
    }

    fun safeRun(block: () -> Unit) {
        run(block)
    }
}
