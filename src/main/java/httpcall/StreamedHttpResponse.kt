/*
 * Response whose body is a supplied channel, while status, headers, version and request and
 * response times are read from an existing response on each call; getCall returns the wrapping
 * call, not the origin's call.
 */
package httpcall

import app.urlcodec.Headers
import app.urlcodec.HttpProtocolVersion
import app.urlcodec.HttpStatusCode
import date.GMTDate
import httpresponse.HttpResponseBase
import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

class StreamedHttpResponse(
    private val call: HttpClientCall,
    private val content: ByteReadChannel,
    private val origin: HttpResponseBase,
) : HttpResponseBase() {
    /**
     * Copied once at construction, unlike the getters, which read the origin each time.
     */
    override val coroutineContext: CoroutineContext = origin.coroutineContext

    override fun getCall(): HttpClientCall = call

    override fun getHeaders(): Headers = origin.headers

    override fun getBody(): ByteReadChannel = content

    override fun getRequestTime(): GMTDate = origin.requestTime

    override fun getResponseTime(): GMTDate = origin.responseTime

    override fun getVersion(): HttpProtocolVersion = origin.version

    override fun getStatus(): HttpStatusCode = origin.status
}
