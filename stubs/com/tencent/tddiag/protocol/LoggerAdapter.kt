// Stand-in for the diagnose SDK's LoggerAdapter interface: the members that the app implements
// (app.diagnose.LoggerAdapterImpl) and that common.Logger2 calls.
package com.tencent.tddiag.protocol

import java.io.File

interface LoggerAdapter {
    fun printDiagnoseLog(tag: String, text: String, throwable: Throwable?)

    fun flushLog()

    fun getLogFiles(startTime: Long, endTime: Long): MutableList<File>

    fun setColorLevel(colorLevel: Int)
}
