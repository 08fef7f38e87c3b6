package com.tencent.fennovex.sdk_impl.bridge

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.PageBridge
import testutil.initRouter

/** A web page's calls through the bridge: global data between pages, permission status and request, the messenger's customer service. */
@RunWith(RobolectricTestRunner::class)
class PageSystemBridgeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun host(): ExternalWebViewActivity {
        initRouter(app)
        return Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/p")).setup().get()
    }

    private fun page() = PageBridge(host())

    /** Global data that one page sets another page reads by key (ParamStore): strings as they are, other values as JSON text. */
    @Test
    fun globalDataPassesBetweenPages() {
        val host = host()
        val writer = PageBridge(host)
        val reader = PageBridge(host)
        fun read(key: String) = JSONObject(reader.call("getGlobalData", """{"data":{"key":"$key"}}""") as String).getString("data")

        writer.call("setGlobalData", """{"data":{"fundCode":"000001","holding":{"n":2}}}""")
        assertEquals("000001", read("fundCode"))
        assertEquals(2, JSONObject(read("holding")).getInt("n"))
        assertEquals("", read("unset"))
    }

    /** A null value that a page sets deletes the key from global data. */
    @Test
    fun pageDeletesGlobalDataWithNull() {
        val web = page()
        web.call("setGlobalData", """{"data":{"fundCode":"000001"}}""")
        web.call("setGlobalData", """{"data":{"fundCode":null}}""")
        assertEquals("", JSONObject(web.call("getGlobalData", """{"data":{"key":"fundCode"}}""") as String).getString("data"))
    }

    /** Several keys at once (getGlobalDatas) read the global data that a page set: a set key as set, an unset one as "". */
    @Test
    fun pageReadsSeveralGlobalDataKeysAtOnce() {
        val web = page()
        web.call("setGlobalDataAsync", """{"data":{"planA":"weekly-500"},"_dscbstub":"gd1"}""")
        web.answer("gd1")
        web.call("getGlobalDatas", """{"data":{"keys":["planA","planB"]},"_dscbstub":"gd2"}""")
        val data = web.answer("gd2").getJSONObject("data")
        web.call("setGlobalData", """{"data":{"planA":null}}""")
        assertEquals("weekly-500", data.getString("planA"))
        assertEquals("", data.getString("planB"))
    }

    /** Status: 2 denied, 1 granted; a granted permission's request answers 1; an unknown name fails. */
    @Test
    fun pageReadsAndRequestsPermissions() {
        val web = page()
        fun ask(method: String, permission: String, cb: String) = web.call(method, """{"data":{"permission":"$permission"},"_dscbstub":"$cb"}""").let { web.answer(cb) }

        assertEquals(2, ask("getSystemPermissionStatus", "camera", "s1").getInt("data"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(1, ask("getSystemPermissionStatus", "camera", "s2").getInt("data"))
        assertEquals(1, ask("requestSystemPermission", "camera", "s3").getInt("data"))
        assertEquals(-1, ask("getSystemPermissionStatus", "bluetooth", "s4").getInt("retcode"))
    }

    /** Customer service opens in the messenger only when it is recent enough. */
    @Test
    fun customerServiceNeedsARecentEnoughMessenger() {
        val web = page()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

        // the messenger here reports no API level that opens customer service: the page hears so, nothing is sent
        val sent = WXAPIFactory.SENT.size
        web.call("openWxCustomerService", """{"data":{"corpId":"corp","url":"https://work.example/kf"},"_dscbstub":"kf"}""")
        assertEquals(-1, web.answer("kf").getInt("retcode"))
        assertEquals(sent, WXAPIFactory.SENT.size)
    }
}
