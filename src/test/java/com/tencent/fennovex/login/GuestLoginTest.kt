package com.tencent.fennovex.login

import android.os.Looper
import android.provider.Settings
import app.common2.AppContext
import app.deviceid.DeviceInfo
import app.state.AppState
import app.state.AppStateConfig
import app.system.ResultCallback
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import com.cybelio.kmm.business.helper.KCookieHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.ResultFactory

@RunWith(RobolectricTestRunner::class)
class GuestLoginTest {
    private lateinit var server: BackendServer

    @After fun stop() { server.stop() }

    @Test
    fun guestLoginSignsTheDeviceIdAndStoresTheGuestSessionAsTheCookie() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        KBusinessEntry.with(app).updateConfig(AppStateConfig(isPreviewEnabled = true))
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        server = BackendServer.startForApp(0)
        ResultFactory.FACTORY.getStorage().putString("env_preview", server.baseUrl())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")

        var result: Boolean? = null
        GuestLogin().send(ResultCallback<Any?> { success, _, _, _ -> result = success })
        val until = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(true, result)
        val cookie = KCookieHelper.getCookieInfo()
        assertTrue(cookie.isGuestLogin())
        // The server knows the session as this device's guest.
        assertEquals(DeviceInfo.getDeviceId(), server.guestOf(cookie.getToken()))
    }
}
