/*
 * Defines hooks for checking and configuring SSL sockets and reading their negotiated protocol.
 * getTrustManager and supportsFactory return null and false unless an implementer overrides them.
 */
package socket

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

interface SocketAdapter {
    fun isSupported(sslSocket: SSLSocket): Boolean

    fun isAvailable(): Boolean

    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    fun getTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? {
        return null
    }

    fun supportsFactory(sslSocketFactory: SSLSocketFactory): Boolean {
        return false
    }

    fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<*>)
}
