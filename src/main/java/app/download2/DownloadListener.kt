package app.download2

import java.io.File

/**
 * Told how a download goes: start, progress (bytes so far of total), the finished file, or the
 * error (whether it may be retried, and why).
 */
interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Int, total: Int)
    fun onComplete(file: File)
    fun onError(retry: Boolean, error: String)
}
