/*
 * Maps a request's log level to one LogConfig entry (2 info, 4 error, 8 fatal, any other level
 * debug) and reads that entry's upload strategy and whitelist-only flag.
 */
package com.tencent.aegis.core.proxy

import com.tencent.aegis.core.AegisUploadStrategy
import com.tencent.aegis.core.LogConfig

data class UploadLogRequest(val tag: String, val msg: String, val logLevel: Int) {

    fun getLogStrategy(logConfig: LogConfig): AegisUploadStrategy {
        return when (logLevel) {
            2 -> logConfig.info
            4 -> logConfig.error
            8 -> logConfig.fatal
            else -> logConfig.debug
        }
    }

    fun getUploadStrategy(logConfig: LogConfig): Int {
        return getLogStrategy(logConfig).uploadStrategy
    }

    fun isWhiteOnly(logConfig: LogConfig): Boolean {
        return getLogStrategy(logConfig).isWhiteOnly
    }
}
