// Stand-in for the Aegis KMM client's page-performance plugin (the maker's SDK, not in the tree): an
// observer of a page's load times for one page report (app.tracking.PagePerformanceTracker); it
// joins monitor.PageMonitor's registry when made, and the report removes it on release.
package com.tencent.aegiskmm.plugin

import app.core.CoreHolder
import monitor.PageMonitor

class PagePerformanceObserver(
    val holder: CoreHolder,
    val pageId: Long?,
    val ext1: String,
    val ext2: String,
    val ext3: String,
) {
    init {
        PageMonitor.registry.addObserver(this)
    }
}
