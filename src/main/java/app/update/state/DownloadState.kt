/*
 * Closed set of states an update download passes through: idle, progress, ready to install,
 * completed or error.
 */
package app.update.state

import java.io.File

sealed class DownloadState {

    object Idle : DownloadState()

    data class Downloading(val max: Int, val progress: Int) : DownloadState()

    class ReadyToInstall(val apk: File) : DownloadState()

    object Completed : DownloadState()

    data class Error(val e: Throwable) : DownloadState()
}
