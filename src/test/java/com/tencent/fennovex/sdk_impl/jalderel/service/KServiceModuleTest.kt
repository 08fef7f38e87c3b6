package com.tencent.fennovex.sdk_impl.jalderel.service

import com.cybelio.kmm.engine.KServiceEngine
import nativeservice.StorageServiceImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import storageservice.StorageService

@RunWith(RobolectricTestRunner::class)
class KServiceModuleTest {

    @Test
    fun pageCallIsAnsweredByTheKmmServiceItNames() {
        KServiceEngine.registerNative(StorageService::class) { StorageServiceImpl() }
        KServiceEngine.activateNative(StorageService::class)
        val module = KServiceModule()
        var reply: Any? = null

        module.call(
            "call",
            """{"service":"ILogService","method":"info","params":{"module":"page","business":"open","message":"hi"}}"""
        ) { reply = it }
        assertEquals(0, JSONObject(reply as String).getInt("code"))
        assertTrue(ShadowLog.getLogsForTag("kmm/page").any { it.msg == "open: hi" })

        module.call("call", "") { reply = it }
        assertEquals(-1, JSONObject(reply as String).getInt("code"))
    }
}
