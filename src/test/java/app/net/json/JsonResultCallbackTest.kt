/*
 * Passes JsonResultCallback a code and a JSON body and reads the success flag it gives the wrapped
 * ResultCallback. With code 0, a retcode of -1 counts as failure and a retcode of 0 as success.
 */
package app.net.json

import app.system.ResultCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonResultCallbackTest {
    private fun successOf(code: Int, body: String): Boolean? {
        var success: Boolean? = null
        JsonResultCallback(ResultCallback<String> { ok, _, _, _ -> success = ok }).onResult(code, body)
        return success
    }

    @Test
    fun nonzeroRetcodeIsAFailure() {
        assertEquals(false, successOf(0, """{"retcode":-1,"retmsg":"busy"}"""))
        assertEquals(true, successOf(0, """{"retcode":0}"""))
    }
}
