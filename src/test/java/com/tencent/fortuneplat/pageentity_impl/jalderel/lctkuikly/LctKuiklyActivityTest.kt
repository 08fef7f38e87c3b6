package com.tencent.fortuneplat.pageentity_impl.jalderel.lctkuikly

import org.robolectric.RuntimeEnvironment
import androidx.fragment.app.FragmentActivity
import app.fontsetting.JalderelRouterPage
import app.fontsetting.RouterInputView
import app.jalderel.adapter.JalderelRouterAdapter
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.tencent.fennovex.page.IPageService
import router2.ServiceLocator
import testutil.idleMain
import testutil.initRouter
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import app.state.AppState
import bundle.JalderelBundle
import bundle.JalderelBundleUpdateEvent
import jalderel.JalderelBlacklistManager
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.waitOnMain

@RunWith(RobolectricTestRunner::class)
class LctKuiklyActivityTest {
    private val PATH = "/pageentity/activity/lct_jalderel"
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** Closes the screens opened here: their pages stay the pager manager's current ones otherwise. */
    @org.junit.After fun close() = screens.asReversed().forEach { it.close() }

    /** The Kuikly router opens a page: the page screen loads its (built-in) bundle, the page starts with
     * the caller's data and can call the app's "WXModule" bridge and the KMM service channel. */
    @Test
    fun routerOpensKuiklyPage() {
        val app = RuntimeEnvironment.getApplication()
        JalderelRouterAdapter.report(app, "demoPage", JSONObject().put("fundId", "F1"), "")
        val intent = shadowOf(app).getNextStartedActivity()
        assertEquals(LctKuiklyActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(LctKuiklyActivity::class.java, intent).also { screens.add(it) }.setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<LctKuiklyComponentFragment>().single()
        waitOnMain { page.renderer?.rootView != null }
        val renderer = page.renderer!!
        assertEquals("demoPage", renderer.rootView?.tag)
        assertEquals("F1", JSONObject(renderer.pageData!!).getString("fundId"))
        assertTrue(page.renderConfig!!.isAssets)

        val stored = renderer.export.callModule("WXModule", "setStorageSync", "{\"key\":\"k\",\"data\":\"v\"}", null)
        assertNotNull(stored)
        val read = renderer.export.callModule("WXModule", "getStorageSync", "{\"key\":\"k\"}", null)
        assertEquals("v", JSONObject(read as String).getString("data"))

        var reply: Any? = null
        renderer.export.callModule("KServiceModule", "call", """{"service":"INoSuchService","method":"info"}""") { reply = it }
        assertEquals(-1, JSONObject(reply as String).getInt("code"))
    }

    /** A hot-updated bundle reloads a hidden page at once; one that fails to render is blacklisted. */
    @Test
    fun brokenHotUpdateIsBlacklisted() {
        val app = RuntimeEnvironment.getApplication()
        JalderelRouterAdapter.report(app, "updPage", JSONObject(), "")
        val controller = Robolectric.buildActivity(LctKuiklyActivity::class.java, shadowOf(app).getNextStartedActivity()).also { screens.add(it) }.setup()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<LctKuiklyComponentFragment>().single()
        waitOnMain { page.renderer?.rootView != null }
        controller.pause().stop()
        assertFalse(JalderelBlacklistManager.isBlacklisted("updPage", "7"))

        EventBus.getDefault().post(JalderelBundleUpdateEvent("updPage", JalderelBundle("updPage", "7", "/missing/updPage.dex", false)))
        assertEquals("error", page.renderer?.state)
        assertTrue(JalderelBlacklistManager.isBlacklisted("updPage", "7"))
    }

    private fun openRouterPage(intent: android.content.Intent): JalderelRouterPage {
        val activity = Robolectric.buildActivity(LctKuiklyActivity::class.java, intent).also { screens.add(it) }.setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<LctKuiklyComponentFragment>().single()
        waitOnMain { fragment.renderer?.page != null }
        return fragment.renderer!!.page as JalderelRouterPage
    }

    /** An lct://jalderel link names the page: the page screen builds the app's router page from the page table;
     * its jump calls the engine's native modules: the typed input and JS mode are kept in SharedPreferences
     * (the next router page shows them) and the typed page opens on a new page screen. */
    @Test
    fun jalderelLinkBuildsTheRouterPageWhoseJumpOpensTheTypedPage() {
        val app = RuntimeEnvironment.getApplication()
        AppState.context = app
        val server = startAppBackend()
        initRouter(app)
        signIn("30002")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).also { screens.add(it) }.setup().get()
        // The route table is found by scanning the app's dex, which a test has not; the page screen's line:
        LogisticsCenter.addRouteGroupDynamic("pageentity") { atlas ->
            atlas[PATH] = RouteMeta.build(RouteType.ACTIVITY, LctKuiklyActivity::class.java, PATH, "pageentity", null, -1, Int.MIN_VALUE)
        }
        ServiceLocator.getService(IPageService::class.java).createPage(from, "lct://jalderel?pageName=router", true, null).create().go()
        var started = shadowOf(from).nextStartedActivity
        repeat(100) { if (started == null) { idleMain(); started = shadowOf(from).nextStartedActivity } }
        val page = openRouterPage(started)
        assertEquals("router", page.getPageData().getPageName())

        (page.pageRouter!!.view as RouterInputView).getEvent().fireEvent("textDidChange", com.tencent.kuikly.core.nvi.serialization.json.JSONObject("{\"text\":\"Demo&ip=h1\"}"))
        (page.getChildren()[2] as app.fensavio.ListContainer).getChildren().last().getEvent().fireEvent("click", null)
        page.getChildren().last().getEvent().fireEvent("click", null)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(listOf(LctKuiklyActivity::class.java.name, "Demo", "h1"),
            listOf(opened.component?.className, opened.getStringExtra("pageName"), opened.getStringExtra("hotReloadIp")))
        assertEquals("Demo&ip=h1", app.getSharedPreferences("KRSharedPreferencesModule", Context.MODE_PRIVATE).getString("router_last_input_key2", null))

        val next = openRouterPage(android.content.Intent(app, LctKuiklyActivity::class.java).putExtra("pageName", "router"))
        assertEquals("Demo&ip=h1", (next.pageRouter!!.view as RouterInputView).getText())
        assertTrue(next.selectedJsMode)
        signOut()
        server.stop()
    }
}
