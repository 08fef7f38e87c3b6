package com.tencent.fennovex.wxmininprogram

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config3.DynamicPackageConfig
import app.lifecycle2.ActivityTracker2
import app.loading.FirstUseLoadingScene
import backend.BackendServer
import com.tencent.feedback.eup.CrashReport
import com.tencent.luggage.wxaapi.internal.WxaApiImpl
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import miniapp.WxMiniAppLauncher
import ok.DialogViewIds
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.answerThroughEntry
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import router2.RouterInitializer
import java.security.MessageDigest
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MiniProgramFirstUseTest {
    private val server = BackendServer.startForApp(0)
    private val shared = ActivityTracker2.instance

    @Before
    fun trackActivities() {
        // a tracker of this test's application (the singleton outlives earlier tests' applications)
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() {
        server.stop()
        ActivityTracker2.instance = shared
    }

    /**
     * A mini-program page opened from the "bbx" entry on first use shows the first-use loading
     * sheet while the runtime package downloads, then asks the messenger for sign-in: a refused
     * sign-in launches nothing, a granted one (on the next open) launches the app in the runtime,
     * whose crash reports then name the messenger user it signed in.
     */
    @Test
    fun firstUseShowsLoadingSceneThenLaunchesAfterSignIn() {
        val app = RuntimeEnvironment.getApplication()
        RouterInitializer.init(app, false, null)
        val pkg = ByteArray(256 * 1024) { (it % 251).toByte() }
        val md5 = MessageDigest.getInstance("MD5").digest(pkg).joinToString("") { "%02x".format(it) }
        // The package host answers once the sheet shows: the app re-checks sign-in only if the download ends while it shows.
        val sheetShown = CountDownLatch(1)
        val host = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        host.createContext("/files/wxa_pkg.zip") { exchange ->
            sheetShown.await(10, TimeUnit.SECONDS)
            exchange.sendResponseHeaders(200, pkg.size.toLong())
            exchange.responseBody.use { it.write(pkg) }
        }
        host.start()
        DynamicPackageConfig.baseUrl = "http://localhost:${host.address.port}/files"
        DynamicPackageConfig.arm64Package = Pair(md5, "wxa_pkg.zip")
        DynamicPackageConfig.armeabiV7Package = Pair(md5, "wxa_pkg.zip")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sent = WXAPIFactory.SENT.size
        val url = "lct://miniprogram?appId=wxa_fund&pagePath=pages/index&scene=bbx"

        WxMiniAppLauncher(url, activity, false, null).go()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        sheetShown.countDown()
        // the sheet closes once the package is in
        idleUntil { WXAPIFactory.SENT.size > sent && ShadowDialog.getLatestDialog()?.isShowing == false }

        val sheet = ShadowDialog.getShownDialogs().last()
        assertEquals("首次使用需加载工具箱资源", sheet.findViewById<TextView>(DialogViewIds.title).text.toString())
        assertEquals("稍后回来", sheet.findViewById<TextView>(DialogViewIds.rightAction).text.toString())
        assertTrue(WXAPIFactory.SENT.last() is SendAuth.Req)
        val runtime = WxaApiImpl.Holder.INSTANCE.instance as WxaApiImpl
        assertTrue(runtime.isDynamicPkgLoaded)
        host.stop(0)

        answerSignIn(BaseResp.ErrCode.ERR_AUTH_DENIED)
        assertFalse(runtime.runningApps().contains("wxa_fund"))

        WxMiniAppLauncher(url, activity, false, null).go()
        idleUntil { WXAPIFactory.SENT.size > sent + 1 }
        answerSignIn(BaseResp.ErrCode.ERR_OK, "wx-user-7")
        assertTrue(runtime.runningApps().contains("wxa_fund"))
        assertEquals("wx-user-7", CrashReport.getUserData("tdiUserId"))
    }

    /** "稍后回来" closes the first-use sheet for good: later download progress does not bring it back. */
    @Test
    fun comeBackLaterClosesTheSheetForGood() {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val scene = FirstUseLoadingScene()
        scene.onStart()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(scene.isShowing())
        assertEquals("开始资源下载", sheet.findViewById<TextView>(DialogViewIds.tip).text.toString())

        sheet.findViewById<TextView>(DialogViewIds.rightAction).performClick()
        scene.onProgress(10, 100)
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(sheet.isShowing)
        assertFalse(scene.isShowing())
    }

    /** The messenger answers through the app's callback screen, over the running app. */
    private fun answerSignIn(errCode: Int, user: String? = null) {
        val answer = Intent()
            .putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_SENDAUTH)
            .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
            .putExtra(WXAPIFactory.EXTRA_USER_ID, user)
        assertTrue(answerThroughEntry(answer).isFinishing)
    }

    /** Keeps the main thread running, as a device's would, until the condition holds. */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }
}
