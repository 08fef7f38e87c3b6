/*
 * Holds a storage handle, an optional callback, a log tag, and fixed event names and parameter
 * keys for pull, download and load reporting.
 */
package app.reporting

import app.callback.ReportCallback
import com.tencent.raft.standard.storage.IRStorage

class RnEventReporter(
    private val storage: IRStorage,
    private val callback: ReportCallback?
) {

    private val tag = "CoverityReporter"

    private val pullEvent = "rn-pull"
    private val downloadEvent = "rn-download"
    private val loadEvent = "rn-load"
    /**
     * Each success name is its base event name plus an "-s" suffix.
     */
    private val pullSuccessEvent = "rn-pull-s"
    private val downloadSuccessEvent = "rn-download-s"
    private val loadSuccessEvent = "rn-load-s"

    private val taskIdKey = "task_id"
    private val resVersionKey = "res_ver"

}
