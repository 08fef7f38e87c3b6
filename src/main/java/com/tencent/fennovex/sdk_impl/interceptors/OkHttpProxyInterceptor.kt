/*
 * Relays WebView requests through one shared OkHttpClient when the global enable flag is set.
 * intercept rebuilds the request with the same URL, method and headers and runs it synchronously.
 * It then hands the status, headers and body stream back as a WebResourceResponse. I/O and
 * argument errors return null, so the WebView loads the resource itself.
 */
package com.tencent.fennovex.sdk_impl.interceptors

import android.os.Bundle
import androidx.annotation.Keep
import com.tencent.fennovex.webview.offline.WebContentInterceptor
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

@Keep
class OkHttpProxyInterceptor : WebContentInterceptor {
    /**
     * Built on first use, which happens only once enable is true: 10 s to connect and 30 s each
     * for reads and writes.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .readTimeout(30000L, TimeUnit.MILLISECONDS)
            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    override fun getMimeType(data: String): String? {
        return super.getMimeType(data)
    }

    override fun intercept(webview: WebView, webSourceRequest: WebResourceRequest, extraInfo: Bundle?): WebResourceResponse? {
        if (!enable) {
            return null
        }
        try {
            val okHttpRequest = Request.Builder()
                .url(webSourceRequest.url.toString()).apply {
                    // The body is always null; for methods OkHttp requires a body for, such as
                    // POST, method() throws IllegalArgumentException, which is caught below.
                    method(webSourceRequest.method, null)
                    val headers = webSourceRequest.requestHeaders
                    if (!headers.isNullOrEmpty()) {
                        for (header in headers) {
                            addHeader(header.key, header.value);
                        }
                    }
                }.build();
            val response = client.newCall(okHttpRequest).execute()
            val mimeType = getMimeType(webSourceRequest.url.toString());
            val charset = response.body?.contentType()?.charset()?.name()
            // An empty reason phrase, as OkHttp reports for HTTP/2, becomes "OK". headers.toMap()
            // keeps the last value of a repeated name, so of two Set-Cookie headers only the
            // second is kept. The charset is null when Content-Type has none.
            return WebResourceResponse(mimeType, charset, response.code, response.message.ifEmpty { "OK" }, response.headers.toMap(), response.body?.byteStream());
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return null
    }

    override fun doShouldOverrideUrlLoading(webView: WebView, url: String, isForMainFrame: Boolean): Boolean {
        return false
    }

    companion object {
        /**
         * A process-wide switch shared by all instances, off by default.
         */
        var enable: Boolean = false
    }

}
