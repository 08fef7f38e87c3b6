/*
 * Every level funnels into write, which reads the adapter once and picks a destination. The short
 * aliases (d, logd, log, e, loge) only forward to the named levels.
 */
package common

import android.util.Log
import com.tencent.tddiag.protocol.LoggerAdapter
import logging.Logger3

/**
 * Log by tag and message. Once the diagnose core sets its adapter, lines go there; before that
 * they go through Logger3.
 */
object Logger2 {
    @Volatile
    private var adapter: LoggerAdapter? = null

    @JvmStatic
    fun setLoggerAdapter(adapter: LoggerAdapter?) {
        this.adapter = adapter
    }

    private fun write(priority: Int, tag: String, msg: String, t: Throwable?) {
        // Copying the volatile field first means a concurrent setLoggerAdapter(null) can't clear
        // it between the check and the call.
        val current = adapter
        if (current != null) {
            // The adapter receives no priority, so it cannot tell the levels apart.
            current.printDiagnoseLog(tag, msg, t)
        } else {
            // Without an adapter the tag is put in brackets before the message, e.g. "[net]
            // timeout", and any stack trace follows on a new line.
            Logger3.write(priority, if (t == null) "[$tag] $msg" else "[$tag] $msg\n" + Log.getStackTraceString(t))
        }
    }

    @JvmStatic
    fun debug(tag: String, msg: String) = write(Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun d(tag: String, msg: String) = debug(tag, msg)

    @JvmStatic
    fun logd(tag: String, msg: String) = debug(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = write(Log.INFO, tag, msg, null)

    @JvmStatic
    fun log(tag: String, msg: String) = info(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = write(Log.WARN, tag, msg, null)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String, t: Throwable? = null) = write(Log.ERROR, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, t: Throwable? = null) = error(tag, msg, t)

    @JvmStatic
    fun loge(tag: String, msg: String, t: Throwable?) = error(tag, msg, t)
}
