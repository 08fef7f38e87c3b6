/*
 * Serves web page images from Glide's download cache when a debug switch is on. intercept checks
 * the switch and keeps only URLs whose type from getMimeType is PNG, JPEG or GIF. It then blocks
 * on a Glide downloadOnly request for the file and wraps the file's stream in a
 * WebResourceResponse, while ImageLoadListener only logs how the load went. A null from any step
 * leaves the request to the WebView's own loading, and doShouldOverrideUrlLoading never takes over
 * navigation.
 */
package com.tencent.fennovex.sdk_impl.interceptors

import android.net.Uri
import android.os.Bundle
import androidx.annotation.Keep
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.tencent.fennovex.webview.offline.WebContentInterceptor
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import logging.Logger3
import com.bumptech.glide.request.RequestListener
import storage.ResultFactory
import com.bumptech.glide.request.target.Target
import java.io.File
import java.net.URLConnection

@Keep
class GlideImageInterceptor : WebContentInterceptor {
    /**
     * The result of getMimeType is matched against this list, so a null type or any other type,
     * such as image/webp, is not intercepted.
     */
    private val interlist = arrayListOf("image/png", "image/jpeg", "image/gif")

    override fun getMimeType(data: String): String? {
        return super.getMimeType(data)
    }

    class ImageLoadListener(private val uri: Uri) : RequestListener<File> {

        override fun onResourceReady(
            resource: File,
            model: Any,
            target: Target<File>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            Logger3.info("load file from glide source: $dataSource url : $uri")
            // Returning false lets Glide go on to hand the file or the failure to the request, so
            // submit().get() in intercept receives it.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<File>,
            isFirstResource: Boolean
        ): Boolean {
            Logger3.info("load file from glide failed: $e url : $uri")
            return false
        }
    }

    override fun intercept(webview: WebView, webSourceRequest: WebResourceRequest, extraInfo: Bundle?): WebResourceResponse? {
        val enable = ResultFactory.createEmpty().getBoolean2("switch_debug_enable_web_glide", false)
        if (!enable) {
            return null
        }
        val url = webSourceRequest.url
        val urlstr = url.toString()
        val mimeType = getMimeType(urlstr)
        if (!interlist.contains(mimeType)) {
            return null
        }
        try {
            // get() blocks the calling thread until Glide has the file on disk or throws; a
            // failure is caught below and null is returned, so the WebView fetches the image
            // itself.
            val cache = Glide.with(webview.context).downloadOnly().load(url).listener(
                ImageLoadListener(url)
            ).submit().get()
            val inputStream = cache.inputStream()
            var newMimeType = mimeType ?: URLConnection.guessContentTypeFromStream(inputStream)
            return WebResourceResponse(newMimeType,
                "UTF-8", inputStream)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun doShouldOverrideUrlLoading(
        webView: WebView,
        url: String,
        isForMainFrame: Boolean
    ): Boolean {
        return false
    }

}
