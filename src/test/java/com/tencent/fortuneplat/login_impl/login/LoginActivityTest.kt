package com.tencent.fortuneplat.login_impl.login

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import androidx.fragment.app.FragmentActivity
import app.config.ConfigCenter
import app.deviceid.DeviceInfo
import app.gray.TabSwitch
import backend.BackendServer
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.ui.MainActivity
import com.tencent.fortuneplat.login_impl.ViewIds
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import router.Router
import router.SchemeHandlerFactory
import java.util.concurrent.LinkedBlockingQueue
import testutil.answerThroughEntry
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain
import testutil.initRouter
import testutil.assertOnScreen

/** The login screen, opened through the login service's route, signs in with the messenger's code. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var server: BackendServer
    // the screen watches the config service until it is destroyed
    private val screens = mutableListOf<ActivityController<out LoginActivity>>()

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        server = startAppBackend()
        ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, true)
        initRouter(app)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // the terms list as the config sync leaves it (the screen's terms line reads it)
        val terms = app.assets.open("term/term_data.json").reader().readText()
        var synced = false
        Router.getService(IConfigService::class.java).sync(
            "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList", "term", "term_data.json",
            { it.onResult(true, 0, "", terms) }, { _, _, _, _ -> synced = true })
        waitOnMain { synced }
    }

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
        signOut()
    }

    /** Opens the screen by its route, agrees to the terms, taps the messenger button; the messenger answers with the code. */
    private fun signIn(code: String, result: LinkedBlockingQueue<Boolean>): LoginActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // as the scheduler opens it: the page's scheme (the safety check reads it) and the caller's result, 0 once signed in
        ARouter.getInstance().build("/login/activity/main")
            .withString("page_scheme", "lct://login/activity/main")
            .withParcelable("callback", object : ResultReceiver(null) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) { result.add(resultCode == 0) }
            })
            .navigation(host)
        var intent: Intent? = null
        waitOnMain { intent = shadowOf(host).nextStartedActivity; intent != null }
        val screen = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().also { screens.add(it) }.get()
        screen.findViewById<View>(ViewIds.termCheck).performClick()
        screen.findViewById<View>(ViewIds.wxLoginButton).performClick()
        val resp = SendAuth.Resp().apply { errCode = 0; this.code = code }
        answer(resp)
        return screen
    }

    /** The messenger's answer through the app's callback screen, to whoever waits for it: the plain sign-in's listener, or the mini-program runtime's once an earlier test loaded its package. */
    private fun answer(resp: SendAuth.Resp) {
        answerThroughEntry(Intent().putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_SENDAUTH)
            .putExtra(WXAPIFactory.EXTRA_ERR_CODE, resp.errCode).putExtra(WXAPIFactory.EXTRA_AUTH_CODE, resp.code))
    }

    @Test
    fun theMessengerCodeSignsInAndClosesTheScreen() {
        server.addWxCode("wx-code-7", "openid-7", "Q2Fyb2w=", "http://img/c.png")
        val result = LinkedBlockingQueue<Boolean>()
        val screen = signIn("wx-code-7", result)

        waitOnMain { result.isNotEmpty() }
        assertEquals(true, result.poll())
        assertTrue(screen.isFinishing)
        val cookie = KCookieHelper.getCookieInfo()
        assertTrue(cookie.isLoggedIn())
        assertEquals(cookie.getUserId(), server.userOfSession(cookie.getToken()))
        assertEquals("openid-7", KUserInfoHelper.getUserInfo().getValue("openid", ""))
    }

    /** A guest's tap signs in as a guest and opens the main screen by its route. */
    @Test
    fun theGuestButtonSignsInAsAGuestAndOpensTheMainScreen() {
        // What the start's SRouterTask registers for route paths:
        Router.getService(ISrouterService::class.java).registerMapping(SchemeHandlerFactory())
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ARouter.getInstance().build("/login/activity/main").withString("page_scheme", "lct://login/activity/main").navigation(host)
        var intent: Intent? = null
        waitOnMain { intent = shadowOf(host).nextStartedActivity; intent != null }
        val screen = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().also { screens.add(it) }.get()
        screen.findViewById<View>(ViewIds.guestLoginButton).performClick()

        var main: Intent? = null
        waitOnMain { main = shadowOf(screen).nextStartedActivity; main != null }
        assertTrue(KCookieHelper.getCookieInfo().isGuestLogin())
        // the server knows the session as this device's guest (GuestLogin signs the device id)
        assertEquals(DeviceInfo.getDeviceId(), server.guestOf(KCookieHelper.getCookieInfo().getToken()))
        assertEquals(MainActivity::class.java.name, main?.component?.className)
    }

    @Test
    fun aRefusedCodeKeepsTheScreenWithTheServersMessage() {
        val result = LinkedBlockingQueue<Boolean>()
        val screen = signIn("forged-code", result)
        waitOnMain { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("invalid code", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertTrue(result.isEmpty())
        assertFalse(KCookieHelper.getCookieInfo().isLoggedIn())
    }

    /** The login service's full form opens /login/activity/full: the page in its full layout with the caller's message; going back answers the caller "cancelled". */
    @Test
    fun fullLoginOpensTheFullFormAndBackCancels() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = LinkedBlockingQueue<Boolean>()
        kotlinx.coroutines.runBlocking { com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.SRouterTask().doOnCreate(host) } // the start's link handlers
        Router.getService(com.tencent.fennovex.login.ILoginService::class.java)
            .loginFull(host, "请重新登录", null) { ok, _, _, _ -> result.add(ok) }
        var intent: Intent? = null
        waitOnMain { intent = shadowOf(host).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        val screen = Robolectric.buildActivity(com.tencent.fennovex.login.FullLoginActivity::class.java, intent).setup().also { screens.add(it) }.get()

        assertEquals(null, screen.findViewById<View>(ViewIds.closeButton))
        assertEquals(true, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
        screen.onBackPressed()
        assertEquals(false, result.poll())
    }

    /** The messenger button before the terms box is ticked shows the terms sheet under its title. */
    @Test
    fun loginBeforeAgreeingShowsTheTermsSheet() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ARouter.getInstance().build("/login/activity/main").withString("page_scheme", "lct://login/activity/main").navigation(host)
        var intent: Intent? = null
        waitOnMain { intent = shadowOf(host).nextStartedActivity; intent != null }
        val screen = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().also { screens.add(it) }.get()
        screen.findViewById<View>(ViewIds.wxLoginButton).performClick()

        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(com.tencent.fennovex.R.string.term_dialog_title),
            sheet.findViewById<android.widget.TextView>(ok.DialogViewIds.title).text.toString())
        assertOnScreen(sheet.findViewById(ok.DialogViewIds.rightAction))
    }
}
