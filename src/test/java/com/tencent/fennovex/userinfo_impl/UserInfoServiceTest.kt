package com.tencent.fennovex.userinfo_impl

import app.config.ConfigCenter
import app.gray.TabSwitch
import com.cybelio.kmm.business.helper.KUserInfoHelper
import com.cybelio.kmm.business.service.LoginService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import registry.ServiceRegistry
import router.Router
import router2.RouterInitializer
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain

/** The user-info provider refreshes the signed-in user's info from the back end and shows it. */
@RunWith(RobolectricTestRunner::class)
class UserInfoServiceTest {
    @Test
    fun theProviderShowsTheSignedInUser() {
        val server = startAppBackend()
        ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, true)
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        server.addWxCode("wx-code-9", "openid-9", "RGF2ZQ==", "http://img/d.png")
        var login: Int? = null
        (ServiceRegistry.get("kmm/loginService") as LoginService).login("wx-code-9", mapOf(), null, null) { res, _ -> login = res }
        waitOnMain { login != null }
        assertEquals(0, login)
        KUserInfoHelper.clearUserInfo()

        val service = Router.getService(IUserInfoService::class.java)
        service.updateUserInfoIfLogedIn()
        waitOnMain { service.account().getUserInfo().openid != null }

        val user = service.account().getUserInfo()
        assertEquals("openid-9", user.openid)
        assertEquals("Dave", user.base64DecodeNickName())
        signOut()
        server.stop()
    }
}
