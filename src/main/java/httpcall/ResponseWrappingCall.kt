/*
 * Call that reuses an existing call's client, request data and response metadata but serves a
 * replacement body channel; both wrappers receive this, so their call points at the new call.
 */
package httpcall

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

class ResponseWrappingCall(
    client: HttpClient,
    content: ByteReadChannel,
    originCall: HttpClientCall
) : HttpClientCall(client) {
    init {
        request = DelegatingRequestData(this, originCall.request)
        response = StreamedHttpResponse(this, content, originCall.response)
    }
}
