package com.tencent.fennovex.login

import android.provider.Settings
import app.deviceid.DeviceInfo
import app.system.ResultCallback
import backend.BackendServer
import com.cybelio.kmm.business.helper.KCookieHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.waitOnMain
import testutil.startAppBackend

@RunWith(RobolectricTestRunner::class)
class GuestLoginTest {
    private lateinit var server: BackendServer

    @After fun stop() { testutil.signOut(); server.stop() }

    @Test
    fun guestLoginSignsTheDeviceIdAndStoresTheGuestSessionAsTheCookie() {
        val app = RuntimeEnvironment.getApplication()
        server = startAppBackend()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")

        var result: Boolean? = null
        GuestLogin().send(ResultCallback<Any?> { success, _, _, _ -> result = success })
        waitOnMain { result != null }

        assertEquals(true, result)
        val cookie = KCookieHelper.getCookieInfo()
        assertTrue(cookie.isGuestLogin())
        // The server knows the session as this device's guest.
        assertEquals(DeviceInfo.getDeviceId(), server.guestOf(cookie.getToken()))
    }
}
