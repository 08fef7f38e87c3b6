// Stand-in for the diagnose SDK's LoggerAdapter interface: the members that the app implements
// (app.diagnose.LoggerAdapterImpl, logging.XlogLogger) and that common.Logger2 and the upload manager call.
package com.tencent.tddiag.protocol

import java.io.File

interface LoggerAdapter {
    fun printDiagnoseLog(tag: String, text: String, throwable: Throwable?)

    fun flushLog()

    fun getLogFiles(startTime: Long, endTime: Long): MutableList<File>

    /** With [includeCache], also the files still in the log cache folder. */
    fun getLogFiles(startTime: Long, endTime: Long, includeCache: Boolean): List<File>? = getLogFiles(startTime, endTime)

    /** The key the log files are encrypted with, if any. */
    val pubKey: String?
        get() = null

    fun setColorLevel(colorLevel: Int)
}
