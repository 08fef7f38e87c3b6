@file:JvmName("ServedFiles")
package testutil

import backend.BackendServer
import org.junit.Assert.assertEquals
import java.net.HttpURLConnection
import java.net.URL

/** Puts a file on the back-end stand-in (a path under /files/), to be downloaded from there. */
fun BackendServer.serveFile(path: String, body: ByteArray) {
    val put = URL(baseUrl() + path).openConnection() as HttpURLConnection
    put.requestMethod = "PUT"
    put.doOutput = true
    put.outputStream.use { it.write(body) }
    assertEquals(200, put.responseCode)
}
