/*
 * Reports click and browse events for one page through EventReporter, tagging each event with a
 * page key made of the page name and the creation time. The v1 to v3 setters write into the shared
 * ReportParams map and return this for chaining. Every click or browse call clears all params
 * afterwards, so values must be set again before each call.
 */
package analytics

import app.device2.TimeUtil

class PageReporter private constructor(private var pageName: String) {

    // 事件埋点，如点击、浏览
    private val eventReporter by lazy { EventReporter() }

    private val cacheReporter by lazy { CacheReporter() }

    // 页面开始时间
    private var startTime: Long = TimeUtil.getCurrentTimeMillis()

    // 页面key
    private var pageKey: String = ""

    fun click(vararg elements: String) {
        for (ele in elements) {
            eventReporter.reportEvent(ele, pageKey, "click", pageName)
        }
        flush()
    }

    fun browse(vararg elements: String) {
        for (ele in elements) {
            eventReporter.reportEvent(ele, pageKey, "brow", pageName)
        }
        flush()
    }

    fun setV1(value: String?) : PageReporter {
        // Both reporters write the same companion map, so the second call repeats the first.
        cacheReporter.setV1(value)
        eventReporter.setV1(value)
        return this
    }

    fun setV2(value: String?) : PageReporter {
        cacheReporter.setV2(value)
        eventReporter.setV2(value)
        return this
    }

    fun setV3(value: String?) : PageReporter {
        cacheReporter.setV3(value)
        eventReporter.setV3(value)
        return this
    }

    private fun flush() : PageReporter {
        cacheReporter.clearParams()
        eventReporter.clearParams()
        return this
    }

    init {
        // E.g. page("home") created at 1000 ms gives the key "home-1000".
        pageKey = "$pageName-${TimeUtil.getCurrentTimeMillis()}"
    }
    companion object {
        fun page(pageName: String): PageReporter {
            return PageReporter(pageName)
        }
    }
}
