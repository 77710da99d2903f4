/*
 * Defers building the real adapter until the factory first matches a socket, then caches that
 * delegate and reuses it for every later call.
 */
package app.tls.platform

import be.Protocol
import javax.net.ssl.SSLSocket

class LazySocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) : SocketAdapter {

    private var delegate: SocketAdapter? = null

    /**
     * Synchronized so that concurrent first calls create only one delegate. Once the delegate is
     * set, it is returned without asking the factory to match again.
     */
    @Synchronized
    private fun getDelegate(sslSocket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            delegate = socketAdapterFactory.createSocketAdapter(sslSocket)
        }

        return delegate
    }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return socketAdapterFactory.matchesSocket(sslSocket)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // With no delegate, nothing is configured and Unit is returned.
        return getDelegate(sslSocket)?.configureSocket(sslSocket, hostname, protocols) ?: Unit
    }

    /**
     * Always true; availability is instead checked inside the factory's matchesSocket.
     */
    override fun isSupported(): Boolean = true

    interface SocketAdapterFactory {

        fun matchesSocket(sslSocket: SSLSocket): Boolean

        /**
         * Build a SocketAdapter to be used for an individual socket.
         */
        fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter
    }
}
