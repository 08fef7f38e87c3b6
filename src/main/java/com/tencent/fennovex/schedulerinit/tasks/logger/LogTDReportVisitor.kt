/*
 * Log visitor that forwards log lines to TDLogWrapper, which its constructor initialises with a
 * private XLOG directory. visit builds a caller tag from the stack trace, caps the message at
 * MAX_LOG_LENGTH characters, routes it by level and returns the tag plus the message.
 */
package com.tencent.fennovex.schedulerinit.tasks.logger

import android.content.Context

import applog.LogVisitor

import com.cybelio.kmm.kloger.LogLevel
import com.tencent.fennovex.storage_impl.manager.file.Folder
import com.tencent.tddiag.logger.TDLogConfig

import tdlog.TDLogWrapper

class LogTDReportVisitor(private val context: Context) : LogVisitor {

    init {
        val logLevel: Int =1
        val isDebug: Boolean = false
        val logPath = context.getDir(Folder.XLOG.folderName(), Context.MODE_PRIVATE).absolutePath
        TDLogWrapper.init(
            context,
            TDLogConfig.Builder(context)
                .f(logPath)
                .e(logLevel)
                .d(isDebug)
                .a()
        )

    }

    companion object {
        private const val MAX_LOG_LENGTH = 500
    }

    private fun buildCallerTag(): String {
        val elements = Thread.currentThread().stackTrace
        return if (elements.size > 6) {
            val element = elements[6]
            val clsInfo = String.format(".(%s:%s)", element.fileName, element.lineNumber)
            val threadId = Thread.currentThread().id
            String.format("lct>> %s[%s]{t%d}", clsInfo, element.methodName, threadId)
        } else {
            "lct>> "
        }
    }

    /**
     * A 700-character message is cut to its first 500; shorter ones pass unchanged.
     */
    private fun truncateMessage(msg: String) =
        if (msg.length > MAX_LOG_LENGTH) msg.take(MAX_LOG_LENGTH) else msg

    override fun visit(level: LogLevel, msg: String): String {
        val tag = buildCallerTag()
        val logMsg = truncateMessage(msg = msg)
        // Any level other than INFO, ERROR and VERBOSE is written at debug.
        when (level) {
            LogLevel.INFO -> TDLogWrapper.i(tag, logMsg)
            LogLevel.ERROR -> TDLogWrapper.e(tag, logMsg)
            LogLevel.VERBOSE -> TDLogWrapper.v(tag, logMsg)
            else -> TDLogWrapper.d(tag, logMsg)
        }
        // The returned string holds the full message, not the truncated one.
        return tag + msg
    }

}
