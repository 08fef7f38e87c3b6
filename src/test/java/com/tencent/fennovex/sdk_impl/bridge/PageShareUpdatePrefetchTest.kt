package com.tencent.fennovex.sdk_impl.bridge

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import backend.BackendServer
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import com.tencent.fennovex.plugin.perload.PreloadManager
import com.tencent.fennovex.upgrader.AppUpgrader
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import storage.ResultFactory
import testutil.PageBridge
import testutil.initRouter
import testutil.serveFile
import testutil.startAppBackend
import testutil.waitOnMain

/** A web page's share, app-version check, page preload and data prefetch calls through the bridge, and what the app does with them. */
@RunWith(RobolectricTestRunner::class)
class PageShareUpdatePrefetchTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<ExternalWebViewActivity>? = null
    private var server: BackendServer? = null

    private fun page(): PageBridge<ExternalWebViewActivity> {
        initRouter(app)
        // the page's link as the app's page opener hands it to the page (BasePage: "page_scheme")
        val link = "https://127.0.0.1/p"
        screen = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", link).putExtra("page_scheme", link)).setup()
        return PageBridge(screen!!.get())
    }

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
        server?.stop()
        ResultFactory.FACTORY.create().remove2("app_update_info")
    }

    /** A direct share to "copy link" puts the page's title and link on the clipboard. */
    @Test
    fun directShareCopiesTheLink() {
        val web = page()
        web.call("directShare", """{"data":{"scene":"copyLink","config":"{\"title\":\"Fund \",\"link\":\"https://fund.example/a\"}"},"_dscbstub":"share1"}""")
        assertEquals(0, web.answer("share1").getInt("retcode"))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        waitOnMain { clipboard.primaryClip != null }
        assertEquals("Fund https://fund.example/a", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    /** The page's version check answers from the upgrader's check: the newer release of this channel. */
    @Test
    fun versionCheckAnswersTheUpgradersRelease() {
        server = startAppBackend().apply { putRelease("107", "99.1.0", baseUrl() + "/files/app.apk", "", 1, 0) }
        AppUpgrader.checkUpdate()
        waitOnMain { AppUpgrader.getSavedAppInfo() != null }
        val web = page()
        web.call("checkAppVersion", """{"data":{},"_dscbstub":"version1"}""")
        val data = web.answer("version1").getJSONObject("data")
        assertTrue(data.getBoolean("hasUpdate"))
        assertEquals("99.1.0", data.getString("newVersion"))
    }

    /** A prefetch posts to the page's URL; the next page reads the answer from global data under the URL path and params. */
    @Test
    fun prefetchedAnswerIsReadByThePage() {
        server = startAppBackend().apply { serveFile("/files/fund.json", """{"retcode":0,"nav":"1.2345"}""".toByteArray()) }
        val web = page()
        web.call("prefetch", """{"data":{"url":"${server!!.baseUrl()}/files/fund.json","params":{"code":"000001"}}}""")
        val key = """_wx.cache./files/fund.json{\"code\":\"000001\"}"""
        fun read() = JSONObject(web.call("getGlobalData", """{"data":{"key":"$key"}}""") as String).getString("data")
        waitOnMain { read().isNotEmpty() }
        assertEquals("1.2345", JSONObject(read()).getJSONObject("v").getJSONObject("value").getString("nav"))
        web.call("setGlobalData", """{"data":{"$key":null}}""")
    }

    /** A prefetch without params is kept under the URL path alone. */
    @Test
    fun prefetchWithoutParamsIsReadByThePage() {
        server = startAppBackend().apply { serveFile("/files/nav.json", """{"retcode":0,"nav":"2.5"}""".toByteArray()) }
        val web = page()
        web.call("prefetch", """{"data":{"url":"${server!!.baseUrl()}/files/nav.json"}}""")
        val key = "_wx.cache./files/nav.json"
        fun read() = JSONObject(web.call("getGlobalData", """{"data":{"key":"$key"}}""") as String).getString("data")
        waitOnMain { read().isNotEmpty() }
        assertEquals("2.5", JSONObject(read()).getJSONObject("v").getJSONObject("value").getString("nav"))
        web.call("setGlobalData", """{"data":{"$key":null}}""")
    }

    /** A preload registers the next page against the page that asks; the page's removal takes it back. */
    @Test
    fun preloadRegistersTheNextPageUntilThePageRemovesIt() {
        val web = page()
        val next = "https://127.0.0.1/next"
        web.call("preload", """{"data":{"url":"$next"},"_dscbstub":"preload1"}""")
        assertEquals(0, web.answer("preload1").getInt("retcode"))
        assertTrue(PreloadManager.hasConfig(next))
        web.call("removePreloadPage", """{"data":{"url":"$next"},"_dscbstub":"unload1"}""")
        assertEquals(0, web.answer("unload1").getInt("retcode"))
        assertFalse(PreloadManager.hasConfig(next))
    }
}
