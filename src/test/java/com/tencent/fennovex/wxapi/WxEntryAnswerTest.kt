package com.tencent.fennovex.wxapi

import org.junit.Rule
import testutil.AppBackendRule
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import com.tencent.fennovex.pageentity_impl.webview.lct.WebviewConfigHelper
import com.tencent.fennovex.sdk_impl.bridge.JalderelJSApi
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.answerThroughEntry
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.initRouter
import testutil.signIn
import testutil.signOut
import app.lifecycle2.ActivityTracker2
import com.tencent.fennovex.ui.MainActivity
import com.tencent.fennovex.pageentity_impl.webview.lct.LctWebViewActivity
import testutil.nextStarted
import kotlinx.coroutines.runBlocking
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.SchedulerTask
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.SRouterTask

@RunWith(RobolectricTestRunner::class)
class WxEntryAnswerTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()

    /** A page opens a mini program in the messenger; the messenger's answer comes back through the
     * app's callback screen and reaches the page's callback (kept in cache.PageRegistry). */
    @Test
    fun miniProgramOpenedInTheMessengerAnswersThePage() {
        initRouter(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val host = object : PageBridgeHost by WebviewConfigHelper.DefaultBridgeHost() {
            override fun getContext() = activity
        }
        val answers = mutableListOf<Any?>()

        JalderelJSApi(null, host).call("openMiniAppInWeChat", """{"appId":"gh_fund","pagePath":"pages/index"}""") { answers.add(it) }
        assertEquals("gh_fund", (WXAPIFactory.SENT.last() as WXLaunchMiniProgram.Req).userName)
        assertTrue(answers.isEmpty())

        val answer = Intent()
            .putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
            .putExtra(WXAPIFactory.EXTRA_EXT_MSG, "bought")
        answerThroughEntry(answer)

        assertEquals(1, (answers.single() as Map<*, *>)["retcode"])
    }

    /** The user opens the app from a card shared in the messenger: the start task registered the app's
     * messenger callback (/wxsdk/service/wxsdk), and the card's link, which the messenger's request
     * carries through the callback screen, opens along with the main screen. */
    @Test
    fun cardFromTheMessengerOpensItsLink() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        // this test's screens only (the shared tracker holds earlier tests' screens)
        val shared = ActivityTracker2.instance
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        runBlocking { SRouterTask().doOnCreate(app); SchedulerTask().doOnCreate(app) }
        signIn("30003")

        answerThroughEntry(Intent().putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX)
            .putExtra(WXAPIFactory.EXTRA_EXT_MSG, """{"url":"lct://webview?url=https%3A%2F%2F127.0.0.1%2Fcard"}"""))

        // both links pass the router's interceptors on worker threads, so either screen may start first
        val opened = generateSequence { nextStarted(app) }.toList().associateBy { it.component!!.className }
        assertEquals(setOf(MainActivity::class.java.name, LctWebViewActivity::class.java.name), opened.keys)
        assertEquals("https://127.0.0.1/card", opened[LctWebViewActivity::class.java.name]!!.getStringExtra("url"))
        signOut()
        ActivityTracker2.instance = shared
    }
}
