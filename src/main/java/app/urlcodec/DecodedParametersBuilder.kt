/*
 * Wraps an EncodedParametersBuilder so callers work with plain names and values. Writes encode
 * each name with encodeURLParameter and each value with CodecsKt.n before delegating, and reads
 * decode what the delegate holds. names and getValues decode entry by entry, while entries and
 * build pass the whole delegate through encodeParameters.
 */
package app.urlcodec

import io.ktor.http.CodecsKt
import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.e
import io.ktor.http.encodeURLParameter

/**
 * 包装已编码的参数Builder：写入时编码，读取时解码
 */
internal class DecodedParametersBuilder(encodedParametersBuilder: EncodedParametersBuilder) :
    EncodedParametersBuilder {
    private val delegate: EncodedParametersBuilder = encodedParametersBuilder

    override val isEncoded: Boolean =
        delegate.isEncoded

    override fun append(name: String, value: String) {
        val encodedKey = name.encodeURLParameter()
        val encodedValue = CodecsKt.n(value)
        delegate.append(encodedKey, encodedValue)
    }

    override fun clear() {
        delegate.clear()
    }

    override fun entries(): Set<Map.Entry<String, List<String>>> {
        return encodeParameters(delegate).l()
    }

    override fun isEmpty(): Boolean {
        return delegate.isEmpty()
    }

    override fun names(): Set<String> {
        return delegate.names().map {
            it.decodeURLQueryComponent()
        }.toSet()
    }

    override fun getValues(name: String): List<String>? {
        // The lookup name is encoded first so that it matches the form in which append and
        // setValues stored it.
        return delegate.getValues(name.encodeURLParameter())?.map {
            // Values are decoded with plusIsSpace set, so a "+" in a stored value reads back as a
            // space. Names in names() are decoded without it.
            it.decodeURLQueryComponent(plusIsSpace = true)
        }
    }

    override fun build(): e {
        return encodeParameters(delegate)
    }

    override fun setValues(name: String, values: Iterable<String>) {
        delegate.setValues(name.encodeURLParameter(), values.map { CodecsKt.n(it) })
    }
}
