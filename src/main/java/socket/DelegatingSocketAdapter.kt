/*
 * Only the first socket that matches reaches create. Later sockets reuse that delegate even if
 * matches would reject them, and calls made before any match do nothing or return null.
 */
package socket

import javax.net.ssl.SSLSocket

/**
 * 延迟创建委托的 [SocketAdapter]：首次遇到工厂能处理的 socket 时由工厂创建委托，之后的调用都转发给该委托。
 */
class DelegatingSocketAdapter(
    private val socketAdapterFactory: SocketAdapterFactory
) : SocketAdapter {

    private var delegate: SocketAdapter? = null

    @Synchronized
    private fun findDelegate(sslSocket: SSLSocket): SocketAdapter? {
        // Synchronized, so concurrent callers create the delegate once; after it is set, matches
        // is no longer consulted here.
        if (delegate == null && socketAdapterFactory.matches(sslSocket)) {
            delegate = socketAdapterFactory.create(sslSocket)
        }
        return delegate
    }

    /**
     * Answers from the factory alone, without creating the delegate.
     */
    override fun isSupported(sslSocket: SSLSocket): Boolean = socketAdapterFactory.matches(sslSocket)

    override fun isAvailable(): Boolean = true

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? = findDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<*>) {
        findDelegate(sslSocket)?.configureSocket(sslSocket, hostname, protocols)
    }

    interface SocketAdapterFactory {
        fun matches(sslSocket: SSLSocket): Boolean

        fun create(sslSocket: SSLSocket): SocketAdapter
    }
}
