/*
 * Classifies a URL protocol by name: HTTPS and WSS count as secure, and WS and WSS count as
 * WebSocket.
 */
package app.url

import io.ktor.http.URLProtocol

fun URLProtocol.isSecureScheme(): Boolean =
    name == URLProtocol.HTTPS.name || name == URLProtocol.WSS.name

fun URLProtocol.isWebSocketScheme(): Boolean =
    name == URLProtocol.WS.name || name == URLProtocol.WSS.name
