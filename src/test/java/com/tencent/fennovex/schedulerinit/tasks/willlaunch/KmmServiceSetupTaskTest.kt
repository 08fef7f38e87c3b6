package com.tencent.fennovex.schedulerinit.tasks.willlaunch

import app.jsbridge.SafeCenterModule
import com.cybelio.kmm.engine.KServiceEngine
import com.tencent.fennovex.sdk_impl.jalderel.service.KServiceModule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The willLaunch task registers the app's native services, so a page's KMM call reaches them. */
@RunWith(RobolectricTestRunner::class)
class KmmServiceSetupTaskTest {

    @Test
    fun pageCallReachesTheNativeServiceThatTheTaskRegistered() {
        KServiceEngine.clearAll()
        val module = KServiceModule()
        var reply: Any? = null
        val call = """{"service":"ILogService","method":"info","params":{"module":"setup","business":"start","message":"up"}}"""
        module.call("call", call) { reply = it }
        assertEquals(-1, JSONObject(reply as String).getInt("code"))

        KmmServiceSetupTask().create(RuntimeEnvironment.getApplication())

        module.call("call", call) { reply = it }
        assertEquals(0, JSONObject(reply as String).getInt("code"))
        assertTrue(ShadowLog.getLogsForTag("kmm/setup").any { it.msg == "start: up" })
        // The badge and push families are joined too: their calls no longer answer -1.
        for (other in listOf("IBadgeService" to "clearBadge", "IPushService" to "isNotificationEnabled")) {
            module.call("call", """{"service":"${other.first}","method":"${other.second}"}""") { reply = it }
            assertEquals(0, JSONObject(reply as String).getInt("code"))
        }
    }

    @Test
    fun upgradeQueryTokenIsTheSm3OfTheSafeCenterModule() {
        // The KMM upgrade check (app.update.AppUpdateQuery) makes its token this way; "abc" is SM3's own test vector.
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", SafeCenterModule().sm3Encrypt("abc"))
    }
}
