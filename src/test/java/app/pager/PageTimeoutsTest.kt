/*
 * Schedules two 100 ms timeouts on a PageBase through requestForPage and cancels the second by the
 * handle it returns. It then steps the main looper's clock to check that only the first one runs,
 * and not before its delay.
 */
package app.pager

import android.os.Looper
import app.fensavio.ListContainer
import base.PageBase
import base.PageData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PageTimeoutsTest {
    @Test
    fun aPageTimeoutRunsOnceAfterItsDelayUnlessCancelled() {
        val page = object : PageBase() {
            override fun createInitializer(): ListContainer.() -> Unit = {}
        }
        page.create("timeouts-1", PageData())
        val ran = ArrayList<String>()
        page.requestForPage(100) { ran.add("kept") }
        cancelTimeout(page.requestForPage(100) { ran.add("cancelled") })

        // At 99 ms nothing has run. One more millisecond reaches 100, and only the kept callback
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99))
        assertEquals(emptyList<String>(), ran)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf("kept"), ran)
        page.destroy()
    }
}
