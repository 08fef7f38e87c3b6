package com.cybelio.kmm.api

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
class KmmServiceDispatcherTest {

    private fun call(envelope: String): JSONObject {
        var reply: Any? = null
        KmmServiceDispatcher.dispatch(envelope) { reply = it }
        return JSONObject(reply as String)
    }

    @Test
    fun logCallReachesTheNativeServiceByItsWireName() {
        KServiceEngine.registerNative(StorageService::class) { StorageServiceImpl() }
        KServiceEngine.activateNative(StorageService::class)

        val ok = call("""{"service":"ILogService","method":"info","params":{"module":"page","business":"open","message":"hello"}}""")
        assertEquals(0, ok.getInt("code"))
        assertTrue(ShadowLog.getLogsForTag("kmm/page").any { it.msg == "open: hello" })

        assertEquals(-1, call("""{"service":"ILogService","method":"nope","params":{}}""").getInt("code"))
        assertEquals(-1, call("""{"service":"INoSuchService","method":"info"}""").getInt("code"))
    }
}
