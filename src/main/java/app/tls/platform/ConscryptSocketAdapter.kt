/*
 * Configures Conscrypt sockets through Conscrypt's static helpers: it enables session tickets,
 * sets the ALPN list and reads the negotiated protocol. configureSocket and getSelectedProtocol
 * each check isConscrypt first, so other sockets are left untouched and yield a null protocol.
 */
package app.tls.platform

import be.Protocol
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt
import platform.ConscryptSupport
import platform.TlsPlatform

class ConscryptSocketAdapter : SocketAdapter {

    /**
     * Session tickets are enabled before the ALPN names are set, and both steps apply only to
     * matching sockets.
     */
    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(sslSocket, TlsPlatform.alpnProtocolNames(protocols).toTypedArray())
        }
    }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // A non-Conscrypt socket gives null rather than reaching Conscrypt.getApplicationProtocol.
        return if (matchesSocket(sslSocket)) Conscrypt.getApplicationProtocol(sslSocket) else null
    }

    override fun isSupported(): Boolean = ConscryptSupport.isSupported()

    companion object {

        /**
         * This lazily loads a socket adapter that only matches actual Conscrypt
         * socket.
         */
        val factory: LazySocketAdapter.SocketAdapterFactory =
                object : LazySocketAdapter.SocketAdapterFactory {
                    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                        // Checks ConscryptSupport before calling into Conscrypt, so the socket
                        // test runs only when support is reported.
                        return ConscryptSupport.isSupported() && Conscrypt.isConscrypt(sslSocket)
                    }

                    override fun createSocketAdapter(
                            sslSocket: SSLSocket
                    ): SocketAdapter {
                        return ConscryptSocketAdapter()
                    }
                }
    }
}
