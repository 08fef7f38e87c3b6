/*
 * Checks EvvivoOkHttpAdapter through two entry points. For sendRequest, the callback must report
 * exactly one failure for a URL with no scheme or host. For fetch, the promise result is read
 * against a local JDK HttpServer that echoes the request method as its body, which shows which
 * method went out. One case adds an Accept-Encoding gzip header to show that an uncompressed reply
 * is still read as plain text.
 */
package app.evvivo.okhttp

import com.sun.net.httpserver.HttpServer
import com.tencent.mtt.hippy.adapter.http.HippyHttpAdapter
import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest
import com.tencent.mtt.hippy.adapter.http.HippyHttpResponse
import com.tencent.mtt.hippy.common.HippyArray
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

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
        // The count is read as soon as sendRequest returns, so the failure must be reported
        // synchronously, and only once.
        assertEquals(1, failures)
    }

    @Test
    fun fetchSendsTheRequestedMethod() {
        assertEquals("PUT\r\n", fetchMethodEcho { pushString("method", "PUT"); pushString("body", "{}") })
    }

    @Test
    fun plainAnswerToAGzipRequestIsRead() {
        val headers = HippyMap().apply { pushArray("Accept-Encoding", HippyArray().apply { pushString("gzip") }) }
        assertEquals("GET\r\n", fetchMethodEcho { pushString("method", "GET"); pushMap("headers", headers) })
    }

    /** Fetches from a local server that answers, uncompressed, with the request's method; gives respBody. */
    private fun fetchMethodEcho(data: HippyMap.() -> Unit): Any? {
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestMethod.toByteArray()
            // The length is the exact body size and no Content-Encoding header is set, so the
            // reply stays uncompressed even when the request asks for gzip.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val result = LinkedBlockingQueue<Any>()
            val request = HippyMap().apply { pushString("url", "http://127.0.0.1:${server.address.port}/"); data() }
            // The promise may be completed off the test thread, so its value passes through a
            // blocking queue.
            EvvivoOkHttpAdapter().fetch(request, Promise { result.add(it) }, null)
            // poll gives null if nothing arrives within 10 seconds. A HippyMap result is reduced
            // to its respBody, and any other value is returned as it is.
            return result.poll(10, TimeUnit.SECONDS).let { (it as? HippyMap)?.get("respBody") ?: it }
        } finally {
            // Stopping with no delay frees the port even when the poll or an assertion fails.
            server.stop(0)
        }
    }
}
