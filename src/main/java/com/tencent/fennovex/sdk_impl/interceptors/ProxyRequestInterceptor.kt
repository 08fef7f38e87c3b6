/*
 * Outside production, fetches GET requests itself through HttpURLConnection, using the URL from
 * EnvironmentManager.normalizeUrl. It copies the page's request headers and sets a Cookie header
 * from KCookieHelper when HostConfigManager allows cookies for the host. It then returns the
 * connection's stream with a charset taken from the response's Content-Type.
 */
package com.tencent.fennovex.sdk_impl.interceptors

import android.os.Bundle
import androidx.annotation.Keep
import app.hostconfig.HostConfigManager
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.EnvironmentManager
import com.tencent.fennovex.webview.offline.WebContentInterceptor
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import logging.Logger3
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

@Keep
class ProxyRequestInterceptor : WebContentInterceptor {
    override fun getMimeType(data: String): String? {
        return super.getMimeType(data)
    }

    override fun doShouldOverrideUrlLoading(
        webView: WebView,
        url: String,
        isForMainFrame: Boolean
    ): Boolean {
        return false
    }

    override fun intercept(webview: WebView, webSourceRequest: WebResourceRequest, extraInfo: Bundle?): WebResourceResponse? {
        if (EnvironmentManager.isProd()) {
            return null
        }

        if (!"GET".equals(webSourceRequest.method, ignoreCase = true)) {
            return null
        }

        val uri = webSourceRequest.url
        val urlString: String = uri.toString()
        val normalizedUrl = EnvironmentManager.normalizeUrl(urlString)

        try {
            val connection = URL(normalizedUrl).openConnection() as HttpURLConnection
            webSourceRequest.requestHeaders?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (HostConfigManager.isCookieEnabled(connection.url.host)) {
                val cookie = KCookieHelper.getCookieInfo().getCookie()
                // Set after the copied headers, so it replaces any Cookie header the page sent.
                connection.setRequestProperty("Cookie", cookie)
            }
            val mimeType = getMimeType(normalizedUrl)
            Logger3.info("mimeType: $mimeType, url: $normalizedUrl")
            // Reading contentType connects and reads the response headers. inputStream throws an
            // IOException for error statuses such as 404, which leads to the null below and hands
            // the request back to the WebView.
            return WebResourceResponse(mimeType, charsetOf(connection.contentType), connection.inputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Takes the charset parameter from a Content-Type value: "text/html; charset=\"UTF-8\"" gives
     * UTF-8, and a header with no charset parameter, or no header, gives null.
     */
    private fun charsetOf(contentType: String?): String? {
        return contentType?.split(';')
            ?.map { it.trim() }
            ?.firstOrNull { it.startsWith("charset=", ignoreCase = true) }
            ?.substringAfter('=')
            ?.trim('"', ' ')
    }
}
