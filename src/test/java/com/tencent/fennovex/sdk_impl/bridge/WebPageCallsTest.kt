package com.tencent.fennovex.sdk_impl.bridge

import android.content.Intent
import android.content.pm.PackageInfo
import com.tencent.fennovex.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.config.ConfigCenter
import app.gray.TabSwitch
import app.res.ids.LayoutResources
import app.system.ViewIds
import com.cybelio.kmm.business.service.LoginService
import com.tencent.fennovex.userinfo_impl.IUserInfoService
import registry.ServiceRegistry
import router.Router
import testutil.startAppBackend
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.login.FullLoginActivity
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import testutil.PageBridge
import testutil.initRouter
import testutil.nextStarted
import testutil.waitOnMain
import testutil.signOut
import org.robolectric.Shadows.shadowOf
import router.SchemeHandlerFactory
import router2.ServiceLocator
import com.tencent.fennovex.srouter_impl.ISrouterService

/** Call families a web page reaches through WebJSApi on its host screen: each call acts on the screen or the app and answers the page. */
@RunWith(RobolectricTestRunner::class)
class WebPageCallsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var screen: ActivityController<ExternalWebViewActivity>
    private val shared = ActivityTracker2.instance

    private fun page(): PageBridge<ExternalWebViewActivity> {
        initRouter(app)
        // A tracker of this test's screens (the shared one follows the first test's application).
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        // What the start's SRouterTask registers for route paths:
        ServiceLocator.get(ISrouterService::class.java).registerMapping(SchemeHandlerFactory())
        screen = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/page")).setup()
        return PageBridge(screen.get())
    }

    private fun PageBridge<*>.ask(name: String, data: String, cb: String) = call(name, """{"data":$data,"_dscbstub":"$cb"}""").let { answer(cb) }

    @After fun close() {
        if (::screen.isInitialized) screen.pause().stop().destroy()
        ActivityTracker2.instance = shared
    }

    /** Navigation: navigateTo routes the link (a guest signs in first, the link kept for after); closeWindow closes the page's screen. */
    @Test
    fun navigateToOpensTheLinkAndCloseWindowClosesThePage() {
        val web = page()
        signOut()
        assertEquals(0, web.ask("navigateTo", """{"url":"https://127.0.0.1/next"}""", "cb1").getInt("retcode"))
        var opened: Intent? = null
        waitOnMain { opened = shadowOf(app).nextStartedActivity ?: shadowOf(screen.get()).nextStartedActivity; opened != null }
        // A guest is asked to sign in first, with the link to open afterwards.
        assertEquals(FullLoginActivity::class.java.name, opened!!.component!!.className)
        assertEquals("https://127.0.0.1/next", opened!!.getStringExtra("v1"))

        assertEquals(0, web.ask("closeWindow", "{}", "cb2").getInt("retcode"))
        assertTrue(screen.get().isFinishing)
    }

    /** Toasts and page chrome: showToast shows the page's text; setKeepScreenOn keeps the screen on. */
    @Test
    fun showToastShowsTheTextAndKeepScreenOnHoldsTheScreen() {
        val web = page()
        assertEquals(0, web.ask("showToastAsync", """{"content":"Saved"}""", "cb1").getInt("retcode"))
        assertEquals("Saved", ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(ViewIds.TOAST_TEXT).text.toString())

        web.ask("setKeepScreenOn", """{"keepScreenOn":"true"}""", "cb2")
        assertTrue(screen.get().findViewById<android.view.View>(android.R.id.content).keepScreenOn)
    }

    /** Device and system: getSystemInfo answers the device's data; makePhoneCall opens the dialer on the number. */
    @Test
    fun systemInfoAnswersAndPhoneCallOpensTheDialer() {
        val web = page()
        val info = web.ask("getSystemInfo", "{}", "cb1")
        assertEquals("android", info.getJSONObject("data").getString("platform"))

        web.ask("makePhoneCall", """{"phoneNumber":"tel:95588"}""", "cb2")
        val dial = nextStarted(screen.get())!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:95588", dial.dataString)
    }

    /** Payment: chooseWXPay hands the page's order to the messenger; its pay result answers the page (paid: 0). */
    @Test
    fun chooseWXPaySendsTheOrderAndThePayResultAnswersThePage() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        WXAPIFactory.SENT.clear()
        // The bridge refuses a chooseWXPay within 1 s of the last one, which an earlier test may have made.
        Thread.sleep(1100)
        val web = page()
        web.call("chooseWXPay", """{"data":{"partnerId":"p1","prepayId":"prepay-7","nonceStr":"n","timestamp":"1700000000","package":"Sign=WXPay","sign":"s"},"_dscbstub":"cb1"}""")
        waitOnMain { WXAPIFactory.SENT.isNotEmpty() }
        assertEquals("prepay-7", (WXAPIFactory.SENT[0] as PayReq).prepayId)

        Robolectric.buildActivity(WXPayEntryActivity::class.java, Intent(app, WXPayEntryActivity::class.java)
            .putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)).create()
        assertEquals(0, web.answer("cb1").getInt("retcode"))
    }

    /** Login: getUserInfo answers a signed-in user's decoded nick name and head image. */
    @Test
    fun getUserInfoAnswersTheSignedInUser() {
        val server = startAppBackend()
        ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, true)
        val web = page()
        server.addWxCode("wx-code-5", "openid-5", "RGF2ZQ==", "http://img/d.png")
        var login: Int? = null
        (ServiceRegistry.get("kmm/loginService") as LoginService).login("wx-code-5", mapOf(), null, null) { res, _ -> login = res }
        waitOnMain { login != null }
        val users = Router.getService(IUserInfoService::class.java).apply { updateUserInfoIfLogedIn() }
        waitOnMain { users.account().getUserInfo().openid != null }

        val user = web.ask("getUserInfo", "{}", "cb1").getJSONObject("data")
        signOut()
        server.stop()
        assertEquals("Dave", user.getString("nick_name"))
        assertEquals("http://img/d.png", user.getString("head_url"))
    }
    /** Reporting: aegisReport hands the page's error log to the report channel, which uploads it to the log server. */
    @Test
    fun aegisReportSendsThePagesErrorToTheLogServer() {
        val server = backend.BackendServer.startForApp(0)
        val logConfig = com.tencent.aegis.core.Aegis.logConfig
        try {
            com.tencent.fennovex.schedulerinit.tasks.willlaunch.KmmCoreInitTask().create(app)
            server.whitelistAegis("10001")
            val now = com.tencent.aegis.core.AegisUploadStrategy(com.tencent.aegis.core.AegisUploadStrategy.IMMEDIATELY, true, false)
            com.tencent.aegis.core.Aegis.logConfig = com.tencent.aegis.core.LogConfig(now, now, now, now)
            com.tencent.aegis.core.Aegis.init(com.tencent.aegis.core.AegisUserConfig("app-id", "device-id", "10001"))
            page().call("aegisReport", """{"data":{"module":"fund","business":"buy","info":"order 7 failed","level":"error"},"_dscbstub":"cb1"}""")
            // Other reports of the start may come first.
            val forms = generateSequence { server.aegisLogs().poll(10, java.util.concurrent.TimeUnit.SECONDS) }
            assertTrue("page log not uploaded", forms.any { it.contains("order 7 failed") && it.contains("\"module\":\"fund\"") })
        } finally {
            com.tencent.aegis.core.Aegis.logConfig = logConfig
            server.stop()
        }
    }
    /** Full-screen ad: showPopupWindow shows the page's overlay over its screen; a tap on a hotspot closes it and answers the page with the hotspot's id. */
    @Test
    fun showPopupWindowShowsTheAdAndAnswersTheTappedHotspot() {
        val web = page()
        val lottie = """{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}"""
        web.call("showPopupWindow", """{"data":{"material":{"type":1,"info":"$lottie","position":{"width":0.8,"height":0.5}},
            "hotspots":[{"position":{"centerX":0.5,"centerY":0.5,"width":0.2,"height":0.1},"id":7}],"closeButton":{"show":1}},"_dscbstub":"cb1"}""")
        waitOnMain { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        fun find(v: android.view.View): com.tencent.fennovex.widget.widget.lottie.FullscreenAdView? = v as? com.tencent.fennovex.widget.widget.lottie.FullscreenAdView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val overlay = find(dialog.window!!.decorView)!!
        overlay.getChildAt(overlay.childCount - 1).performClick()
        assertEquals(7, web.answer("cb1").getInt("data"))
        assertTrue(!dialog.isShowing)
    }
    /** Share panel: showSharePanel shows the page's items in the bottom sheet; a tap on copy link puts the page's title and link on the clipboard. */
    @Test
    fun showSharePanelShowsThePagesItemsAndATapRunsItsScene() {
        val web = page()
        val answer = web.ask("showSharePanel", """{"info":[{"scene":"copyLink","config":{"title":"Fund report","link":"https://www.a.example/report"}}]}""", "cb1")
        assertEquals(0, answer.getInt("retcode"))
        waitOnMain { org.robolectric.shadows.ShadowDialog.getLatestDialog() is com.cybelio.widget.dialog.share.BottomShareDialog }
        val items = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(resources.R.id.flex_items)
        assertEquals(1, items.childCount)
        items.getChildAt(0).performClick()
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
        waitOnMain { clipboard.hasPrimaryClip() }
        assertEquals("Fund reporthttps://www.a.example/report", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
    /** Files: chooseFile on a device with no file picker answers the page with a failure. */
    @Test
    fun chooseFileWithoutAPickerAnswersAFailure() {
        val web = page()
        assertEquals(jsbridge.ErrorCodeSource.failCode(), web.ask("chooseFile", "{}", "cb1").getInt("retcode"))
    }
    /** Login errors: a signed-in user's page asking to log out gets the confirm dialog; cancelling it answers the page. */
    @Test
    fun loginErrorOfASignedInUserIsHandled() {
        val web = page()
        testutil.signIn("60002")
        try {
            web.call("login", """{"data":{"action":"logout"},"_dscbstub":"cb1"}""")
            waitOnMain { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(LayoutResources.positiveButton).performClick()
            assertEquals(-1, web.answer("cb1").getInt("retcode"))
        } finally {
            signOut()
        }
    }
    /** Location: a page asking for gcj02 gets the device's fix converted to GCJ-02. */
    @Test
    fun getLocationAnswersGcj02Coordinates() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(android.location.LocationManager::class.java))
        locations.setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true)
        locations.simulateLocation(android.location.Location(android.location.LocationManager.NETWORK_PROVIDER).apply { latitude = 39.9; longitude = 116.4 })
        val data = page().ask("getLocation", """{"type":"gcj02"}""", "cb1").getJSONObject("data")
        val gcj02 = coord.CoordConverter.convert(39.9, 116.4)
        assertEquals(gcj02.first, data.getDouble("latitude"), 1e-9)
        assertEquals(gcj02.second, data.getDouble("longitude"), 1e-9)
    }
}
