/*
 * Download outcome: either a wrapped failure or a byte length.
 */
package com.cybelio.downloader.impl

sealed class DownloadResult {
    data class Error(private val e: Throwable) : DownloadResult()
    class Length(val length: Long) : DownloadResult()
}
