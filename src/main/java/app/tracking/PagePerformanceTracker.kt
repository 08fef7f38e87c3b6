/*
 * Wraps a PagePerformanceObserver built from this holder, the page id and three extra strings.
 * Release removes that observer from PageMonitor's registry, and report does no work.
 */
package app.tracking

import app.core.CoreHolder
import com.tencent.aegiskmm.plugin.PagePerformanceObserver
import monitor.PageMonitor

class PagePerformanceTracker(
    private val pageId: Long? = null,
    private val ext1: String = "",
    private val ext2: String = "",
    private val ext3: String = "",
) : CoreHolder() {

    private val observer = PagePerformanceObserver(
        this,
        pageId,
        ext1,
        ext2,
        ext3,
    )

    override fun release() {
        PageMonitor.registry.removeObserver(observer)
    }

    override fun report() = Unit
}
