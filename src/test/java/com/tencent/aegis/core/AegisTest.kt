package com.tencent.aegis.core

import com.sun.net.httpserver.HttpServer
import com.tencent.aegis.core.http.HttpClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AegisTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() {
        server.stop(0)
        HttpClient.serverUrl = null
    }

    @Test
    fun errorLogIsHeldUntilTheWhitelistAnswersThenUploaded() {
        val uploads = LinkedBlockingQueue<String>()
        server.createContext("/aegis/whitelist") { ex ->
            val body = """{"result":{"isInWhiteList":true}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.createContext("/collect") { ex ->
            uploads.add(URLDecoder.decode(ex.requestBody.readBytes().toString(Charsets.UTF_8), "UTF-8"))
            ex.sendResponseHeaders(200, -1)
            ex.close()
        }
        server.start()
        HttpClient.serverUrl = "http://127.0.0.1:${server.address.port}/".toHttpUrl()
        // Errors go out at once (no batching delay), for white-listed users only.
        val now = AegisUploadStrategy(AegisUploadStrategy.IMMEDIATELY, true, false)
        Aegis.logConfig = LogConfig(now, now, now, now)

        Aegis.init("app-id", "device-id")
        Aegis.error("pay", "order failed")

        val form = uploads.poll(10, TimeUnit.SECONDS)
        assertNotNull("no upload reached the log server", form)
        assertEquals("msg[0]=order failed&level[0]=4&count=1", form)
    }
}
