/*
 * Checks that the scheduler-event service, taken from the router and initialised, reloads a pooled
 * web view whose page failed once a user signs in. The test loads a page in a pooled view, reports
 * a host-lookup error through its client, starts the service, signs in and waits for the view's
 * Robolectric shadow to show that URL; the after hook unregisters the service and signs out for
 * later tests.
 */
package com.tencent.fennovex.start

import android.app.Activity
import android.webkit.WebViewClient
import com.cybelio.kmm.business.helper.KAppUtils
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.schedulerevent_impl.ISchedulerEventService
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router2.ServiceLocator
import testutil.idleMain
import testutil.initRouter
import testutil.signIn
import testutil.signOut
import testutil.waitOnMain

/** The scheduler-event service from its route: once started, a sign-in reloads each pooled web view. */
@RunWith(RobolectricTestRunner::class)
class SchedulerEventServiceTest {
    /**
     * Kept as a field so the after hook can remove it from the login observers.
     */
    private lateinit var service: ISchedulerEventService

    @After fun stop() {
        KAppUtils.unregisterLoginObserver(service)
        signOut()
    }

    @Test
    fun signInReloadsThePooledWebViews() {
        initRouter(RuntimeEnvironment.getApplication())
        val pool = ServiceLocator.get(IObjectPoolService::class.java)
        pool.create(ConfigedWebView::class.java, { _, _ -> }, 2)
        val view = pool.get(ConfigedWebView::class.java)!!.obtain(Robolectric.buildActivity(Activity::class.java).setup().get(), null).getView() as ConfigedWebView
        view.loadUrl("https://www.a.example/p")
        // Shadow of the inner platform web view; its lastLoadedUrl is what the wait below reads.
        val core = shadowOf(view.view)
        core.webViewClient.onReceivedError(view.view, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://www.a.example/p")
        service = ServiceLocator.get(ISchedulerEventService::class.java)
        service.initialize()
        idleMain() // the observer is registered in the background

        signIn("40001")

        waitOnMain { core.lastLoadedUrl == "https://www.a.example/p" }
        assertEquals("https://www.a.example/p", core.lastLoadedUrl)
    }
}
