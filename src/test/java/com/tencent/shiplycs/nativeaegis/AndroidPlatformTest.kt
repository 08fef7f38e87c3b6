/*
 * Checks that a GET sent through AndroidPlatform.sendRequest carries its parameter map in the URL
 * query, after the query the URL already has. A local HTTPS server, using a freshly generated
 * self-signed certificate, records the query of each request to /collect. For the call, the
 * process-wide default socket factory of HttpsURLConnection is swapped to one that trusts that
 * certificate, and it is restored afterwards. selfSigned has to run before the server is built,
 * because the server and the client side share its one context.
 */
package com.tencent.shiplycs.nativeaegis

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

@RunWith(RobolectricTestRunner::class)
class AndroidPlatformTest {

    /** A TLS context whose own self-signed certificate for 127.0.0.1 is also its only trusted one. */
    private fun selfSigned(): SSLContext {
        // A new temporary directory holds the key store, so separate runs never share the file.
        val file = File(Files.createTempDirectory("tls").toFile(), "key.p12")
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "k",
            "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
            "-keystore", file.path, "-storepass", "changeit").inheritIO().start().waitFor()
        val store = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "changeit".toCharArray()) } }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, "changeit".toCharArray()) }
        // The same store is also the trust material, so the context trusts exactly the certificate
        // it presents.
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, trust.trustManagers, null) }
    }

    @Test
    fun requestParametersAreSentInTheQuery() {
        val tls = selfSigned()
        val queries = mutableListOf<String?>()
        // Port 0 asks the system for a free port, which is read back later through
        // server.address.port.
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            // Records the raw query of each request. A length of -1 sends a 200 with no body, and
            // close ends the exchange so the client's call can return.
            createContext("/collect") { ex -> queries += ex.requestURI.query; ex.sendResponseHeaders(200, -1); ex.close() }
            start()
        }
        val factory = HttpsURLConnection.getDefaultSSLSocketFactory()
        // Replacing the process-wide default lets connections opened without a factory of their
        // own trust the test certificate. The finally block puts it back even if the call throws.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        try {
            // The URL already carries id=7, and the map's two entries are expected to follow it.
            AndroidPlatform().sendRequest(Platform.HttpMethod.GET, "https://127.0.0.1:${server.address.port}/collect?id=7",
                null, mapOf("level" to "info", "msg" to "started"), null, null)
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory)
            server.stop(0)
        }
        // Expects id=7 kept first, then level and msg joined by & in mapOf's insertion order. A
        // single element shows that exactly one request reached the server.
        assertEquals(listOf("id=7&level=info&msg=started"), queries)
    }
}
