/*
 * Creates a page from page data and checks both what it reports and what it applies. The last
 * reported event carries the page name, path, uid and KRBundle version, and the last log line is
 * the page name followed by a JSON body holding a pv message. Night mode gives a dark theme, and
 * the WX module can be acquired.
 */
package app.pager2

import app.fensavio.ListContainer
import base.PageData
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import report.Reporter

@RunWith(RobolectricTestRunner::class)
class BasePagerTest {
    @Test
    fun anOpenedPageReportsItsLoadWithItsPageView() {
        // An anonymous subclass with an empty initializer, so only what the base class does on
        // create is exercised.
        val page = object : BasePager() {
            override fun createInitializer(): ListContainer.() -> Unit = {}
        }
        val data = JSONObject("""{"pageName":"fontSize","pagePath":"/font","uid":"u1","nightMode":true,"KRBundle":{"version":"1.2"}}""")
        page.create("base-pager-1", PageData(data))

        val event = Reporter.events.last()
        assertEquals(listOf("fontSize", "/font", "u1", "1.2"), listOf(event.pageName, event.pageId, event.uid, event.krBundleVersion))
        assertTrue(Reporter.logs.last(), Reporter.logs.last().startsWith("fontSize {") && "\"msg\":\"pv\"" in Reporter.logs.last())
        assertTrue(page.theme.isDarkMode)
        assertTrue(page.acquireModule("WXModule") is WXModule)
        page.destroy()
    }
}
