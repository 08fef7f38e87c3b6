/*
 * Runs ContainerConfigTask against the shared container service and checks what it sets up. It
 * checks that web views recycle through the object pool, that a close-button state follows history
 * changes, and that a share tap is forwarded to the page's script. It also checks that a link
 * leaving a listed page opens the external web page. Each test runs inside
 * withConfiguredContainer. That helper initialises the router, runs the task, and afterwards
 * removes the plugins the task registered, because the plugin manager is shared across tests.
 * Events are posted with a minimal Host and a navigation-bar listener that ignores calls unless a
 * test overrides it.
 */
package com.tencent.fennovex.schedulerinit

import org.junit.Rule
import testutil.AppBackendRule
import com.tencent.fennovex.srouter_impl.ISrouterService
import router.SchemeHandlerFactory
import testutil.signIn
import testutil.signOut
import app.lifecycle2.ActivityTracker2
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import testutil.nextStarted
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import app.share2.CloseButtonPlugin
import com.tencent.fennovex.api.IContainerService
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.schedulerinit.tasks.didfinishloading.ContainerConfigTask
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import android.content.ContextWrapper
import app.event2.BaseEventHandler
import callback.ResultCallback
import com.tencent.fennovex.container.ContainerType
import com.tencent.fennovex.container.event.BridgeEventType
import com.tencent.fennovex.container.event.RenderEventType
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.widget.base.page.helper.Widget
import event.PluginEvent
import org.json.JSONObject
import page.WidgetHost
import page.state.NaviBarEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router2.RouterInitializer
import router2.ServiceLocator

/** The container set-up of the didFinishLoading stage: the web view pool and the container plugins. */
@RunWith(RobolectricTestRunner::class)
class ContainerConfigTaskTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    /**
     * A getter, so each access returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A page's host as the container hands it to the plugins. */
    private class Host(base: android.content.Context, private val page: PageContext) : ContextWrapper(base), WidgetHost {
        override fun getWidget(): Widget? = null
        override fun bindPageContext(pageContext: PageContext) {}
        override fun getCurrentPageContext(): PageContext = page
    }

    /**
     * Does nothing on every call and returns false from both left-icon handlers. The share test
     * delegates to it and overrides only invokeCall.
     */
    private val naviBar = object : NaviBarEventListener {
        override fun invokeCall(action: InvokeAction?, name: String?, params: JSONObject?, callback: ResultCallback<*, *>?) {}
        override fun onMenuIconClick() {}
        override fun onNaviBarLeftIconClick() = false
        override fun onNaviBarLeftXIconClick() = false
        override fun onToolbarClick() {}
    }

    /**
     * The plugin manager is read before the task runs, so the finally block cleans the same
     * instance the task registered into. The cleanup runs even when the job's assertions fail.
     */
    private fun withConfiguredContainer(job: () -> Unit) {
        RouterInitializer.init(app, false, null)
        val plugins = ServiceLocator.getService(IContainerService::class.java).getPluginManager()
        try {
            ContainerConfigTask().create(app)
            job()
        } finally {
            // the container service outlives this test: take back the plugins that the task gave it
            val registered = plugins.javaClass.getDeclaredField("plugins").apply { isAccessible = true }.get(plugins) as List<*>
            // Removes only plugins from CloseButtonPlugin's package and the one named
            // ExternalZalviNiaPlugin; plugins registered by others stay.
            registered.toList().filter { it?.javaClass?.packageName == CloseButtonPlugin::class.java.packageName || it?.javaClass?.simpleName == "ExternalZalviNiaPlugin" }
                .forEach { plugins.removePlugin(it as BaseEventHandler) }
        }
    }

    @Test
    fun aWebViewRecycledThroughThePoolComesBackUsable() = withConfiguredContainer {
        // The !! fails the test if the task registered no pool for LctWebView.
        val pool = ServiceLocator.get(IObjectPoolService::class.java).get(LctWebView::class.java)!!
        val slot = pool.obtain(app, null)
        val view = slot.getView() as LctWebView
        // Returns the holder with false; the next obtain must give back the same view instance,
        // and its WebView must not have been destroyed.
        pool.recycleHolder(slot, false)

        assertSame(view, pool.obtain(app, null).getView())
        assertFalse(shadowOf(view.getView()).wasDestroyCalled())
    }

    @Test
    fun theCloseButtonShowsOncePagesHaveGoneDeepEnough() = withConfiguredContainer {
        val page = PageContext("https://web.example/fund/detail")
        val host = Host(app, page)
        val plugins = ServiceLocator.getService(IContainerService::class.java).getPluginManager()
        // Each call posts one DID_HISTORY_CHANGE event for the page through the plugin manager.
        val forward = { plugins.postEvent(PluginEvent(RenderEventType.DID_HISTORY_CHANGE, ContainerType.WEB, page.url, host, true), naviBar) }

        // Three history changes leave the page's isRefreshing flag false, and only the fourth
        // turns it true.
        repeat(3) { forward() }
        assertFalse(page.widgetState.webPageState.isRefreshing.value)
        forward()
        assertTrue(page.widgetState.webPageState.isRefreshing.value)
    }

    /** The share menu's tap on a web page reaches the page's script as shareButtonDidClick. */
    @Test
    fun theShareMenuTapReachesThePage() = withConfiguredContainer {
        val page = PageContext("https://web.example/fund/detail")
        val calls = mutableListOf<String?>()
        // Delegates to naviBar but records each invokeCall as "<action> <name>". The expected
        // entry "JS shareButtonDidClick" means the call arrived with the JS action.
        val toPage = object : NaviBarEventListener by naviBar {
            override fun invokeCall(action: InvokeAction?, name: String?, params: JSONObject?, callback: ResultCallback<*, *>?) { calls.add("$action $name") }
        }
        ServiceLocator.getService(IContainerService::class.java).getPluginManager()
            .postEvent(PluginEvent(BridgeEventType.ON_NAV_MENU_SHARE_CLICK, ContainerType.WEB, page.url, Host(app, page), true), toPage)

        assertEquals(listOf("JS shareButtonDidClick"), calls)
    }
    /** On the listed chat page, a link to a host that takes no login cookie is taken from the page and opened in the external page. */
    @Test
    fun aLinkFromTheListedPageToAHostWithoutCookieOpensTheExternalPage() = withConfiguredContainer {
        // The shared tracker is kept so that the finally block can restore it for later tests.
        val shared = ActivityTracker2.instance
        // A tracker of this test's screen, whose page the link leaves (the shared one follows the first test's application).
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance().apply { init(app) }
        // A started FragmentActivity acts as the current screen; the external page must be started
        // from it.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // What the start's SRouterTask registers for links; the external page opens for a signed-in user.
        ServiceLocator.get(ISrouterService::class.java).registerMapping(SchemeHandlerFactory())
        signIn("30002")
        try {
            val page = PageContext("https://www.wealth-portal.example/help/chat.html")
            val to = "https://docs.other.example/terms"
            // A SHOULD_LOAD event carries the "from" and "to" URLs; a true result means a plugin
            // took over the navigation.
            val handled = ServiceLocator.getService(IContainerService::class.java).getPluginManager()
                .postEvent(PluginEvent(RenderEventType.SHOULD_LOAD, ContainerType.WEB, page.url, Host(app, page), mapOf("from" to page.url, "to" to to)), naviBar)

            assertEquals(true, handled)
            // The intent must name ExternalWebViewActivity and carry the target URL in its "url"
            // extra.
            val opened = nextStarted(screen.get())!!
            assertEquals(ExternalWebViewActivity::class.java.name, opened.component!!.className)
            assertEquals(to, opened.getStringExtra("url"))
        } finally {
            signOut()
            // Tears down the screen before restoring the shared tracker.
            screen.pause().stop().destroy()
            ActivityTracker2.instance = shared
        }
    }
}
