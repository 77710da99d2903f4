/*
 * Handles BouncyCastle JSSE sockets by writing the ALPN protocol list into their SSLParameters and
 * reading back the negotiated application protocol. The companion factory lets LazySocketAdapter
 * build this adapter only when BouncyCastle is reported available and the socket is a BCSSLSocket.
 */
package app.tls.platform

import be.Protocol
import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket
import platform.BouncyCastleSupport
import platform.TlsPlatform

class BouncyCastleSocketAdapter : SocketAdapter {

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return sslSocket is BCSSLSocket
    }

    /**
     * Casts without checking the type, so callers must already have matched the socket. Empty or
     * null means no protocol was negotiated and maps to null.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val socket = sslSocket as BCSSLSocket

        val applicationProtocol = socket.applicationProtocol
        return when (applicationProtocol) {
            "", null -> null
            else -> applicationProtocol
        }
    }

    override fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(sslSocket)) {
            val socket = sslSocket as BCSSLSocket
            // The whole parameter object is read, edited and set back, so only
            // applicationProtocols changes.
            val sslParameters = socket.parameters
            sslParameters.applicationProtocols = TlsPlatform.alpnProtocolNames(protocols).toTypedArray()
            socket.parameters = sslParameters
        }
    }

    override fun isSupported(): Boolean = BouncyCastleSupport.isSupported()

    companion object {

        /**
         * This lazily loads a socket adapter that only matches actual BouncyCastle
         * sockets.
         */
        val factory: LazySocketAdapter.SocketAdapterFactory =
                object : LazySocketAdapter.SocketAdapterFactory {
                    // Support is tested first, so the type check runs only when
                    // BouncyCastleSupport reports the library available.
                    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
                        return BouncyCastleSupport.isSupported() && sslSocket is BCSSLSocket
                    }

                    override fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter {
                        return BouncyCastleSocketAdapter()
                    }
                }
    }
}
