package com.cybelio.kmm.business.service

import app.config.ConfigCenter
import app.gray.TabSwitch
import backend.BackendServer
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.helper.KUserInfoHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import registry.ServiceRegistry
import testutil.waitOnMain
import testutil.startAppBackend

@RunWith(RobolectricTestRunner::class)
class KmmLoginServiceTest {
    private lateinit var server: BackendServer

    @Before fun start() {
        server = startAppBackend()
        // the tab bar's second service reads the user itself ("kmm/tabService" is the start part's)
        ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, true)
    }

    @After fun stop() { server.stop() }

    private fun login(code: String): Pair<Int, String> {
        var result: Pair<Int, String>? = null
        (ServiceRegistry.get("kmm/loginService") as LoginService)
            .login(code, mapOf("channel" to "Android"), null, null) { res, msg -> result = Pair(res, msg) }
        waitOnMain { result != null }
        return result!!
    }

    @Test
    fun loginWithTheMessengerCodeStoresTheSessionAndTheUserInfo() {
        server.addWxCode("wx-code-1", "openid-1", "QWxpY2U=", "http://img/a.png")

        assertEquals(0, login("wx-code-1").first)

        val cookie = KCookieHelper.getCookieInfo()
        assertTrue(cookie.isLoggedIn())
        assertEquals(cookie.getUserId(), server.userOfSession(cookie.getToken()))
        assertEquals("openid-1", KUserInfoHelper.getUserInfo().getValue("openid", ""))
        assertEquals(cookie.getUserId(), KUserInfoHelper.getUserInfo().userId)
    }

    private fun renew(): Int {
        var result: Int? = null
        (ServiceRegistry.get("kmm/loginService") as LoginService).refreshSession { result = it }
        waitOnMain { result != null }
        return result!!
    }

    @Test
    fun aHeldSessionIsRenewedAndAnEndedOneIsNot() {
        server.addWxCode("wx-code-2", "openid-2", "Qm9i", "")
        assertEquals(0, login("wx-code-2").first)

        assertEquals(0, renew())

        server.endSession(KCookieHelper.getCookieInfo().getToken())
        assertEquals(1, renew())
    }

    @Test
    fun aCodeTheMessengerNeverIssuedIsRefusedAndLeavesNoSession() {
        val before = KCookieHelper.getCookieInfo().getInfoMap()
        val (code, _) = login("forged-code")

        assertNotEquals(0, code)
        assertEquals(before, KCookieHelper.getCookieInfo().getInfoMap())
    }
}
