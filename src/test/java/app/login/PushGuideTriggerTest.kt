/*
 * Checks PushGuideTrigger's limit on how often the push guide can show: canShowGuide(2, 7) counts
 * only the triggers recorded within the period. Recording a trigger also writes that day, as
 * yyyyMMdd, to the JS cookie store.
 */
package app.login

import app.cookie.CompositeCookieStorage
import app.storage.MmkvInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class PushGuideTriggerTest {

    @Test
    fun guideShowsAtMostMaxTimesWithinThePeriod() {
        MmkvInitializer.initialize(RuntimeEnvironment.getApplication())
        // The system-guide limiter of NotificationGuider.
        val limiter = PushGuideTrigger(false)
        val now = System.currentTimeMillis()
        assertTrue(limiter.canShowGuide(2, 7))

        // A trigger ten days old lies outside 7 days, so after it and one today the limit of 2 is
        // not reached; a second trigger today reaches it.
        limiter.recordTrigger(now - 10L * 86400 * 1000)
        limiter.recordTrigger(now)
        assertTrue(limiter.canShowGuide(2, 7))
        limiter.recordTrigger(now)
        assertFalse(limiter.canShowGuide(2, 7))

        assertEquals(
            SimpleDateFormat("yyyyMMdd").format(Date(now)),
            CompositeCookieStorage.createJsStores().getString("LCT_TRIGGER_PUSHGUIDE_INHALFYEAR")
        )
    }
}
