package com.tencent.fennovex.push_impl

import android.os.Looper
import android.provider.Settings
import app.common2.AppContext
import app.deviceid.DeviceInfo
import app.state.AppState
import app.state.AppStateConfig
import app.system.ResultCallback
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import com.tencent.fennovex.login.GuestLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router2.RouterInitializer
import router2.ServiceLocator
import storage.ResultFactory

@RunWith(RobolectricTestRunner::class)
class PushServiceTest {
    private lateinit var server: BackendServer

    @After fun stop() { server.stop() }

    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun pushRouteRegistersAndReportsTheTokenForTheSession() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        KBusinessEntry.with(app).updateConfig(AppStateConfig(isPreviewEnabled = true))
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        server = BackendServer.startForApp(0)
        ResultFactory.FACTORY.getStorage().putString("env_preview", server.baseUrl())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "fedcba9876543210")
        RouterInitializer.init(app, false, null)

        // A guest session first, as the app starts one when nobody is signed in.
        var guest: Boolean? = null
        GuestLogin().send(ResultCallback<Any?> { success, _, _, _ -> guest = success })
        waitFor { guest != null }
        assertEquals(true, guest)

        ServiceLocator.get(IPushService::class.java).initializePush(false)
        val uuid = DeviceInfo.getDeviceId()
        waitFor { server.pushTokenOf(uuid) != null }
        val report = server.pushTokenOf(uuid)!!
        assertTrue(report["push_token_encrypt"]!!.isNotEmpty())
        assertEquals("1", report["system_type"])
    }
}
