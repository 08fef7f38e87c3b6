/*
 * Request context that reports a given call but reads method, URL, headers, attributes and
 * coroutine context from an existing context on each access; ResponseWrappingCall uses it so a
 * rewrapped call keeps the original request data.
 */
package httpcall

import app.urlcodec.Headers
import app.urlcodec.HttpMethod
import attributes.Attributes
import httprequest.HttpRequestContext
import io.ktor.client.call.HttpClientCall
import io.ktor.http.Url
import kotlin.coroutines.CoroutineContext

class DelegatingRequestData(
    override val call: HttpClientCall,
    private val origin: HttpRequestContext
) : HttpRequestContext {
    override val attributes: Attributes
        get() = origin.attributes
    override val headers: Headers
        get() = origin.headers
    override val coroutineContext: CoroutineContext
        get() = origin.coroutineContext
    override val method: HttpMethod
        get() = origin.method
    override val url: Url
        get() = origin.url
}
