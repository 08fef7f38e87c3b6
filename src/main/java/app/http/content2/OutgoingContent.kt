/*
 * Models an outgoing body as one of three sealed shapes: a fixed byte array, a readable channel,
 * or no body. Each shape can report its own metadata.
 */
package app.http.content2

import app.urlcodec.Headers
import app.urlcodec.HttpProtocolVersion
import io.ktor.http.ContentType
import io.ktor.utils.io.ByteReadChannel

sealed class OutgoingContent {
    /**
     * Defaults are null and Headers.Empty, so a subclass overrides only what it carries; only
     * contentLength must always be supplied.
     */
    open val headers: HttpProtocolVersion? get() = null
    open val contentType: ContentType? get() = null
    open val encoding: Headers get() = Headers.Empty
    abstract val contentLength: Long?

    abstract class ByteArrayContent : OutgoingContent() {
        abstract val bytes: ByteArray
    }

    abstract class ChannelContent : OutgoingContent() {
        abstract val channel: ByteReadChannel
    }

    abstract class EmptyContent : OutgoingContent()
}
