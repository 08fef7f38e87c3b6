/*
 * Runs the push path end to end against a local back end. A guest session is opened, and
 * initializePush registers the device. The back end is then polled until it holds the token report
 * for the device ID. Finally unregisterPush empties the token that IPushService holds.
 */
package com.tencent.fennovex.push_impl

import android.provider.Settings
import app.deviceid.DeviceInfo
import app.system.ResultCallback
import backend.BackendServer
import com.tencent.fennovex.login.GuestLogin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.RouterInitializer
import router2.ServiceLocator
import testutil.waitOnMain
import testutil.startAppBackend

@RunWith(RobolectricTestRunner::class)
class PushServiceTest {
    /**
     * Assigned inside the test, because the back end is started there.
     */
    private lateinit var server: BackendServer

    @After fun stop() { testutil.signOut(); server.stop() }

    @Test
    fun pushRouteRegistersAndReportsTheTokenForTheSessionAndTurnsOff() {
        val app = RuntimeEnvironment.getApplication()
        server = startAppBackend()
        // Gives the device a fixed ANDROID_ID before the router starts.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "fedcba9876543210")
        RouterInitializer.init(app, false, null)

        // A guest session first, as the app starts one when nobody is signed in.
        var guest: Boolean? = null
        // The callback may run later, so guest stays null until it does; waitOnMain keeps the main
        // thread turning until then.
        GuestLogin().send(ResultCallback<Any?> { success, _, _, _ -> guest = success })
        waitOnMain { guest != null }
        assertEquals(true, guest)

        val push = ServiceLocator.get(IPushService::class.java)
        push.initializePush(false)
        val uuid = DeviceInfo.getDeviceId()
        // The report is looked up by device ID and arrives asynchronously, hence the wait.
        waitOnMain { server.pushTokenOf(uuid) != null }
        val report = server.pushTokenOf(uuid)!!
        assertTrue(report["push_token_encrypt"]!!.isNotEmpty())
        assertEquals("1", report["system_type"])

        // Push off: the push SDK drops the device's token.
        assertTrue(push.token.isNotEmpty())
        push.unregisterPush()
        assertEquals("", push.token)
    }
}
