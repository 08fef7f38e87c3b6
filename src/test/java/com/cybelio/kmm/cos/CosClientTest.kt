/*
 * Tests CosClient against a BackendServer started around each test. tempKey fetches temporary
 * upload credentials over plain HTTP, with a qluin cookie, and decodes them into CosTempConfig. A
 * client built from these credentials uploads byte arrays and then asks for an audit of the stored
 * keys. upload turns the client's callback into a Boolean, waiting on a latch for up to 10
 * seconds.
 */
package com.cybelio.kmm.cos

import backend.BackendServer
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CosClientTest {
    private lateinit var server: BackendServer

    @Before fun start() { server = BackendServer.startForApp(0) }

    @After fun stop() { server.stop() }

    private fun tempKey(): CosTempConfig {
        val conn = URL(server.baseUrl() + "/fbp/cont/v1/trpc.com.tencent.fit.fuarch.file.upload.ao.facade.FuarchFileUploadAo.GetTempKey")
            .openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Cookie", "qluin=10001")
        conn.outputStream.use { it.write("""{"scene_id":"avatar"}""".toByteArray()) }
        // ignoreUnknownKeys lets the reply carry fields that CosTempConfig does not declare.
        return Json { ignoreUnknownKeys = true }.decodeFromString(CosTempConfig.serializer(), conn.inputStream.bufferedReader().readText())
    }

    private fun upload(client: CosClient, key: String, data: ByteArray): Boolean {
        val done = CountDownLatch(1)
        var ok = false
        client.uploadBytes(key, data, null) { success, _, _ -> ok = success; done.countDown() }
        // A timed-out latch fails the test here instead of returning the default false.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return ok
    }

    @Test
    fun uploadsWithTheTempKeyThenAuditsTheImages() {
        val client = CosClient(tempKey(), RuntimeEnvironment.getApplication())
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        assertTrue(upload(client, "avatar/a.png", png))
        assertTrue(upload(client, "avatar/b.txt", "text".toByteArray()))
        // x-cos-forbid-overwrite: a second upload under the same key is refused
        assertFalse(upload(client, "avatar/a.png", png))

        val done = CountDownLatch(1)
        var results: List<AuditResult> = emptyList()
        // Results follow the order of the keys: the .png key is expected to pass, and the .txt
        // key's state is UNKNOWN.
        client.auditImages(listOf("avatar/a.png", "avatar/b.txt")) { _, list, _ -> results = list; done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(Constants.AUDITING_RESULT.PASS, results[0].state)
        assertEquals(Constants.AUDITING_RESULT.UNKNOWN, results[1].state)
    }
}
