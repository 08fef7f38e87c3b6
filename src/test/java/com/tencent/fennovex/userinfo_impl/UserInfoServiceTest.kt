package com.tencent.fennovex.userinfo_impl

import app.common2.AppContext
import app.config.ConfigCenter
import app.gray.TabSwitch
import app.state.AppState
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.cybelio.kmm.business.service.LoginService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import registry.ServiceRegistry
import router.Router
import router2.RouterInitializer
import storage.ResultFactory
import java.util.concurrent.LinkedBlockingQueue
import testutil.awaitOnMain as await
import testutil.idleMain as idle

/** The user-info provider refreshes the signed-in user's info from the back end and shows it. */
@RunWith(RobolectricTestRunner::class)
class UserInfoServiceTest {
    private lateinit var server: BackendServer

    @After
    fun stop() {
        server.stop()
        val out = LinkedBlockingQueue<Any>()
        KCookieHelper.clearCookies { out.add(it) }
        await(out)
    }

    @Test
    fun theProviderShowsTheSignedInUser() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        KBusinessEntry.with(app).updateConfig(AppStateConfig(isPreviewEnabled = true))
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        server = BackendServer.startForApp(0)
        ResultFactory.FACTORY.getStorage().putString("env_preview", server.baseUrl())
        ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, true)
        RouterInitializer.init(app, false, null)
        server.addWxCode("wx-code-9", "openid-9", "RGF2ZQ==", "http://img/d.png")
        val login = LinkedBlockingQueue<Int>()
        (ServiceRegistry.get("kmm/loginService") as LoginService).login("wx-code-9", mapOf(), null, null) { res, _ -> login.add(res) }
        assertEquals(0, await(login))
        KUserInfoHelper.clearUserInfo()

        val service = Router.getService(IUserInfoService::class.java)
        service.updateUserInfoIfLogedIn()
        repeat(100) { if (service.account().getUserInfo().openid == null) idle() }

        val user = service.account().getUserInfo()
        assertEquals("openid-9", user.openid)
        assertEquals("Dave", user.base64DecodeNickName())
        assertEquals("openid-9", server.accountOf(KCookieHelper.getCookieInfo().getUserId())!!.getString("commId"))
    }
}
