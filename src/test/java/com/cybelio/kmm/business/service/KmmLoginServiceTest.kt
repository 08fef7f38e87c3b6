package com.cybelio.kmm.business.service

import android.os.Looper
import app.common2.AppContext
import app.config.ConfigCenter
import app.gray.TabSwitch
import app.state.AppState
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import registry.ServiceRegistry
import storage.ResultFactory

@RunWith(RobolectricTestRunner::class)
class KmmLoginServiceTest {
    private lateinit var server: BackendServer

    @Before fun start() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        KBusinessEntry.with(app).updateConfig(AppStateConfig(isPreviewEnabled = true))
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        server = BackendServer.startForApp(0)
        ResultFactory.FACTORY.getStorage().putString("env_preview", server.baseUrl())
        // the tab bar's second service reads the user itself ("kmm/tabService" is the start part's)
        ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, true)
    }

    @After fun stop() { server.stop() }

    private fun login(code: String): Pair<Int, String> {
        var result: Pair<Int, String>? = null
        (ServiceRegistry.get("kmm/loginService") as LoginService)
            .login(code, mapOf("channel" to "Android"), null, null) { res, msg -> result = Pair(res, msg) }
        val until = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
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
        val until = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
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
