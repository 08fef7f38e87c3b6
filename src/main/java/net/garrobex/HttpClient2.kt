package net.garrobex

import interceptor.CookieStrategy
import interceptor.RequestHook
import kotlinx.coroutines.CoroutineScope

/**
 * The HTTP client behind netreq.RequestBuilder (HttpClientFacade hands each call to a
 * com.cybelio.kmm.khttp.KtorHelper). `post` sends the params as a JSON body, `get` sends them as a
 * form, `delete` fetches the url as it is, `postJson` sends the given JSON text. Each answer
 * reaches the callback as (code, headers, body); a transport failure comes as code -200.
 */
interface HttpClient2 {
    fun setHeaders(header: Map<String, String>): HttpClient2

    fun setCookies(cookie: Map<String, String>): HttpClient2

    /** The toast that shows a failure message. */
    fun addRequestInterceptor(hook: RequestHook?): HttpClient2

    /** The loading dialog shown while a request runs. */
    fun addResponseInterceptor(strategy: CookieStrategy?): HttpClient2

    fun setTimeout(timeout: Long): HttpClient2

    /** On: requests go through the client that logs each line. */
    fun setRetryEnabled(enabled: Boolean): HttpClient2

    /** The scope that the callbacks run in. */
    fun withScope(sub: CoroutineScope): HttpClient2

    fun post(url: String, params: Map<String, String>, onResult: ResponseCallback)

    fun get(url: String, params: Map<String, String>, iNet: ResponseCallback)

    fun delete(url: String, iNet: ResponseCallback)

    fun postJson(url: String, jsonStr: String, iNet: ResponseCallback)
}
