package com.tencent.fortuneplat.pageentity_impl.jalderel.lctkuikly

import org.robolectric.RuntimeEnvironment
import app.jalderel.adapter.JalderelRouterAdapter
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

    /** The Kuikly router opens a page: the page screen loads its (built-in) bundle, the page starts with
     * the caller's data and can call the app's "WXModule" bridge and the KMM service channel. */
    @Test
    fun routerOpensKuiklyPage() {
        val app = RuntimeEnvironment.getApplication()
        JalderelRouterAdapter.report(app, "demoPage", JSONObject().put("fundId", "F1"), "")
        val intent = shadowOf(app).getNextStartedActivity()
        assertEquals(LctKuiklyActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(LctKuiklyActivity::class.java, intent).setup().get()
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
        val controller = Robolectric.buildActivity(LctKuiklyActivity::class.java, shadowOf(app).getNextStartedActivity()).setup()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<LctKuiklyComponentFragment>().single()
        waitOnMain { page.renderer?.rootView != null }
        controller.pause().stop()
        assertFalse(JalderelBlacklistManager.isBlacklisted("updPage", "7"))

        EventBus.getDefault().post(JalderelBundleUpdateEvent("updPage", JalderelBundle("updPage", "7", "/missing/updPage.dex", false)))
        assertEquals("error", page.renderer?.state)
        assertTrue(JalderelBlacklistManager.isBlacklisted("updPage", "7"))
    }
}
