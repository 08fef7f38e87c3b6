/*
 * Buffers show and click records in one list held by the companion object, until drain passes each
 * record to a callback and empties the list. A ReportRecorder stamps every record it adds with its
 * fixed page path.
 */
package com.fennovex.system.report

import app.system.ResultCallback as ReportCallback

class ReportCache {

    enum class Action {
        Show,Click
    }

    class ReportEntry(
        val pagePath: String,
        val actionType: Action,
        val elements: Array<out String>
    )

    class ReportRecorder(private val pagePath: String) {
        fun show(vararg elements: String) {
            // elements keeps the vararg array as the caller passed it.
            CacheAccessor.entries.add(ReportEntry(pagePath, Action.Show, elements))
        }

        fun click(vararg elements: String) {
            CacheAccessor.entries.add(ReportEntry(pagePath, Action.Click, elements))
        }
    }

    companion object CacheAccessor {
        val entries: ArrayList<ReportEntry> = ArrayList()

        /**
         * Calls the callback once per entry, in insertion order, with true, 0 and an empty
         * message, then clears the list. An empty list makes no calls.
         */
        fun drain(callback: ReportCallback<ReportEntry>) {
            for (entry in entries) {
                callback.onResult(true, 0, "", entry)
            }
            entries.clear()
        }

    }
}
