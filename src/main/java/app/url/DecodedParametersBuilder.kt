/*
 * Wraps a builder that stores percent-encoded names and values, and exposes them in decoded form.
 * Writes and lookups encode the name, and writes also encode the values, before passing them to
 * the delegate. Reads decode what comes back. `entries` and `build` make a fresh decoded
 * `Parameters` copy through `encodeParameters` each time they are called.
 */
package app.url

import io.ktor.http.Parameters
import io.ktor.http.ParametersBuilder
import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.encodeURLParameter
import io.ktor.http.encodeURLParameterValue

@Suppress("DEPRECATION")
internal class DecodedParametersBuilder(encodedParametersBuilder: ParametersBuilder) : ParametersBuilder {
    private val delegate: ParametersBuilder = encodedParametersBuilder

    override val caseInsensitiveName: Boolean = encodedParametersBuilder.caseInsensitiveName

    /**
     * Two encoded names that decode to the same text collapse into one entry in the set.
     */
    override fun names(): Set<String> = delegate.names().map { it.decodeURLQueryComponent() }.toSet()

    override fun entries(): Set<Map.Entry<String, List<String>>> = encodeParameters(delegate).entries()

    override fun build(): Parameters = encodeParameters(delegate)

    override fun clear() {
        delegate.clear()
    }

    override fun append(name: String, value: String) {
        delegate.append(name.encodeURLParameter(), value.encodeURLParameterValue())
    }

    override fun appendAll(name: String, values: Iterable<String>) {
        delegate.appendAll(name.encodeURLParameter(), values.map { it.encodeURLParameterValue() })
    }

    override fun getAll(name: String): List<String>? {
        // The name is encoded so that it matches the stored key. Values are decoded with '+' read
        // as a space.
        return delegate.getAll(name.encodeURLParameter())?.map { it.decodeURLQueryComponent(plusIsSpace = true) }
    }

    override fun isEmpty(): Boolean = delegate.isEmpty()
}
