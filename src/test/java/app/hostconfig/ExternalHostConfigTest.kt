/*
 * Serves an ExternalHostConfiguration entry from a local BackendServer, points the config service
 * at it and checks ExternalLinkProcessor. A link whose host ends in a listed domain is redirected
 * to the externalWeb route, with the link as its url parameter and a new activity forced. A host
 * that only contains the domain continues unchanged. The test waits until the fetched value
 * arrives, then posts the key change on EventBus.
 */
package app.hostconfig

import android.net.Uri
import app.common2.AppContext
import app.events.KeyValueEvent
import app.route2.RouteAction
import app.route2.RouteContext
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.rdelivery.net.ServerUrlGenerator
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.RouterInitializer
import router2.ServiceLocator
import routing.processors.ExternalLinkProcessor
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class ExternalHostConfigTest {
    /**
     * The server is kept in a field so stopServer can stop it after each test, even one that fails
     * partway.
     */
    private var server: BackendServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    /** A link to a host in the server's external-host list is routed to the external web page. */
    @Test
    fun configuredHostIsRedirectedToTheExternalPage() {
        val config = "{\".partner.example\":{\"cookie\":false}}"
        // Port 0 lets the server pick a free port, which baseUrl then reports.
        server = BackendServer.start(0).apply { putConfig("ExternalHostConfiguration", config) }
        ServerUrlGenerator.baseUrl = server!!.baseUrl() + "/"
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        KBusinessEntry.with(app).updateConfig(AppStateConfig())
        RouterInitializer.init(app, false, null)
        val service = ServiceLocator.get(IConfigService::class.java)
        service.init(app)
        val until = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 seconds until the service returns the served config. A
        // timeout only ends the wait, and the later asserts then fail.
        while (service.getString("ExternalHostConfiguration", "") != config && System.currentTimeMillis() < until) {
            Thread.sleep(20)
        }
        // The router reloads its list when the config key changes.
        EventBus.getDefault().post(KeyValueEvent("ExternalHostConfiguration", null, config))

        val step = ExternalLinkProcessor()
        val partner = RouteContext.createNative("https://m.partner.example/act?id=3")
        val action = step.process(partner)
        assertTrue(action is RouteAction.RouteActionRedirect)
        val target = Uri.parse((action as RouteAction.RouteActionRedirect).url)
        assertEquals("externalWeb", target.authority)
        // Encoded once more inside the query; the external page route decodes it again.
        assertEquals("https://m.partner.example/act?id=3", URLDecoder.decode(target.getQueryParameter("url"), "UTF-8"))
        assertTrue(partner.forceNewActivity)

        // The host partner.example.org does not end in .partner.example, so the processor lets the
        // route continue.
        assertEquals(RouteAction.RouteActionContinue, step.process(RouteContext.createNative("https://partner.example.org/x")))
    }
}
