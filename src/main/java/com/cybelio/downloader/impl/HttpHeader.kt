/*
 * Looks up a URL's size with an HTTP HEAD request and delivers it as a HeadResult flow. headSize
 * wraps connectToHeadLength, which follows redirects recursively and emits the content length on
 * 200 or an Error otherwise; exceptions are caught and emitted as Error too.
 */
package com.cybelio.downloader.impl

import download.ConnectionCloser
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import logging.LoggerFactory

class HttpHeader : ConnectionCloser() {

    private val kloger by lazy {
        LoggerFactory.getLogger("url.downloader")
    }

    /**
     * Follows 302 and 301 by recursing on the Location header, up to the platform's redirect
     * limit. Any other non-200 code becomes an Error.
     */
    private suspend fun FlowCollector<HeadResult>.connectToHeadLength(url: String, redirects: Int = 0) {
        // Defaults to 20 when the property is unset or not an integer; with 20, depths 0 to 20
        // proceed and the 21st redirect throws.
        val maxRedirects = System.getProperty("http.maxRedirects")?.toIntOrNull() ?: 20
        if (redirects > maxRedirects) throw ProtocolException("Server redirected too many times ($maxRedirects)")
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.apply {
                // Identity encoding keeps the server from compressing, so Content-Length matches
                // the raw body; both timeouts are 30 seconds.
                requestMethod = "HEAD"
                readTimeout = 30000
                connectTimeout = 30000
                setRequestProperty("Accept-Encoding", "identity")
            }
            when (connection.responseCode) {
                HttpURLConnection.HTTP_MOVED_TEMP ->{
                    connection.disconnect()
                    val redirected = connection.getHeaderField("Location")
                    kloger.d("redirected url: $redirected")
                    // Recursion emits into the same collector, so the final hop's result is what
                    // headSize delivers.
                    connectToHeadLength(redirected, redirects + 1)
                }
                HttpURLConnection.HTTP_MOVED_PERM -> {
                    connection.disconnect()
                    val redirected = connection.getHeaderField("Location")
                    kloger.d("redirected url: $redirected")
                    connectToHeadLength(redirected, redirects + 1)
                }
                HttpURLConnection.HTTP_OK -> {
                    // contentLengthLong is -1 when the header is missing.
                    emit(HeadResult.ContentLength(connection.contentLengthLong))
                }
                else -> {
                    emit(
                        HeadResult.Error(
                            SocketTimeoutException("Error: Http response code = ${connection.responseCode}")
                        )
                    )
                }
            }
        } finally {
            // Runs on every path, including after a recursive call returns or throws.
            closeConnection(connection)
        }
    }

    fun headSize(url: String): Flow<HeadResult> {
        // The flow is cold: each collection sends a fresh HEAD request, and flowOn moves that
        // blocking I/O onto Dispatchers.IO.
        return flow {
            connectToHeadLength(url)
        }.catch {
            emit(HeadResult.Error(it))
        }.flowOn(Dispatchers.IO)
    }
}
