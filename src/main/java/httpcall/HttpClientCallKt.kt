/*
 * Builds a copy of this call whose response body is the given channel.
 */
package httpcall

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

fun HttpClientCall.wrapWithContent(content: ByteReadChannel): HttpClientCall =
    ResponseWrappingCall(client, content, this)
