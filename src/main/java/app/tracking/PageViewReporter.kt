/*
 * Sends a page-view log through the core logger each time report is called, tagging it with three
 * extra strings. The enabled flag is passed into the log entry.
 */
package app.tracking

import app.core.CoreHolder
import app.core.NormalLog
import com.tencent.aegiskmm.bean.AegisLogLevel
import com.tencent.aegiskmm.bean.AegisLogType
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class PageViewReporter(
    private val ext1: String = "",
    private val ext2: String = "",
    private val ext3: String = "",
    private var enabled: Boolean = true,
) : CoreHolder() {

    override fun report() {
        core.log(
            NormalLog(
                methodName = "pv",
                level = AegisLogLevel.REPORT,
                type = AegisLogType.PV,
                json = JSONObject().also {
                    // All three keys are written on every report, even when they keep their
                    // default values.
                    it.put("ext1", ext1)
                    it.put("ext2", ext2)
                    it.put("ext3", ext3)
                },
                enabled = enabled,
            )
        )
    }

    override fun release() = Unit
}
