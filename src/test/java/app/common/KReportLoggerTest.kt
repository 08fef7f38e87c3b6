/*
 * Checks that KReportLogger sends an error and an info message to separate ReporterHub queues.
 * Each queue entry holds the module name, the tag and the text, and the test reads the queues back
 * by reflection on the hub's static fields.
 */
package app.common

import analytics.ReporterHub
import com.cybelio.kmm.kreporter.KModule
import org.junit.Assert.assertTrue
import org.junit.Test

class KReportLoggerTest {
    // With no reporter set, ReporterHub keeps each report in the queue of its channel.
    @Suppress("UNCHECKED_CAST")
    private fun queue(name: String): List<Triple<String, String, Any>> =
        ReporterHub::class.java.getDeclaredField(name).apply { isAccessible = true }
            .get(null) as List<Triple<String, String, Any>>

    @Test
    fun errorsAndInfoGoToTheirOwnChannels() {
        val logger = KReportLogger(KModule.monitor, "network")
        logger.logError("request failed")
        logger.logInfo("network available")

        // The check uses contains, so other entries already in the shared static queue do not
        // affect the result.
        assertTrue(queue("errorQueue").contains(Triple(KModule.monitor.name, "network", "request failed")))
        assertTrue(queue("infoQueue").contains(Triple(KModule.monitor.name, "network", "network available")))
    }
}
