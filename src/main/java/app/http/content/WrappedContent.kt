/*
 * Presents an existing outgoing content through a different byte channel: length, content type,
 * headers and encoding are copied once from the original at construction, while the body is read
 * from the supplied channel.
 */
package app.http.content

import app.http.content2.OutgoingContent
import app.urlcodec.Headers
import app.urlcodec.HttpProtocolVersion
import io.ktor.http.ContentType
import io.ktor.utils.io.ByteReadChannel

class WrappedContent(
    originalContent: OutgoingContent,
    channel: ByteReadChannel
) : OutgoingContent.ChannelContent() {
     override val channel: ByteReadChannel = channel
    private val content: OutgoingContent = originalContent
    override val contentLength: Long? = originalContent.contentLength
    override val contentType: ContentType? = originalContent.contentType
    override val headers: HttpProtocolVersion? = originalContent.headers

    override val encoding: Headers = originalContent.encoding
}
