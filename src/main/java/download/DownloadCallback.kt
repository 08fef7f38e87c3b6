package download

import app.download2.DownloadListener
import java.io.File

/**
 * Download listener with empty defaults: callers override only the outcome they handle,
 * onSuccess with the finished file or onError with the reason.
 */
open class DownloadCallback : DownloadListener {
    override fun onStart() {}

    override fun onProgress(progress: Int, total: Int) {}

    override fun onComplete(file: File) = onSuccess(file)

    override fun onError(retry: Boolean, error: String) {}

    open fun onSuccess(jsfile: File) {}
}
