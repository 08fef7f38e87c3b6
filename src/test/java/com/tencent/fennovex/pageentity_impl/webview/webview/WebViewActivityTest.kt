package com.tencent.fennovex.pageentity_impl.webview.webview

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.bridge.LctWebViewFragment
import app.navigation.WebNavigator
import com.tencent.fennovex.srouter_impl.ISrouterService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router.SchemeHandlerFactory
import router2.ServiceLocator
import testutil.idleMain
import testutil.initRouter
import testutil.waitOnMain

/** A link in the terms dialog (WebNavigator) opens the legacy web page for a guest, which shows the link's url. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun webNavigatorOpensTheLegacyWebPageWithTheUrl() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        // What the start's SRouterTask registers for route paths:
        ServiceLocator.get(ISrouterService::class.java).registerMapping(SchemeHandlerFactory())
        // No one is signed in: the terms dialog shows before login, so a guest opens the link.
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val url = "https://example.com/terms?part=1#privacy"
        WebNavigator.openUrl(from, url, "")
        var started: Intent? = null
        waitOnMain { started = shadowOf(app).nextStartedActivity ?: shadowOf(from).nextStartedActivity; started != null }
        assertEquals(WebViewActivity::class.java.name, started!!.component!!.className)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().visible().get()
        idleMain()
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<LctWebViewFragment>().single()
        assertEquals(url, fragment.webView.url)
    }
}
