package com.tencent.fennovex.sdk_impl.interceptors

import android.os.Bundle
import androidx.annotation.Keep
import com.tencent.fennovex.webview.offline.WebContentInterceptor
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import xz.x_2
import xz.z_2
import java.io.IOException
import java.util.concurrent.TimeUnit

@Keep
class OkHttpProxyInterceptor : WebContentInterceptor {
    private val client: x_2 by lazy {
        x_2.a_2()
            .e(10000L, TimeUnit.MILLISECONDS)
            .U(30000L, TimeUnit.MILLISECONDS)
            .q0(30000L, TimeUnit.MILLISECONDS)
            .V(true)
            .b()
    }

    override fun getMimeType(data: String): String? {
        return super.getMimeType(data)
    }

    override fun intercept(webview: WebView, webSourceRequest: WebResourceRequest, extraInfo: Bundle?): WebResourceResponse? {
        if (!enable) {
            return null
        }
        try {
            val okHttpRequest = z_2.a_2()
                .t(webSourceRequest.url.toString()).apply {
                    i(webSourceRequest.method, null)
                    val headers = webSourceRequest.requestHeaders
                    if (!headers.isNullOrEmpty()) {
                        for (header in headers) {
                            a(header.key, header.value);
                        }
                    }
                }.b();
            val response = client.y(okHttpRequest).execute()
            val mimeType = getMimeType(webSourceRequest.url.toString());
            return WebResourceResponse(mimeType, response.header("Content-Encoding"), response.body?.h());
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    override fun doShouldOverrideUrlLoading(webView: WebView, url: String, isForMainFrame: Boolean): Boolean {
        return false
    }

    companion object {
        var enable: Boolean = false
    }

}
