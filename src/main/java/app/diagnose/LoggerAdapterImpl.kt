/*
 * Adapts the diagnostic LoggerAdapter to app logging: messages go to Logger3, flushing, log-file
 * lookup and the color level are delegated to DiagLog.
 */
package app.diagnose

import app.logging2.DiagLog
import com.tencent.tddiag.protocol.LoggerAdapter
import logging.Logger3
import java.io.File

class LoggerAdapterImpl : LoggerAdapter {

    override fun printDiagnoseLog(tag: String, text: String, throwable: Throwable?) {
        // A throwable switches the message to error level; it is appended through its toString, so
        // no stack trace is written.
        throwable?.let {
            Logger3.error("[${tag}] $text: $it")
        } ?: run {
            Logger3.info("[${tag}] $text")
        }
    }

    override fun flushLog() {
        DiagLog.flushLog()
    }

    override fun getLogFiles(startTime: Long, endTime: Long): MutableList<File> {
        return DiagLog.getLogFiles(startTime, endTime)
    }

    override fun setColorLevel(colorLevel: Int) {
        DiagLog.setColorLevel(colorLevel)
    }
}
