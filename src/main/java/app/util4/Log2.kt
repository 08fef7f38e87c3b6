package app.util4

import android.util.Log
import logging.Logger3

/**
 * Tagged log lines ("[tag] message", with the stack trace of a given throwable), written through
 * the app's log, Logger3.
 */
object Log2 {
    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String?, t: Throwable? = null) = Logger3.debug(line(tag, msg, t))

    @JvmStatic
    fun debug(tag: String, msg: String?) = Logger3.debug(line(tag, msg, null))

    @JvmStatic
    fun e(tag: String, msg: String?) = Logger3.error(line(tag, msg, null))

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String?, t: Throwable? = null) = Logger3.error(line(tag, msg, t))

    private fun line(tag: String, msg: String?, t: Throwable?): String =
        "[$tag] $msg" + (t?.let { "\n" + Log.getStackTraceString(it) } ?: "")
}
