package routing

import app.route2.RouteAction
import app.route2.RouteContext
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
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

    /** A processor registered as RouterInitializer does runs on the chain and marks new-page routes. */
    @Test
    fun newPageDecisionMarksForceNewAndContinues() {
        ProcessorRegistry.register(ProcessorScene.COMMON, NewPageDecisionProcessor())

        val newPage = RouteContext.createNative("https://a.example/p?newPage=1")
        assertEquals(RouteAction.RouteActionContinue, RouteChain.routeContext(newPage))
        assertTrue(newPage.handled)

        val turned = RouteContext.createWebView("https://a.example/q?pageOrientation=landscape", "https://a.example/p")
        RouteChain.routeContext(turned)
        assertTrue(turned.handled)

        val plain = RouteContext.createNative("https://a.example/p")
        RouteChain.routeContext(plain)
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
