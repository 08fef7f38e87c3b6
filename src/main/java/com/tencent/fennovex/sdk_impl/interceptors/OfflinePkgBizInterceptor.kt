/*
 * Connects offline content packages to WebView loading. With the precache debug switch on,
 * doShouldOverrideUrlLoading asks OfflinePackageManager to prefetch and look up the package for
 * each navigated URL. In that mode interceptResource resolves the package for the page's current
 * URL on a coroutine into contentPackage and lets the request through. With the switch off,
 * main-frame requests go to loadMainFrameData and other requests go by URL path to parsePathSteam.
 * Any non-null response gets CORS headers and status 200 in intercept before it returns to the
 * WebView.
 */
package com.tencent.fennovex.sdk_impl.interceptors

import android.os.Bundle
import androidx.annotation.Keep
import com.tencent.fennovex.sdk_impl.offlinePkg.OfflineContentPackage
import com.tencent.fennovex.webview.offline.WebContentInterceptor
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import logging.Logger3
import offline.OfflinePackageManager
import offline.OfflinePkgInfo
import storage.ResultFactory
import java.net.MalformedURLException
import java.net.URL

@Keep
class OfflinePkgBizInterceptor : WebContentInterceptor {

    companion object {
        const val TAG = "OfflinePkgBizInterceptor"
    }

    private var currentPkgInfo: OfflinePkgInfo? = null
    /**
     * Assigned inside a coroutine launched by interceptResource, so it can change on a different
     * thread from the one calling intercept.
     */
    private var contentPackage: OfflineContentPackage? = null

    override fun getMimeType(data: String): String? {
        return super.getMimeType(data)
    }

    override fun doShouldOverrideUrlLoading(
        webView: WebView,
        url: String,
        isForMainFrame: Boolean
    ): Boolean {
        val enable = ResultFactory.createEmpty().getBoolean2("switch_debug_enable_web_offlinepkg_precache", false)
        if (enable) {
            OfflinePackageManager.prefetch(url)
            OfflinePackageManager.getPackage(url)
        }
        // Navigation is never taken over; the prefetch only runs alongside normal loading.
        return false
    }

    @Throws(MalformedURLException::class)
    override fun intercept(webview: WebView, webSourceRequest: WebResourceRequest, extraInfo: Bundle?): WebResourceResponse? {
        // When the manager reports that no offline package is required, nothing is intercepted and
        // no header work is done.
        if (!OfflinePackageManager.isRequired()) {
            return null
        }
        val uri = webSourceRequest.url
        val urlString = uri.toString()
        val mimeType = getMimeType(urlString)
        // apply hands back the same response, or null, after changing it in place; the wildcard
        // Access-Control-Allow-Origin lets pages on other origins read the offline response.
        return interceptResource(mimeType, webview, uri.toString(), webSourceRequest.isForMainFrame).apply {
            this?.let {
                var responseHeaders = it.responseHeaders;
                if (responseHeaders == null) {
                    responseHeaders = mutableMapOf()
                }
                responseHeaders?.put("Access-Control-Allow-Origin", "*");
                responseHeaders?.put("Access-Control-Allow-Headers", "Content-Type");
                it.setResponseHeaders(responseHeaders);
                it.setStatusCodeAndReasonPhrase(200, "offline");
            }
        }
    }

    @Throws(MalformedURLException::class)
    fun interceptResource(mimeType: String?, webView: WebView, url: String
        , isForMainFrame: Boolean): WebResourceResponse? {

        val enable = ResultFactory.createEmpty().getBoolean2("switch_debug_enable_web_offlinepkg_precache", false)
        if (enable) {
            // With precaching on, the page's package is resolved in the background and the request is not intercepted
            AppCoroutineScope.getScope().launch {
                // Uses webView.url, the page's current address, rather than the url parameter, so
                // sub-resource requests of one page all look up that page's package.
                contentPackage = OfflinePackageManager.getPackage(webView.url)
            }
            return null
        }
        return if (OfflinePackageManager.isRequired()) {
            if (isForMainFrame) {
                loadMainFrameData(url, mimeType)
            } else {
                val parsedUrl = URL(url)
                val urlPath = parsedUrl.path
                if (urlPath.isNullOrEmpty()) {
                    Logger3.warn("url path is empty or null: $url")
                    null
                } else {
                    parsePathSteam(urlPath, mimeType)
                }
            }
        } else {
            null
        }
    }

    @Suppress("unused")
    private fun parsePathSteam(urlPath: String, mimeType: String?): WebResourceResponse? {
        return null
    }

    /**
     * Logs the main page URL as a miss and returns null, so the WebView loads the main frame
     * itself.
     */
    private fun loadMainFrameData(mainPageUrl: String, mimeType: String?): WebResourceResponse? {
        OfflinePackageManager.findPending(mainPageUrl)
        Logger3.warn("OfflinePkgBizInterceptor loadMainFrameData call but url not hit: $mainPageUrl")
        Logger3.warn("OfflinePkgBizInterceptor loadMainFrameData clean currentPkgInfo, not offline package page")
        return null
    }
}
