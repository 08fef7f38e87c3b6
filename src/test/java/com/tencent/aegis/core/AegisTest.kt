/*
 * Checks that error logs are uploaded to a local log server, reading each upload's form body from
 * a queue with a ten-second limit. Each test gives the config an immediate upload strategy before
 * init. One test white-lists the user on the server and sends for white-listed users only; the
 * other sends for any user. Both expect the same form: one message at level 4 with a count of 1.
 */
package com.tencent.aegis.core

import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AegisTest {
    /**
     * Started for each test instance and stopped after each test.
     */
    private val server = BackendServer.startForApp(0)

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun errorLogIsHeldUntilTheWhitelistAnswersThenUploaded() {
        server.whitelistAegis("10001")
        // Errors go out at once (no batching delay), for white-listed users only.
        val now = AegisUploadStrategy(AegisUploadStrategy.IMMEDIATELY, true, false)
        // The same strategy fills all four arguments of the config.
        Aegis.logConfig = LogConfig(now, now, now, now)

        Aegis.init(AegisUserConfig("app-id", "device-id", "10001"))
        Aegis.error("pay", "order failed")

        val form = server.aegisLogs().poll(10, TimeUnit.SECONDS)
        assertNotNull("no upload reached the log server", form)
        // The form lists messages and levels by index, then a count. A single error gives index 0
        // and count=1.
        assertEquals("msg[0]=order failed&level[0]=4&count=1", form)
    }

    @Test
    fun ordinaryLogOfAUserOutsideTheWhitelistIsUploaded() {
        // Not white-only, so a user outside the whitelist sends it too.
        val now = AegisUploadStrategy(AegisUploadStrategy.IMMEDIATELY, false, false)
        Aegis.logConfig = LogConfig(now, now, now, now)

        Aegis.init(AegisUserConfig("app-id", "device-id", "10002"))
        Aegis.error("pay", "order failed")

        val form = server.aegisLogs().poll(10, TimeUnit.SECONDS)
        assertNotNull("no upload reached the log server", form)
        assertEquals("msg[0]=order failed&level[0]=4&count=1", form)
    }
}
