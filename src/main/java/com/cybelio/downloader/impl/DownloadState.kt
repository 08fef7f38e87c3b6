/*
 * Sealed download states: idle, stopped, progressing with max and progress counts, completed with
 * a file, or failed.
 */
package com.cybelio.downloader.impl

import java.io.File

sealed class DownloadState {
    object Stopped : DownloadState()
    class Completed(val file: File) : DownloadState()
    data class Downloading(val max: Int, val progress: Int) : DownloadState()
    data class Failed(val error: Throwable) : DownloadState()
    object Idle : DownloadState()
}
