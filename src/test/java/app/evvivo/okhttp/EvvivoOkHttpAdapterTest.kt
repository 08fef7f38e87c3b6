package app.evvivo.okhttp

import com.tencent.mtt.hippy.adapter.http.HippyHttpAdapter
import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest
import com.tencent.mtt.hippy.adapter.http.HippyHttpResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EvvivoOkHttpAdapterTest {
    @Test
    fun relativeUrlFailsTheRequest() {
        val request = HippyHttpRequest().apply {
            setUrl("/api/list")
            setMethod("GET")
        }
        var failures = 0
        EvvivoOkHttpAdapter().sendRequest(request, object : HippyHttpAdapter.HttpTaskCallback {
            override fun onTaskSuccess(request: HippyHttpRequest?, response: HippyHttpResponse?) {}
            override fun onTaskFailed(request: HippyHttpRequest?, error: Throwable?) {
                failures++
            }
        })
        assertEquals(1, failures)
    }
}
