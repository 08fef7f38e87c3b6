package routing

import app.route2.RouteAction
import app.route2.RouteContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import routing.processors.NewPageDecisionProcessor
import routing.processors.WebViewUrlProcessor

@RunWith(RobolectricTestRunner::class)
class RouteChainTest {

    /** The new-page step that RouterInitializer puts on the chain (the start's SchedulerTask runs it, behind the host whitelist) marks new-page routes and lets them go on. */
    @Test
    fun newPageDecisionMarksForceNewAndContinues() {
        val step = NewPageDecisionProcessor()

        val newPage = RouteContext.createNative("https://a.example/p?newPage=1")
        assertEquals(RouteAction.RouteActionContinue, step.process(newPage))
        assertTrue(newPage.handled)

        val turned = RouteContext.createWebView("https://a.example/q?pageOrientation=landscape", "https://a.example/p")
        if (step.matches(turned)) step.process(turned)
        assertTrue(turned.handled)

        val plain = RouteContext.createNative("https://a.example/p")
        if (step.matches(plain)) step.process(plain)
        assertFalse(plain.handled)
    }

    /** The web-link step (URL whitelist, TaldaZa) stops a link that carries script, before any host lookup. */
    @Test
    fun whitelistStopsScriptLinks() {
        val step = WebViewUrlProcessor()
        val script = RouteContext.createNative("https://a.example/p?next=javascript:alert(1)")
        assertTrue(step.matches(script))
        assertEquals(RouteAction.RouteActionStop, step.process(script))
        assertFalse(step.matches(RouteContext.createNative("lct://main")))
    }
}
