/*
 * Checks that the messenger SDK's error log reaches the log server. The test runs the core init
 * task and then the mini-program task. It configures Aegis to upload at once for a whitelisted
 * user id and logs an error on the SDK's tag. It then waits up to ten seconds for the upload. A
 * server starts with each test instance and is stopped after each test.
 */
package com.tencent.fennovex.schedulerinit.tasks.agreeprivacy

import backend.BackendServer
import com.tencent.aegis.core.Aegis
import com.tencent.aegis.core.AegisUploadStrategy
import com.tencent.aegis.core.AegisUserConfig
import com.tencent.aegis.core.LogConfig
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.KmmCoreInitTask
import com.tencent.mm.opensdk.utils.Log
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** The messenger SDK's log goes through the app's log adapter: its errors reach the log server through the reporting hub. */
@RunWith(RobolectricTestRunner::class)
class WXMiniProgramTaskTest {
    private val server = BackendServer.startForApp(0)

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun messengerSdkErrorsReachTheLogServer() {
        val app = RuntimeEnvironment.getApplication()
        KmmCoreInitTask().create(app)
        WXMiniProgramTask().create(app)
        server.whitelistAegis("10001")
        val now = AegisUploadStrategy(AegisUploadStrategy.IMMEDIATELY, true, false)
        // The same immediate strategy fills all four slots, so the error is uploaded without
        // waiting to be batched.
        Aegis.logConfig = LogConfig(now, now, now, now)
        Aegis.init(AegisUserConfig("app-id", "device-id", "10001"))

        Log.e("MicroMsg.SDK", "sendReq failed: no messenger")

        // poll gives null after ten seconds with nothing received, and the assertion message then
        // shows null. A received form must carry both the message and the WxSDK tag.
        val form = server.aegisLogs().poll(10, TimeUnit.SECONDS)
        assertTrue("sdk error not uploaded: $form", form != null && form.contains("sendReq failed: no messenger") && form.contains("WxSDK"))
    }
}
