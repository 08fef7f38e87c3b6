/*
 * Runs web view URL loads and resource requests through an ordered list of WebContentInterceptor
 * instances, stopping at the first that handles them. Classes are registered process-wide in the
 * companion object; each chain instantiates every registered class once at construction, in
 * registration order, ahead of interceptors added later through addInterceptor. Errors from single
 * interceptors are logged and the next one is tried.
 */
package app.zalvinia

import android.os.Bundle
import com.tencent.fennovex.webview.offline.WebContentInterceptor
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import logging.Logger3
import java.util.HashMap
import java.util.LinkedList

class WebInterceptorChain {
    private val interceptors: LinkedList<WebContentInterceptor> = LinkedList()

    /**
     * newInstance needs a public no-argument constructor; a class without one, or one that is not
     * a WebContentInterceptor, makes construction throw. Classes registered later do not reach an
     * existing chain.
     */
    init {
        interceptorClasses.forEach {
            addInterceptor(it.newInstance() as WebContentInterceptor)
        }
    }

    fun addInterceptor(webContentInterceptor: WebContentInterceptor) {
        interceptors.addLast(webContentInterceptor)
    }

    /**
     * Returns true at the first interceptor that claims the URL; false means none did.
     */
    fun shouldOverrideUrlLoading(webView: WebView, url: String, userGesture: Boolean): Boolean {
        for (interceptor in interceptors) {
            try {
                if (interceptor.doShouldOverrideUrlLoading(webView, url, userGesture)) {
                    return true
                }
            } catch (throwable: Throwable) {
                Logger3.error("WebInterceptor $interceptor except error: $throwable")
            }
        }
        return false
    }

    fun intercept(
        webView: WebView,
        webResourceRequest: WebResourceRequest,
        bundle: Bundle?
    ): WebResourceResponse? {

        var res: WebResourceResponse? = null
        val iterator = interceptors.iterator()
        while (iterator.hasNext()) {
            val interceptor = iterator.next()
            try {
                res = interceptor.intercept(webView, webResourceRequest, bundle)
                // The first non-null response wins; its headers gain lct-cache-lookup set to the
                // interceptor's toString, with a new map when they were null.
                if (res != null) {
                    val headers = res.responseHeaders ?: HashMap()
                    headers["lct-cache-lookup"] = interceptor.toString()
                    res.responseHeaders = headers
                    break
                }
            } catch (throwable: Throwable) {
                Logger3.error("WebInterceptor $interceptor except error: $throwable")
            }
        }
        return res
    }

    companion object {
        /**
         * Shared by every chain in the process.
         */
        private val interceptorClasses: LinkedList<Class<*>> = LinkedList()
        @JvmField
        var enabled = true

        fun registerInterceptor(webContentInterceptor: Class<*>) {
            interceptorClasses.addLast(webContentInterceptor)
        }
    }
}
