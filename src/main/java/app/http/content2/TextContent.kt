/*
 * Holds a string body and encodes it once, at construction, with the content type's charset or
 * UTF-8 if none is given. The length is then the size of that byte array.
 */
package app.http.content2

import io.ktor.http.ContentType
import app.urlcodec.charset
import app.urlcodec.HttpProtocolVersion
import charsets.Charsets
import encoders.encodeToByteArray

class TextContent(
    private val text: String,
    override val contentType: ContentType,
    override val headers: HttpProtocolVersion? = null,
) : OutgoingContent.ByteArrayContent() {
    override val bytes: ByteArray = text.let { contentType.charset() ?: Charsets.UTF_8 }
        .let { charset -> if (charset == Charsets.UTF_8) text.encodeToByteArray() else charset.newEncoder().encodeToByteArray(text, 0, text.length) }

    /**
     * Counts encoded bytes, not characters, so "é" in UTF-8 gives 2.
     */
    override val contentLength: Long get() = bytes.size.toLong()

    /**
     * Shows only the first 30 characters so a long body keeps the string short.
     */
    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
