/*
 * Defines the per-provider hooks for TLS sockets: matching a socket, setting its ALPN protocols,
 * reading the negotiated protocol and reporting provider availability.
 */
package app.tls.platform

import be.Protocol
import javax.net.ssl.SSLSocket

interface SocketAdapter {

    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    fun configureSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)

    fun isSupported(): Boolean
}
