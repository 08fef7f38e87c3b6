/*
 * Describes one download and orders tasks so that a higher priority value sorts first.
 */
package app.download2

import com.cybelio.downloader.Priority

class DownloadTask(
    val url: String,
    val path: String,
    val name: String,
    val md5: String?,
    private val priority: Priority,
) : Comparable<DownloadTask> {

    /**
     * Example: this at 5 and other at 2 gives -3, so this comes before other.
     */
    fun comparePriority(other: DownloadTask) = other.priority.value - priority.value

    override fun compareTo(other: DownloadTask) = comparePriority(other)

    override fun toString(): String {
        return "priority:${priority.value}, url: $url, path: $path, " +
            "name: $name, md5: $md5"
    }
}
