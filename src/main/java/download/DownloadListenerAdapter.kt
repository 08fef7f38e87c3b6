/*
 * Gives each callback of app.download2.DownloadListener an empty body, so a subclass overrides
 * only the events it cares about.
 */
package download

import java.io.File

/**
 * 下载监听器适配器，提供默认的空方法实现。
 */
abstract class DownloadListenerAdapter : app.download2.DownloadListener {
    override fun onError(retry: Boolean, error: String) {
        // empty
    }

    override fun onProgress(progress: Int, total: Int) {
        // empty
    }

    override fun onComplete(file: File) {
        // empty
    }

    override fun onStart() {
        // empty
    }
}
