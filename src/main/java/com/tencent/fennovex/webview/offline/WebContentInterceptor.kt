/*
 * Contract for hooks that may answer a WebView resource request or take over a URL navigation,
 * plus a default MIME lookup from a URL's file extension.
 */
package com.tencent.fennovex.webview.offline

import android.os.Bundle
import android.webkit.MimeTypeMap
import androidx.annotation.Keep
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import java.net.MalformedURLException

@Keep
interface WebContentInterceptor {
    /**
     * 返回mime-type关键字
     */
    fun getMimeType(url: String): String? {
        val ext: String = MimeTypeMap.getFileExtensionFromUrl(url) ?: return null

        // The platform lookup returns null for an extension it does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    }

    /**
     * Implementations may throw MalformedURLException, so callers of `intercept` must handle it.
     */
    @Throws(MalformedURLException::class)
    abstract fun intercept(
        webview: WebView,
        webSourceRequest: WebResourceRequest,
        extraInfo: Bundle?
    ): WebResourceResponse?

    public fun doShouldOverrideUrlLoading(
        webView: WebView,
        url: String,
        isForMainFrame: Boolean
    ): Boolean
}
