/*
 * Wraps an HTTP client obtained from HttpClientFactory and forwards each request, configuration
 * and interceptor call to it unchanged. The facade holds no state of its own beyond that delegate.
 */
package net.garrobex

import interceptor.CookieStrategy
import interceptor.RequestHook
import kotlinx.coroutines.CoroutineScope

class HttpClientFacade : HttpClient2 {
    /**
     * Built once per facade instance; every override below forwards to it.
     */
    private val delegate: HttpClient2 = HttpClientFactory.createClient()

    companion object {
        // Returns the companion itself, so HttpClientFacade.factory.create() is the same call as
        // HttpClientFacade.create().
        val factory get() = this

        fun create(): HttpClientFacade {
            return HttpClientFacade()
        }
    }

    override fun get(url: String, params: Map<String, String>, iNet: ResponseCallback) = delegate.get(url, params, iNet)


    /**
     * Returns the delegate's result rather than this facade, so chained calls continue on whatever
     * the delegate hands back. The same holds for addResponseInterceptor and setHeaders.
     */
    override fun addRequestInterceptor(hook: RequestHook?): HttpClient2 = delegate.addRequestInterceptor(hook)

    override fun delete(url: String, iNet: ResponseCallback) = delegate.delete(url, iNet)

    override fun addResponseInterceptor(strategy: CookieStrategy?): HttpClient2 = delegate.addResponseInterceptor(strategy)

    override fun setHeaders(header: Map<String, String>): HttpClient2  = delegate.setHeaders(header)

    override fun post(url: String, params: Map<String, String>, onResult: ResponseCallback) = delegate.post(url, params, onResult)


    override fun withScope(sub: CoroutineScope) = delegate.withScope(sub)

    override fun setTimeout(timeout: Long) = delegate.setTimeout(timeout)

    override fun setCookies(cookie: Map<String, String>) = delegate.setCookies(cookie)

    override fun postJson(url: String, jsonStr: String, iNet: ResponseCallback) = delegate.postJson(url, jsonStr, iNet)

    override fun setRetryEnabled(enabled: Boolean) = delegate.setRetryEnabled(enabled)
}
