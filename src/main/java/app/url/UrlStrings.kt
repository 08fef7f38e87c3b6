/*
 * Renders a URL as host and port followed by the path part.
 */
package app.url

import io.ktor.http.Url
import io.ktor.http.appendUrlHost

fun Url.toFullString(): String = buildString {
    append(toHostString())
    // A port that was set explicitly and differs from the protocol default switches the output to
    // `fullPath` instead of `encodedPathAndQuery`.
    if (specifiedPort != 0 && specifiedPort != protocol.defaultPort) {
        append(fullPath)
    } else {
        append(encodedPathAndQuery)
    }
}

fun Url.toHostString(): String = buildString {
    appendUrlHost(host, port)
}
