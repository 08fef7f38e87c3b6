/*
 * Sends log lines from the KMM logger into DiagLog, which is set up once in the constructor to
 * write into a private app directory with console output turned off. print picks a DiagLog call by
 * level, cuts long non-HTTP messages to 1000 characters, and returns the prefixed message to the
 * caller.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.logger

import android.content.Context
import com.cybelio.kmm.kloger.KLogerLogLevel
import com.tencent.fennovex.storage_impl.manager.file.Folder
import com.tencent.tddiag.logger.TDLogConfig
import app.logging2.DiagLog
import logging.LogPrinter

class LogTDReportVisitor(private val context: Context) : LogPrinter {

    private val logPrefix: String
        get() = "lct>> "

    /**
     * DiagLog is initialised when this printer is constructed, so it is ready before print is
     * first called.
     */
    init {
        val xLogDir = context.getDir(Folder.XLOG.dirName, Context.MODE_PRIVATE)
        val logConfig = TDLogConfig.Builder(context)
            .setLogPath(xLogDir.absolutePath)
            .setLogLevel(1)
            .setConsoleLog(false)
            .build()
        DiagLog.init(context, logConfig)
    }

    // 超长日志截断为1000字符，http日志不截断
    private fun truncateMessage(message: String): String {
        // A 1500-character message without "http ===>" is logged as its first 1000 characters,
        // while one containing that marker is logged whole at any length.
        return if (message.length > 1000 && !message.contains("http ===>")) {
            "log long: ${message.length}"
            message.take(1000)
        } else {
            message
        }
    }

    override fun print(level: KLogerLogLevel, msg: String): String {
        val prefix = logPrefix
        val truncatedMsg = truncateMessage(msg)
        // Only VERBOSE, INFO and ERROR have their own DiagLog calls; any other level is written
        // with DiagLog.debug.
        when (level) {
            KLogerLogLevel.VERBOSE -> DiagLog.verbose(prefix, truncatedMsg)
            KLogerLogLevel.INFO -> DiagLog.info(prefix, truncatedMsg)
            KLogerLogLevel.ERROR -> DiagLog.error(prefix, truncatedMsg)
            else -> DiagLog.debug(prefix, truncatedMsg)
        }
        // The returned string is built from the original msg, not the truncated one, so the caller
        // gets the full text even when the log got a shortened copy.
        return "$prefix$msg"
    }
}
