package logging

import android.util.Log

/**
 * Writes each line through Logger3 with its tag in front.
 */
open class Logger(private val tag: String) : Logger2 {
    override val isEnabled: Boolean get() = true

    private fun tagged(msg: String) = "[$tag] $msg"

    override fun verbose(msg: String) = Logger3.write(Log.VERBOSE, tagged(msg))

    override fun d(msg: String) = Logger3.write(Log.DEBUG, tagged(msg))

    override fun i(msg: String) = Logger3.write(Log.INFO, tagged(msg))

    override fun w(msg: String) = Logger3.write(Log.WARN, tagged(msg))

    override fun e(msg: String) = Logger3.write(Log.ERROR, tagged(msg))
}
