package evvivo.bundle

import analytics.ReporterHub
import log.LogController
import logging.Logger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EvvivoUtilsKtTest {
    // With no reporter set, ReporterHub keeps each report in the queue of its channel.
    @Suppress("UNCHECKED_CAST")
    private fun launched(queue: String, text: String): Boolean =
        (ReporterHub::class.java.getDeclaredField(queue).apply { isAccessible = true }.get(null) as List<Triple<String, String, Any>>)
            .any { it.second == "launch" && (it.third as? Map<*, *>)?.containsValue(text) == true }

    @Test
    fun aDowngradeIsReportedAsLaunchInfo() {
        val text = "loadModule: Bundle home:1.0 is in blacklist, downgrading..."
        // off the device there is no Android log to write to
        LogController.setEnabled(false)
        try {
            text.reportBlacklistDowngrade(Logger("EvvivoBundleLoader"), "lct://evvivo?business=home")
        } finally {
            LogController.setEnabled(true)
        }

        assertTrue(launched("infoQueue", text))
        assertFalse(launched("errorQueue", text))
    }
}
