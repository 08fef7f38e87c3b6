/*
 * Download events: start, progress with an id, cancel, error text, and the finished File.
 */
package listener

import java.io.File

interface DownloadListener {

    fun onSuccess(file: File)

    fun onProgressChanged(progress: Int, downloadId: Int)

    fun onStart()

    fun onCancel()

    fun onError(error: String)
}
