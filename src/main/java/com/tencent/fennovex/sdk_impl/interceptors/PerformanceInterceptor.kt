/*
 * Turns requests to a performance beacon URL into analytics reports. For any request whose URL
 * contains matchKey, the contentDownload, resourceDownload, firstScreenTiming and from query
 * values are reported through ReporterHub under the monitor module. Every request, matched or not,
 * gets null back, so loading goes on unchanged.
 */
package com.tencent.fennovex.sdk_impl.interceptors

import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import analytics.ReporterHub
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.webview.offline.WebContentInterceptor
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import java.net.URLDecoder

@Keep
class PerformanceInterceptor: WebContentInterceptor {

    val matchKey = "https://rumt-zh.com/speed/performance"

    override fun getMimeType(data: String): String? {
        return super.getMimeType(data)
    }

    override fun doShouldOverrideUrlLoading(webView: WebView, url: String, isForMainFrame: Boolean): Boolean {
        return false
    }

    override fun intercept(webview: WebView, webSourceRequest: WebResourceRequest, extraInfo: Bundle?): WebResourceResponse? {
        val url = webSourceRequest.url
        val urlStr = url.toString()
        if (!urlStr.contains(matchKey)) {
            return null
        }
        var from = url.getQueryParameter("from")
        if (from.isNullOrEmpty()) {
            from = ""
        }
        from = URLDecoder.decode(from)
        try {
            from = from?.let { Uri.parse(it).path }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // A parameter that is absent from the URL is reported with a null value.
        val contentDownload = url.getQueryParameter("contentDownload")
        val resourceDownload = url.getQueryParameter("resourceDownload")
        val firstScreenTiming = url.getQueryParameter("firstScreenTiming")
        ReporterHub.reportInfo(
            KModule.monitor, "performance", mapOf(
                "contentDownload" to contentDownload,
                "resourceDownload" to resourceDownload,
                "firstScreenTiming" to firstScreenTiming,
                "from" to from,
            )
        )
        return null
    }

}
