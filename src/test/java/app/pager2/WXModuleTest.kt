/*
 * Shows how a WX module answers a call. With a native bridge attached, the callback gets retcode
 * 0. With none attached, the same call still calls back, with retcode -1 and retmsg "Empty
 * response".
 */
package app.pager2

import com.tencent.fennovex.sdk_impl.bridge.JalderelJSApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WXModuleTest {
    @Test
    fun aPageCallsTheNativeModuleAndGetsItsRetcodeBack() {
        val answers = ArrayList<Map<String, Any?>>()
        // attachNative has to run before call for the answer to come from the bridge.
        val module = WXModule().apply { attachNative(JalderelJSApi(null, null)) }
        module.call("setStorage", mapOf("key" to "risk", "data" to "low")) { answers.add(it) }
        assertEquals(0, answers.single()["retcode"])

        // a page whose host registered no native module hears an empty answer
        WXModule().call("setStorage", mapOf("key" to "risk")) { answers.add(it) }
        assertEquals(listOf(-1, "Empty response"), listOf(answers[1]["retcode"], answers[1]["retmsg"]))
    }
}
